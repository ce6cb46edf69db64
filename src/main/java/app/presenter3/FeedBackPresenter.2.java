/*
 * Submits a feedback text and phone number through the shared api and drives the view's loading
 * dialog, toasts and closing from the server reply.
 */
package app.presenter3;

import app.media.RxTransformers;
import app.text.PresenterErrorObserver;

import cn.daltaro.zldkj.voice2textbaselibrary.core.bean.BaseResponse;

import presenter.contract.FeedbackAddContract;

import base.BasePresenter;

public class FeedBackPresenter extends BasePresenter<FeedbackAddContract.FeedbackAddView> implements FeedbackAddContract.FeedbackAddPresenter {
    @Override
    public void feedBackAdd(String content,String phone) {
        view.showLoadingDialog();
        addDisposable(api.feedBackAdd(phone,content).compose(RxTransformers.ioToMainThread()).subscribeWith(new PresenterErrorObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse response) {
                view.dismissLoadingDialog();
                // Status 1 counts as accepted: the server message is shown and the screen closes.
                // Any other status shows the message but leaves the screen open so the user can
                // retry.
                if(response.getStatus()==1){
                    view.showToast(response.getMsg());
                    view.close();
                }else {
                    view.showToast(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base observer's error handling runs first; the dialog is then dismissed here
                // because onNext will not be reached after an error.
                super.onError(e);
                view.dismissLoadingDialog();

            }
        }));
    }
}
