/*
 * Permanently removes recycle-list audio records from the local database and refreshes the list
 * when a RecycleListRefreshEvent is posted. deleteSelected runs the database work inside an
 * Observable and emits 0 or 1 to say which kind of delete ran; onNext turns that code into a
 * toast. attachView registers the refresh subscription.
 */
package app.presenter3;

import app.media.RxTransformers;
import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.db.utils.DBAudioFileUtils;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.RecycleListRefreshEvent;

import java.util.Map;

import io.reactivex.Observable;

import presenter.contract.SelectionContract;

import base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RecycleListPresenter extends BasePresenter<SelectionContract.SelectionView> implements SelectionContract.SelectionPresenter {
    @Override
    public void deleteSelected(int state, Map<Long, Boolean> selected) {
        view.showLoadingDialog();

        // An exception thrown by either database call inside create is delivered to onError, which
        // dismisses the dialog.
        addDisposable(Observable.<Integer>create(emitter -> {
            // State 0 clears everything for the user and ignores the selected map. Any other
            // state, for example 1, deletes only the records keyed in the map.
            if (state == 0){
                DBAudioFileUtils.clearShowStatus0ByUserId();
                emitter.onNext(0);
            }else{
                DBAudioFileUtils.clearShowStatus0ByUserId(selected);
                emitter.onNext(1);
            }
            emitter.onComplete();
        }).compose(RxTransformers.ioToMainThread())
                .subscribeWith(new PresenterErrorObserver<Integer>(view,"执行失败") {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        view.dismissLoadingDialog();
                        // Codes other than 0 or 1 cannot occur here, since the emitter sends only
                        // these two.
                        if(integer == 0){
                            view.showToast("全部清空成功");
                        }else if(integer == 1){
                            view.showToast("彻底删除成功");
                        }
                    }
                }));


    }

    @Override
    public void attachView(SelectionContract.SelectionView view) {
        super.attachView(view);
        registerRecycleListRefresh();
    }

    /**
     * Public and called from attachView. Each extra call adds another subscription, and the list
     * would then be refreshed once per subscription.
     */
    public void registerRecycleListRefresh(){
        addDisposable(EventBus.getInstance()
                .observe(RecycleListRefreshEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onRecycleListRefresh(event)));
    }

    private void onRecycleListRefresh(RecycleListRefreshEvent event) throws Exception {
        view.refreshList();
    }
}
