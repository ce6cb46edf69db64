/*
 * Backs the comment screen. It loads a random comment to show, refreshes the user's details and
 * asks the server to add to the user's app count. attachView subscribes to LoginEvent and
 * UpdataUserInfoEvent after super.attachView. From then on a login refreshes the view, and any
 * posted info update shows the user detail. All subscriptions are added through addSubscribe.
 */
package app.presenter3;

import presenter.contract.CommentContract;

import app.media.RxTransformers;

import app.prefs2.CacheStore;

import app.text.PresenterErrorObserver;

import activity.EventBus;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.auth.UserDetailBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.auth.LoginEvent;
import cn.daltaro.zldkj.voice2textbaselibrary.core.event.my.UpdataUserInfoEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import base.BasePresenter;

/**
 * Presenter for the comment screen. userDetail does not update the view directly. It caches the
 * details and posts UpdataUserInfoEvent, and this presenter's own subscription turns that event
 * into showUserDetail.
 */
public class UserPresenter extends BasePresenter<CommentContract.CommentView> implements CommentContract.CommentPresenter {


    @Override
    public void loadCommentRandom(boolean isRefresh) {
        // On failure the view still gets goToPraise with the same isRefresh flag, so it can move
        // on without a comment.
        mView.showLoadingDialog();
        addSubscribe(mDataManager.getCommentRandomBean()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<GetCommentRandomBean>(mView) {
                    @Override
                    public void onNext(GetCommentRandomBean authTokenBean) {
                        mView.dismissLoadingDialog();
                        mView.showCommentRandom(authTokenBean, isRefresh);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissLoadingDialog();
                        mView.goToPraise(isRefresh);
                    }
                }));
    }


    @Override
    public void attachView(CommentContract.CommentView view) {
        // super.attachView runs first so mView is set before either event subscription can call
        // it.
        super.attachView(view);
        subscribeEvents();
    }

    public final void subscribeEvents() {
        // Observes on the main thread, so refreshView runs there whichever thread posted the
        // login.
        addSubscribe(EventBus.getInstance().observe(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onLoginEvent(o)));

        // Reacts to every UpdataUserInfoEvent, not only the one userDetail posts.
        addSubscribe(EventBus.getInstance().observe(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onUserInfoUpdated(o)));

    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        mView.refreshView();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        // The event's contents are not used. The view is only told to show the details again.
        mView.showUserDetail();
    }

    @Override
    public void userDetail() {
        addSubscribe(mDataManager.userDetail()
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        // Saved before the event is posted, so any subscriber that reads the cache
                        // on the event finds the new details.
                        CacheStore.saveUserDetail(userDetailBean);
                        // Every UpdataUserInfoEvent subscriber receives this, including this
                        // presenter, which then calls showUserDetail.
                        EventBus.getInstance().post(new UpdataUserInfoEvent());
                    }
                }));
    }

    @Override
    public void addUserAppNum() {
        // "3" is passed as is, and the bean goes straight to showAddUserAppNum.
        addSubscribe(mDataManager.addUserAppNum("3")
                .compose(RxTransformers.applyIoSchedulers())
                .compose(RxTransformers.applyResultCheck())
                .subscribeWith(new PresenterErrorObserver<AddUserAppNumBean>(mView) {
                    @Override
                    public void onNext(AddUserAppNumBean bean) {
                        mView.showAddUserAppNum(bean);
                    }
                }));
    }
}
