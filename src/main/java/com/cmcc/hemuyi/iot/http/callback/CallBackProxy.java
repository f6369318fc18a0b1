/*
 * Wraps a CallBack<R> and reports the Type that the response envelope T should be parsed as,
 * combining the proxy subclass's own type with the callback's data type.
 */
package com.cmcc.hemuyi.iot.http.callback;

import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.utils.CommonUtil;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public abstract class CallBackProxy<T extends
        AndLinkBaseResponse<R>, R> implements IType<T> {

    CallBack<R> mCallBack;

    public CallBackProxy(CallBack<R> callBack) {
        mCallBack = callBack;
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    @Override
    public Type getType() {
        // If CommonUtil.getClass(rawType, 0) is a List or Map, the callback's full getType() is
        // kept; any other data type is reduced to CommonUtil.getClass(type, 0).
        Type genericType = mCallBack != null ? (List.class.isAssignableFrom(
                CommonUtil.getClass(mCallBack.getRawType(), 0)) || Map
                .class.isAssignableFrom(CommonUtil.getClass(mCallBack.getRawType(), 0))) ?
                mCallBack.getType() : CommonUtil.getClass(mCallBack.getType(), 0) : null;
        // With no callback (null), the body is left as a raw ResponseBody.
        genericType = genericType == null ? ResponseBody.class : genericType;
        Type needType = CommonUtil.findNeedType(getClass());
        // The proxy's raw type is parameterized with genericType, so an envelope class X becomes
        // X<genericType>.
        return $Gson$Types.newParameterizedTypeWithOwner(null, needType instanceof ParameterizedType ? ((ParameterizedType) needType).getRawType() : needType, genericType);
    }


}
