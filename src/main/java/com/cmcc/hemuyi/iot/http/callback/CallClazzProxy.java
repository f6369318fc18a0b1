/*
 * Produces the Type that Gson needs to read a whole answer. The envelope class comes from the
 * concrete subclass through CommonUtil.findNeedType, and the payload type comes from the
 * constructor, so one subclass can serve many payloads.
 */
package com.cmcc.hemuyi.iot.http.callback;

import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.utils.CommonUtil;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Gives the type to parse an answer into: the envelope T (read from the anonymous subclass)
 * around the payload type handed in.
 */
public abstract class CallClazzProxy<T extends AndLinkBaseResponse<R>, R> implements IType<T> {

    /**
     * The payload type; null means the payload is read as a raw ResponseBody.
     */
    private Type type;

    public CallClazzProxy(Type type) {
        this.type = type;
    }

    @Override
    public Type getType() {
        Type payload = type == null ? ResponseBody.class : type;
        Type needType = CommonUtil.findNeedType(getClass());
        // Only the raw class is kept, so any type argument declared on the subclass is replaced by
        // the payload passed in.
        if (needType instanceof ParameterizedType) {
            needType = ((ParameterizedType) needType).getRawType();
        }
        // Builds the envelope type with the payload as its argument and no owner:
        // AndLinkBaseResponse with List<Foo> gives AndLinkBaseResponse<List<Foo>>.
        return $Gson$Types.newParameterizedTypeWithOwner(null, needType, payload);
    }
}
