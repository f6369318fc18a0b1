/*
 * Turns an OkHttp response body into an AndLinkBaseResponse whose data is a list of T, so it can
 * serve as an RxJava mapping step. apply reads the body as text, logs it and hands it to
 * fromJsonArray. fromJsonArray builds the nested generic type at runtime and lets Gson parse the
 * JSON into it through the NBS instrumentation wrapper. fromJsonObject does the same for a single
 * object instead of a list.
 */
package com.cmcc.hemuyi.iot.http.common;

import android.text.TextUtils;

import io.reactivex.functions.Function;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a response body into an AndLinkBaseResponse holding a list.
 */
@NBSInstrumented
public class ResponseResultArrary<T> implements Function<ResponseBody, AndLinkBaseResponse<List<T>>> {

    /**
     * Gson that skips final, transient and static fields and writes null values out rather than
     * dropping them.
     */
    protected Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
            Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
    /**
     * Element class for the list; apply passes it to fromJsonArray because the generic T is erased
     * at runtime.
     */
    protected Class<T> type;

    public ResponseResultArrary(Class<T> type) {
        this.type = type;
    }

    @Override
    public AndLinkBaseResponse<List<T>> apply(ResponseBody t) throws Exception {

        // string() reads the whole body into memory and consumes it, so the body cannot be read a
        // second time afterwards.
        String responseBody = t.string();
        Logger.error("ResponseBodyConverter", responseBody);

        return  fromJsonArray(responseBody, type);
    }


    /**
     * json -> AndLinkBaseResponse(Object)
     */
    public static <T> AndLinkBaseResponse<T> fromJsonObject(String json, Class<T> cls) {
        Gson gson = new Gson();
        // A Class alone carries no generic arguments, so the full AndLinkBaseResponse of cls type
        // is built by hand for Gson.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(AndLinkBaseResponse.class, new Class[]{cls});
        return (AndLinkBaseResponse) NBSGsonInstrumentation.fromJson(gson, json, type);
    }


    /**
     * json -> AndLinkBaseResponse(List<Object>)
     */
    public static <T> AndLinkBaseResponse<List<T>> fromJsonArray(String json, Class<T> cls) {
        // Two nested types are built: for cls Foo, List of Foo first, then AndLinkBaseResponse
        // wrapping that list type.
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(List.class, new Class[]{cls});
        ParameterizedTypeImpl type1 = new ParameterizedTypeImpl(AndLinkBaseResponse.class,
                new Type[]{type});
        Gson gson = new Gson();
        // The raw cast is unchecked; Gson has already built the list elements as cls from type1.
        return (AndLinkBaseResponse) NBSGsonInstrumentation.fromJson(gson, json, type1);
    }


    private static AndLinkBaseResponse parseApiResult(String responseStr, AndLinkBaseResponse result) throws JSONException {
        if (TextUtils.isEmpty(responseStr)) {
            result = null;
        } else {
            Logger.error("RetrofitHelper", "responseBody: " + responseStr);
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(responseStr);
            if (responseJson.has("resultCode")) {
                result.setResultCode(responseJson.getString("resultCode"));
            }
            if (responseJson.has("data")) {
                result.setData(responseJson.getString("data"));
            }
            if (responseJson.has("resultMsg")) {
                result.setResultMsg(responseJson.getString("resultMsg"));
            }
            if (responseJson.has("total")) {
                result.setTotal(responseJson.getInt("total"));
            }
            if (responseJson.has("page")) {
                result.setPage(responseJson.getInt("page"));
            }
            if (responseJson.has("pageSize")) {
                result.setPageSize(responseJson.getInt("pageSize"));
            }
        }
        return result;
    }
}
