/*
 * Binds a phone number: the presenter takes a password, mobile number and code, and the view has a
 * single success callback.
 */
package app.contract;

import app.presenter.BasePresenter;
import app.view.PageView;

public interface PhoneBindContract {
    interface PhoneBindView extends PageView {

        void showBindSuccess();
    }

    interface PhoneBindPresenter extends BasePresenter<PhoneBindView> {

        void bindPhone(String pwd,String mobile,String codeNo);
    }
}
