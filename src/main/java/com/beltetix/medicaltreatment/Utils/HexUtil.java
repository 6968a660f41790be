/*
 * Turns bytes into lower-case hex text and parses hex text into an int. Each byte becomes exactly
 * two characters.
 */
package com.beltetix.medicaltreatment.Utils;

public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte, e.g. {10, 31} gives "0a1f".
     */
    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // A negative byte keeps its sign when shifted, so the mask is needed: -1 >> 4 is -1,
            // and & 0x0f gives 15, which is 'f'.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
            out[2 * i + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }

    /**
     * "1f" or "1F" gives 31.
     */
    public static int hex2decimal(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }
}
