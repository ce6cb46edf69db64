/*
 * Pairs a goods list view with a presenter whose goodsList takes a type string; results arrive
 * through showGoodsList.
 */
package presenter.contract;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GoodListBean;

import app.presenter.BasePresenter;

import app.view.PageView;

public interface GoodsListContract {

    interface GoodsListView extends PageView {

        void showGoodsList(GoodListBean bean);
    }


    interface GoodsListPresenter extends BasePresenter<GoodsListView> {

        void goodsList(String type);
    }
}
