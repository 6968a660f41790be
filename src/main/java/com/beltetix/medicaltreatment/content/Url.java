/*
 * Holds app-wide settings as public static, non-final fields that can be changed at runtime.
 */
package com.beltetix.medicaltreatment.content;

public class Url {
    public static String URL = "https://api.example/medicalManage/";

    public static int LYSTATUS = 1;
}
