package com.cmcc.hemuyi.iot.http.common;

import b.a.a.b.a_2;
import b.a.d.g;
import b.a.f_2;
import b.a.g_2;
import b.a.h_2;
import b.a.i_2;

import com.cmcc.hemuyi.iot.http.exception.AndLinkException;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;

/**
 * Same unwrapping as AndMuResponseTransformer, without logging the response.
 */
public class RedirectResponseTransformer<T> implements i_2<AndLinkBaseResponse<T>, T> {
    @Override
    public f_2<T> apply(f_2<AndLinkBaseResponse<T>> upstream) {
        return upstream.b(b.a.j.a_2.b())
                .a(a_2.a()).a(new g<AndLinkBaseResponse<T>, f_2<T>>() {
                    @Override
                    public f_2<T> apply(AndLinkBaseResponse<T> tBaseResponse) {
                        f_2<T> flowable;
                        if (tBaseResponse.isSuccess()) {
                            flowable = createData(tBaseResponse.getData());
                        } else {
                            flowable = f_2.a(new AndLinkException(tBaseResponse
                                    .getResultMsg()));
                        }
                        return flowable;
                    }
                });
    }

    public static <T> f_2<T> createData(final T t) {
        return f_2.a(new h_2<T>() {
            @Override
            public void subscribe(g_2<T> subscriber) throws Exception {
                try {
                    subscriber.a(t);
                    subscriber.a();
                } catch (Exception e) {
                    subscriber.a(e);
                }

            }
        }, b.a.a_2.BUFFER);
    }
}
