/*
 * intercept snapshots the level and passes the call straight through at NONE. At any other level
 * it logs a request line before proceeding and a status line with the elapsed milliseconds
 * afterwards, adding headers through logHeaders and bodies at the higher levels. All lines go to
 * the one Logger given to the constructor, and setLevel returns this so it can be chained.
 */
package com.quatalio.emulator.net.support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each call through its Logger: the request and response lines, with HEADERS their headers,
 * with BODY their bodies too (the response body is peeked, so the caller still reads it whole).
 */
public class LoggingInterceptor implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    /**
     * volatile so that a setLevel call from another thread is seen by calls running on OkHttp's
     * threads.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied into a local so a single call logs consistently even if setLevel changes the
        // level partway through.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        if (level != Level.BASIC) {
            logHeaders(request.headers());
            if (level == Level.BODY && request.body() != null) {
                // The request body is serialised once into this buffer for the log, and then
                // written again when the call is sent, so it must support being written more than
                // once.
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                logger.log(buffer.readUtf8());
            }
            logger.log("--> END " + request.method());
        }
        // Timing starts after the request has been logged, so the figure covers the network call
        // and any interceptors further down the chain.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
        if (level != Level.BASIC) {
            logHeaders(response.headers());
            if (level == Level.BODY && response.body() != null) {
                // Long.MAX_VALUE removes the size cap, so a large body is copied into memory in
                // full just for the log.
                logger.log(response.peekBody(Long.MAX_VALUE).string());
            }
            logger.log("<-- END HTTP");
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }
}
