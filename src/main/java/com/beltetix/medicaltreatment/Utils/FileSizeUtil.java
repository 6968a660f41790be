package com.beltetix.medicaltreatment.Utils;

import java.io.File;

public class FileSizeUtil {
    /**
     * Size of a file, or of a folder with everything in it, in the given unit (1 B, 2 KB, 3 MB,
     * 4 GB); 0 for a missing path.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // A null path gives 0. A path that does not exist also gives 0, because File.length() is 0
        // for it.
        long size = filePath == null ? 0 : getSize(new File(filePath));
        switch (sizeType) {
            case 2:
                // For example, 1536 bytes with type 2 gives 1.5.
                return size / 1024.0;
            case 3:
                return size / 1048576.0;
            case 4:
                return size / 1073741824.0;
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for an unreadable folder, which then counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
