/*
 * Response converter that reads the whole body as text, logs it, and has Gson build an instance of
 * the Type that Retrofit requested.
 */
package com.cmcc.hemuyi.iot.http.common;

import com.arcsoft.privarex.Logger;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

@NBSInstrumented
public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    Gson gson;
    private Type type;

    public ResponseBodyConverter(Type type) {
        gson = new Gson();
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the body fully and closes it, so the body can be read only once; an empty
        // body makes Gson return null.
        String text = value.string();
        Logger.error("ResponseBodyConverter",text);
        return NBSGsonInstrumentation.fromJson(
                gson, text, type);
    }
}
