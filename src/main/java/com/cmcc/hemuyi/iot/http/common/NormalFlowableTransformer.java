package com.cmcc.hemuyi.iot.http.common;

import b.a.a.b.a_2;
import b.a.f_2;
import b.a.i_2;

/**
 * Passes values through unchanged, applying only the same two scheduling steps the response
 * transformers use.
 */
public class NormalFlowableTransformer<T> implements i_2<T, T> {

    public NormalFlowableTransformer() {
    }

    @Override
    public f_2<T> apply(f_2<T> upstream) {
        return upstream.b(b.a.j.a_2.b())
                .a(a_2.a());
    }
}
