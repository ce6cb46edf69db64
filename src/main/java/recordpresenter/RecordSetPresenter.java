/*
 * Subscribes to the format and sample-rate events from attach until detach and tells the view to
 * refresh the matching label.
 */
package recordpresenter;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordFormatUpdataEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.recorder.RecordSampleUpdataEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import recordcontract.RecordSetContract;

/**
 * Refreshes the settings labels when the format or sample rate pickers store a new value.
 */
public class RecordSetPresenter implements RecordSetContract.Presenter {

    private RecordSetContract.RecordSetView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(RecordSetContract.RecordSetView view) {
        this.view = view;
        // Events are delivered on the main thread because the handlers update the view's labels.
        disposables.add(EventBus.getInstance().observe(RecordFormatUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> this.view.updateFormatLabel()));
        disposables.add(EventBus.getInstance().observe(RecordSampleUpdataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> this.view.updateSampleLabel()));
    }

    @Override
    public void detachView() {
        // clear disposes both subscriptions so no event reaches the nulled view, and it leaves the
        // container usable for a later attach.
        disposables.clear();
        view = null;
    }
}
