package com.cmcc.hemuyi.iot.http.file;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp interceptor for upload progress: each request with a body is rebuilt with its own method
 * and its body wrapped in a CountingRequestBody, which is given the listener.
 */
public class UpLoadProgressInterceptor implements Interceptor {

    private UploadListener mUploadListener;

    public UpLoadProgressInterceptor(UploadListener uploadListener) {
        mUploadListener = uploadListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // A request without a body has nothing to wrap, so it goes on unchanged.
        if (originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        }

        Request progressRequest = originalRequest.newBuilder().method(originalRequest.method(), new CountingRequestBody(originalRequest.body(), mUploadListener)).build();
        return chain.proceed(progressRequest);
    }

}
