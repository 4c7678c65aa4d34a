package com.app.model;

public class BaseConst {
    public static final String DEBUG_TAG = "XX";
    public static String API_VERSION = "1";
}
