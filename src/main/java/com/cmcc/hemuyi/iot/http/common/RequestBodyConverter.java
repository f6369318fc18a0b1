/*
 * Request-body converter that sends only the parameters member of the serialized argument. convert
 * serializes the argument with Gson through the NBS wrapper, parses the JSON back, extracts
 * parameters and sends it as UTF-8 JSON, dropping every other member. getSignParams signs a string
 * with EncryptTools.sign and returns null if signing throws.
 */
package com.cmcc.hemuyi.iot.http.common;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.encrypt.EncryptTools;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

@NBSInstrumented
public class RequestBodyConverter<T> implements Converter<T, RequestBody> {


    private Gson mGson;

    public RequestBodyConverter() {
        mGson = new Gson();
    }

    @Override
    public RequestBody convert(T t) throws IOException {
        String jsonStr = NBSGsonInstrumentation.
                toJson(mGson, t);
        // The argument must serialize to an object: anything else makes getAsJsonObject throw
        // IllegalStateException, and a missing parameters member leaves null, so toString() then
        // throws NullPointerException.
        JsonElement jsonObject = new JsonParser().
                parse(jsonStr).getAsJsonObject().get("parameters");
        Logger.error("RequestBodyConverter",jsonObject.toString());
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonObject.toString());
    }

    public String getSignParams(String jsonStr) {
        String signedStr = null;
        try {
            String rsaPrivateKey = "YOUR_RSA_PRIVATE_KEY";
            signedStr = EncryptTools.sign(jsonStr, rsaPrivateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signedStr;
    }
}
