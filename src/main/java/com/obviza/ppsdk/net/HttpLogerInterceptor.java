/*
 * An OkHttp interceptor that writes each call to the given Logger. At NONE it passes the request
 * through untouched. At BODY it logs the request line, headers and body, proceeds, and then logs
 * the status, message, URL, elapsed time, headers and body. A failed call is logged and rethrown.
 */
package com.obviza.ppsdk.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes each request and its response to a Logger: at BODY the lines, headers and bodies.
 */
public class HttpLogerInterceptor implements Interceptor {
    /**
     * Cap on response bytes read for the log: peekBody copies up to 1 MiB and leaves the real body
     * unread for the caller.
     */
    private static final long MAX_BODY = 1024 * 1024;

    public interface Logger {
        void log(String message);
    }

    public enum Level {
        NONE,
        BODY
    }

    private final Logger logger;
    /**
     * volatile so a setLevel made on one thread is seen by later intercepts running on OkHttp's
     * threads.
     */
    private volatile Level level = Level.NONE;

    public HttpLogerInterceptor(Logger logger) {
        this.logger = logger;
    }

    public HttpLogerInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log("--> " + request.method() + " " + request.url());
        logHeaders(request.headers());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // writeTo copies the whole request body into memory, where it is read back as UTF-8
            // text.
            request.body().writeTo(buffer);
            logger.log(buffer.readUtf8());
        }
        logger.log("--> END " + request.method());

        // Timing starts after the request is logged, so it covers only the call itself.
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            // Rethrown so the caller still sees the failure.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log("<-- " + response.code() + " " + response.message() + " " + response.request().url()
                + " (" + tookMs + "ms)");
        logHeaders(response.headers());
        if (response.body() != null) {
            logger.log(response.peekBody(MAX_BODY).string());
        }
        logger.log("<-- END HTTP");
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            logger.log(headers.name(i) + ": " + headers.value(i));
        }
    }
}
