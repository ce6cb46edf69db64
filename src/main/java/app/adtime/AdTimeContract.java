/*
 * Pairs a view, which receives a list of time-period config beans or one of several status
 * callbacks, with a presenter bound to that view that requests periods and ad config and saves a
 * start–end range.
 */
package app.adtime;

import app.view.PageView;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.GetAdTimePeriodConfigBean;

import app.presenter.BasePresenter;

import java.util.List;

public interface AdTimeContract {

    interface View2 extends PageView {
        void showError3();
        void showEmpty();
        void showSuccess();
        void hideLoading();
        void showNetworkError();
        void showTimeout();

        void showTimePeriods(List<GetAdTimePeriodConfigBean> response);


    }

    interface Presenter extends BasePresenter<View2> {

        void requestTimePeriods();

        void saveTimeRange(String start,String end);

        void requestAdConfig();

        void getCommonList();
    }

}
