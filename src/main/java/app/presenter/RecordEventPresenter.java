/*
 * Forwards three bus event types to the view on the main thread, registering the subscriptions
 * when a view is attached.
 */
package app.presenter;

import activity.EventBus;

import contract.EventSubscribeContract;

import events.SubscribeEmptyEvent;
import events.SubscribePairEvent;
import events.SubscribeTripleEvent;

import base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RecordEventPresenter extends BasePresenter<EventSubscribeContract.View> implements EventSubscribeContract.Presenter {

    private void onTripleEvent(SubscribeTripleEvent event) throws Exception {
        // The triple's values reach the view in the order first, third, second.
        view.showTripleEvent(event.getFirst(), event.getThird(), event.getSecond());
    }

    private void onPairEvent(SubscribePairEvent event) throws Exception {
        view.showPairEvent(event.getFirst(), event.getSecond());
    }

    private void onEmptyEvent(SubscribeEmptyEvent event) throws Exception {
        view.showEmptyEvent();
    }

    /**
     * Each subscription is kept through addSubscribe. A second call would add duplicates and
     * deliver each event to the view twice.
     */
    public void subscribeEvents() {
        addSubscribe(EventBus.getInstance().observe(SubscribeTripleEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onTripleEvent(event)));

        addSubscribe(EventBus.getInstance().observe(SubscribePairEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onPairEvent(event)));

        addSubscribe(EventBus.getInstance().observe(SubscribeEmptyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onEmptyEvent(event)));
    }

    /**
     * super.attachView runs first so the view is set before any event subscription can deliver.
     */
    @Override
    public void attachView(EventSubscribeContract.View view) {
        super.attachView(view);
        subscribeEvents();
    }
}
