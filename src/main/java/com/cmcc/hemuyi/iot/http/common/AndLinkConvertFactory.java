/*
 * Retrofit converter factory that returns a converter for every type, so Retrofit never falls
 * through to a later factory. Responses go to ResponseBodyConverter with the requested Type, and
 * requests go to RequestBodyConverter, which receives neither the type nor the annotations.
 */
package com.cmcc.hemuyi.iot.http.common;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class AndLinkConvertFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                  Retrofit retrofit) {
        return new ResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[]
            parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new RequestBodyConverter<>();
    }
}
