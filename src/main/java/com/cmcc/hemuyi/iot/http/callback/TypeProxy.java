/*
 * Works because an anonymous subclass records its generic superclass, which
 * CommonUtil.findNeedClass reads from the runtime class.
 */
package com.cmcc.hemuyi.iot.http.callback;

import com.cmcc.hemuyi.iot.utils.CommonUtil;

import java.lang.reflect.Type;

/**
 * Names the payload type of a response; create it as an anonymous subclass,
 * new TypeProxy<List<Foo>>(){}, so that T can be read at runtime.
 */
public abstract class TypeProxy<T> implements IType<T> {

    @Override
    public Type getType() {
        return CommonUtil.findNeedClass(getClass());
    }
}
