/*
 * One shared processor carries every event, and subscribers pick out theirs by class.
 */
package com.cmcc.hemuyi.iot.base;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * App-wide event bus: post() hands an event to every subscriber of its type, which receives it on
 * the main thread.
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * PublishProcessor keeps nothing, so an event posted before a subscriber registers never
     * reaches that subscriber. toSerialized lets post be called from several threads at once.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable toDefaultFlowable(Class<T> eventType, Consumer<T> consumer) {
        // ofType also passes subclasses of eventType. The caller keeps the returned Disposable,
        // and the consumer stays subscribed until it is disposed.
        return bus.ofType(eventType).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}
