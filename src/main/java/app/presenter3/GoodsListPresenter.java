/*
 * Loads a list of goods for one type and hands the result to the view, wrapping the request in the
 * view's loading dialog.
 */
package app.presenter3;

import app.media.RxTransformers;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;

import presenter.contract.GoodsListContract;

import base.BasePresenter;

public class GoodsListPresenter extends BasePresenter<GoodsListContract.GoodsListView> implements GoodsListContract.GoodsListPresenter {
    @Override
    public void goodsList(String type) {
        view.showLoadingDialog();
        // The second transformer is typed with GoodListBean, so the observer below receives the
        // bean itself rather than the raw api response.
        addDisposable(api.goodsList(type)
                .compose(RxTransformers.ioToMainThread())
                .compose(RxTransformers.<GoodListBean>ioToMainThreadWithHandler())
                .subscribeWith(new PresenterErrorObserver<GoodListBean>(view) {
                    @Override
                    public void onNext(GoodListBean bean) {
                        // The dialog is dismissed before the list is shown, so the view is never
                        // left with a spinner over a filled list.
                        view.dismissLoadingDialog();
                        view.showGoodsList(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without this dismiss, a failed request would leave the loading dialog on
                        // screen.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }
}
