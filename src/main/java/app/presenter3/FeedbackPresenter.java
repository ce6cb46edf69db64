/*
 * Loads pages of the user's feedback, submits new feedback and marks all unread feedback as read.
 * Each successful page load calls markFeedbackRead. That call posts FeedBackReadEvent only when
 * the server answers with status 1, and it drops any error without a message. feedBackAdd has no
 * result check in its chain, so it reads the status itself.
 */
package app.presenter3;

import presenter.contract.FeedbackAddContract;
import presenter.contract.FeedbackListContract;

import app.media.RxTransformers;

import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.FeedBackReadEvent;

import java.util.List;

import base.BasePresenter;

/**
 * Feedback: the list screen (list, add, mark read) and the form screen (add) share it. The form's view
 * only adds, so the list answer is cast to the list view.
 */
public class FeedbackPresenter extends BasePresenter<FeedbackAddContract.FeedbackAddView> implements FeedbackListContract.FeedbackListPresenter {
    @Override
    public void loadFeedbackList(int page) {
        // The page number is sent as text, so page 2 becomes "2".
        addSubscribe(mDataManager.userFeedbackList(String.valueOf(page))
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<List<UserFeedbackListBean>>(mView) {
                    @Override
                    public void onNext(List<UserFeedbackListBean> list) {
                        ((FeedbackListContract.FeedbackListView) mView).showFeedbackList(list);
                        // Runs after every successful page, later pages included, so all unread
                        // feedback is marked read again each time.
                        markFeedbackRead();
                    }
                }));
    }


    @Override
    public void feedBackAdd(String email, String description) {
        mView.showLoadingDialog();
        // The data manager takes the description first and the email second, the reverse of this
        // method's parameters.
        addSubscribe(mDataManager.feedBackAdd(description, email)
                .compose(RxTransformers.applyIoSchedulers())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(mView) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        mView.dismissLoadingDialog();
                        // The dialog is already closed by this point. Both branches show the
                        // server's message, and only status 1 tells the view the feedback was
                        // added.
                        if (response.getStatus() == 1) {
                            mView.showToast(response.getMsg());
                            mView.onFeedbackAdded();
                        } else {
                            mView.showToast(response.getMsg());
                        }

                    }
                }));
    }


    @Override
    public void markFeedbackRead() {
        // Uses applyIoSchedulersOnly and no result check, so the status is tested by hand in
        // onNext.
        addSubscribe(mDataManager.editUserAllUnreadFeedback()
        .compose(RxTransformers.applyIoSchedulersOnly())
                .subscribeWith(new PresenterErrorObserver<BaseResponse>(mView) {
                    @Override
                    public void onNext(BaseResponse response) {
                        if(response.getStatus()==1){
                            EventBus.getInstance().post(new FeedBackReadEvent());
                        }
                    }

                    // super.onError is not called, so PresenterErrorObserver's own error handling
                    // is skipped and a failed mark-read stays silent.
                    @Override
                    public void onError(Throwable e) { }
                }));
    }
}
