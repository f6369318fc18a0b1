/*
 * Turns a stream of response envelopes into a stream of their payloads. The network subscription
 * runs on the io scheduler, while unwrapping, logging and delivery happen on the Android main
 * thread, because observeOn comes before flatMap. Each envelope maps to at most one value: its
 * data emitted via createData, nothing, or an AndLinkException.
 */
package com.cmcc.hemuyi.iot.http.common;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.http.exception.AndLinkException;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;

/**
 * Unwraps an AndLinkBaseResponse into its data, or emits AndLinkException with the server message.
 * A successful response without data completes without a value.
 */
public class AndMuResponseTransformer<T> implements FlowableTransformer<AndLinkBaseResponse<T>, T> {
    @Override
    public Flowable<T> apply(Flowable<AndLinkBaseResponse<T>> upstream) {
        return upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<AndLinkBaseResponse<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(AndLinkBaseResponse<T> tBaseResponse) {
                        Flowable<T> flowable;
                        // Only a successful envelope yields data (one without data just
                        // completes, as RxJava 2 takes no null); every other result becomes an
                        // error carrying getResultMsg().
                        if (tBaseResponse.isSuccess()) {
                            // Logs at error level even on success, so every payload's toString()
                            // appears in the log.
                            Logger.error("AndMuResponseTransformer","Response:"+tBaseResponse.getData());
                            flowable = tBaseResponse.getData() == null ? Flowable.<T>empty() : createData(tBaseResponse.getData());
                        } else {
                            Logger.error("AndMuResponseTransformer","Response:"+tBaseResponse.getResultMsg());
                            flowable = Flowable.error(new AndLinkException(tBaseResponse
                                    .getResultMsg()));
                        }
                        return flowable;
                    }
                });
    }

    /**
     * Cold Flowable that emits t once and then completes on each subscription; BUFFER holds the
     * item until it is requested. Callers must not pass null, because RxJava 2's emitter turns
     * onNext(null) into a NullPointerException error.
     */
    public static <T> Flowable<T> createData(final T t) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> subscriber) throws Exception {
                // An exception thrown synchronously by a downstream onNext goes to onError instead
                // of escaping subscribe.
                try {
                    subscriber.onNext(t);
                    subscriber.onComplete();
                } catch (Exception e) {
                    subscriber.onError(e);
                }

            }
        }, io.reactivex.BackpressureStrategy.BUFFER);
    }
}
