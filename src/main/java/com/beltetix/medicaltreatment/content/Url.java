package com.beltetix.medicaltreatment.content;

public class Url {
    public static String URL = "http://api.example/medicalManage/";

    public static int LYSTATUS = 1;
}
