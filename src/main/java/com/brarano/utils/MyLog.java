/*
 * Sends error messages to Android's log under the given tag.
 */
package com.brarano.utils;

import android.util.Log;

/**
 * The downloader's log.
 */
public class MyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
