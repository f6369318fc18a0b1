/*
 * Builds an AndMuRequest whose params is a Gson JsonObject, filled by chained param calls, for
 * requests that have no dedicated parameter class.
 */
package com.cmcc.hemuyi.iot.http.request;

import com.google.gson.JsonObject;

public class SingleRequest extends AndMuRequest<JsonObject> {
    public SingleRequest(){
        this.params = new JsonObject();
    }

    /**
     * Narrows the return type to SingleRequest so that a chain such as
     * setServiceAndMethod(...).param(...) still compiles.
     */
    @Override
    public SingleRequest setServiceAndMethod(String serviceName, String methodName) {
        super.setServiceAndMethod(serviceName, methodName);
        return this;
    }

    @Override
    public SingleRequest setServiceAndMethod(String serviceName, String methodName, boolean subscribeHeartBeat) {
        super.setServiceAndMethod(serviceName, methodName, subscribeHeartBeat);
        return this;
    }

    /**
     * JsonObject.addProperty replaces any earlier value stored under the same key and stores a
     * null value as JSON null.
     */
    public SingleRequest param(String key, String value){
        params.addProperty(key, value);
        return this;
    }
    public SingleRequest param(String key, Boolean value){
        params.addProperty(key, value);
        return this;
    }

    public SingleRequest param(String key, Integer value){
        params.addProperty(key, value);
        return this;
    }

    public SingleRequest param(String key, Long value){
        params.addProperty(key, value);
        return this;
    }
}
