/*
 * Holds the app key, app id and CP id as public, mutable static strings that start empty.
 */
package com.prilelor.vivo.util;

public class Config {
    public static String APP_KEY = "";
    public static String APP_ID = "";
    public static String CP_ID = "";
}
