/*
 * Drives phone verification and binding: sendVerifyCode asks the server for an SMS code, then
 * bindPhone or changePhone submits the phone, password, code and SMS token. Each method marks the
 * view as loading and casts the callback object to its protocol type. When checkCallbackData
 * accepts it, the method calls one success hook or reports a non-empty failure reason through
 * requestDataFail. Every callback ends with requestDataFinish, whether or not the result was
 * accepted. The token from sendVerifyCode reaches the view through onVerifyCodeSent, and the view
 * has to pass it back into the later call.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.presenter.BasePresenter;

import other.my.iview.IBindPhoneView;

public class BindPhonePresenter  extends BasePresenter{

    private IBindPhoneView view;
    private IUserController userController;

    public BindPhonePresenter(IBindPhoneView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * phone and smsType are passed straight to requestMobileVerifyCode; no format check is made on
     * them here.
     */
    public void sendVerifyCode(String phone,String smsType){
        view.startRequestData();
        userController.requestMobileVerifyCode(phone, smsType, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((MobileVerifyCodeP)object);
            }

            public void handleResult(MobileVerifyCodeP mobileVerifyCodeP) {
                if (checkCallbackData(mobileVerifyCodeP,false)){
                    if (mobileVerifyCodeP.isErrorNone()){
                        // The token is not stored in the presenter, so the view must keep it for
                        // bindPhone or changePhone.
                        view.onVerifyCodeSent(mobileVerifyCodeP.getSms_token());
                    }else if (!TextUtils.isEmpty(mobileVerifyCodeP.getError_reason())){
                        view.requestDataFail(mobileVerifyCodeP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Arguments reach submitFourStrings (mobile, password, auth_code, sms_token) in this order.
     */
    public void bindPhone(String phone,String password,String code,String smsToken){
        view.startRequestData();
        userController.submitFourStrings(phone, password, code,smsToken, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP)object);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP,false)){
                    if (generalResultP.isErrorNone()){
                        // The whole result is handed to the view, so it can read whatever the
                        // server returned along with success.
                        view.onBindSuccess(generalResultP);
                    }else if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Sets a new password for the phone number (reset_password), with the same arguments as bindPhone.
     */
    public void changePhone(String phone,String password,String code,String smsToken){
        view.startRequestData();
        // Goes through removeByFourStrings instead of submitFourStrings, with the arguments in the
        // same order; success calls onChangePhoneSuccess and passes no result.
        userController.removeByFourStrings(phone, password, code, smsToken, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP)object);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP,false)){
                    if (generalResultP.isErrorNone()){
                        view.onChangePhoneSuccess();
                    }else if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


}
