package app.presenter;

import activity.EventBus;

import contract.RecordEventContract;

import events.RecordEmptyEvent;
import events.RecordPairEvent;
import events.RecordTripleEvent;

import base.BasePresenter;

/**
 * Forwards record events from the app-wide bus to the view while it is attached.
 */
public class RecordEventPresenter extends BasePresenter<RecordEventContract.View> implements RecordEventContract.Presenter {

    private void onTripleEvent(RecordTripleEvent event) throws Exception {
        // The view takes the values as first, third, second, in that order.
        view.showRecordTripleEvent(event.getFirst(), event.getThird(), event.getSecond());
    }

    private void onPairEvent(RecordPairEvent event) throws Exception {
        view.showRecordPairEvent(event.getFirst(), event.getSecond());
    }

    private void onEmptyEvent(RecordEmptyEvent event) throws Exception {
        view.showRecordEmptyEvent();
    }

    public void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(RecordTripleEvent.class)
                .j4(pe.a_2.c())
                .d6(event -> onTripleEvent(event)));

        addSubscribe(EventBus.getInstance().observe(RecordPairEvent.class)
                .j4(pe.a_2.c())
                .d6(event -> onPairEvent(event)));

        addSubscribe(EventBus.getInstance().observe(RecordEmptyEvent.class)
                .j4(pe.a_2.c())
                .d6(event -> onEmptyEvent(event)));
    }

    @Override
    public void attachView(RecordEventContract.View view) {
        // super.attachView runs first, so view is set before any handler can fire.
        super.attachView(view);
        subscribeEvents();
    }
}
