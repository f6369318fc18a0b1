/*
 * Contract for anything that can report a reflective Type at runtime.
 */
package com.cmcc.hemuyi.iot.http.callback;

import java.lang.reflect.Type;

public interface IType<T> {

    Type getType();

}
