package com.cmcc.hemuyi.iot.http.common;

import b.a.a.b.a_2;
import b.a.d.g;
import b.a.f_2;
import b.a.g_2;
import b.a.h_2;
import b.a.i_2;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.http.exception.AndLinkException;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;

/**
 * Unwraps an AndLinkBaseResponse into its data, or emits AndLinkException with the server message.
 */
public class AndMuResponseTransformer<T> implements i_2<AndLinkBaseResponse<T>, T> {
    @Override
    public f_2<T> apply(f_2<AndLinkBaseResponse<T>> upstream) {
        return upstream.b(b.a.j.a_2.b())
                .a(a_2.a())
                .a(new g<AndLinkBaseResponse<T>, f_2<T>>() {
                    @Override
                    public f_2<T> apply(AndLinkBaseResponse<T> tBaseResponse) {
                        f_2<T> flowable;
                        // Only a successful envelope yields data; every other result becomes an
                        // error carrying getResultMsg().
                        if (tBaseResponse.isSuccess()) {
                            Logger.e("AndMuResponseTransformer","Response:"+tBaseResponse.getData());
                            flowable = createData(tBaseResponse.getData());
                        } else {
                            Logger.e("AndMuResponseTransformer","Response:"+tBaseResponse.getResultMsg());
                            flowable = f_2.a(new AndLinkException(tBaseResponse
                                    .getResultMsg()));
                        }
                        return flowable;
                    }
                });
    }

    /**
     * Emits one value then completes; a failure while emitting is routed to the subscriber as an
     * error.
     */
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
