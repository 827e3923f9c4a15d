/*
 * Sends OkHttp log lines to logcat at info level under the "okhttp" tag.
 */
package com.quatalio.emulator.net.support;

import android.util.Log;

public class Logger implements LoggingInterceptor.Logger {

	@Override
	public void log(String message) {
		Log.i("okhttp", "http : " + message);
	}
}
