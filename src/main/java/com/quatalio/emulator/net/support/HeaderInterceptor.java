/*
 * Adds a "Connection: Keep-Alive" header to OkHttp requests whose URL contains "index/" and passes
 * every other request on unchanged.
 */
package com.quatalio.emulator.net.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加header
 */
public final class HeaderInterceptor implements Interceptor {
	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = null;
		Request originalRequest = chain.request();
		// A plain substring test on the full URL, so "index/" anywhere in it, query string
		// included, selects the header branch.
		if (!originalRequest.url().toString().contains("index/")) {
			response = chain.proceed(originalRequest);
		} else {
			Request request = originalRequest.newBuilder()
					.addHeader("Connection", "Keep-Alive")
					.build();
			response = chain.proceed(request);
		}
		return response;

	}
}
