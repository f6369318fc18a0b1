/*
 * Serves as a map step in an RxJava chain: it takes the raw OkHttp body and returns what Gson
 * builds for the stored Type, which may be a generic type built at runtime.
 */
package com.cmcc.hemuyi.iot.http.common;

import io.reactivex.functions.Function;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses a response body into the given type.
 */
public class ResponseResultFunc<T> implements Function<ResponseBody, T> {

    private final Gson gson = new Gson();
    private final Type type;

    public ResponseResultFunc(Type type) {
        this.type = type;
    }

    @Override
    public T apply(ResponseBody responseBody) throws Exception {
        try {
            // string() reads the whole body into memory at once. Malformed JSON throws, and RxJava
            // passes the exception on as an error.
            return gson.fromJson(responseBody.string(), type);
        } finally {
            // Runs whether parsing succeeded or threw, so the body is always released.
            responseBody.close();
        }
    }
}
