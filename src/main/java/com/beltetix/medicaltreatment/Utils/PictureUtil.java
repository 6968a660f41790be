package com.beltetix.medicaltreatment.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PictureUtil {
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * Decodes the image at path scaled down by a power of two to about 480x800; null if it is no
     * image.
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both halved sides stay at least 480x800. For example, 1920x3200
        // gives 4, which decodes to 480x800. A file that is not an image leaves the sides at -1,
        // so the sample stays 1.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The scaled image as JPEG, base64 encoded on one line; "" if it is no image.
     */
    public static String bitmapToString(String path) {
        Bitmap bm = getSmallBitmap(path);
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 40 out of 100.
        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        // NO_WRAP keeps the text on a single line with no line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
