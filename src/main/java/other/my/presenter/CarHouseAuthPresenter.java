/*
 * Uploads the front and back authentication files through two separate controller calls and tells
 * ICarHouseAuthView which side succeeded. Both methods mark the view as loading and report success
 * through onFrontUploaded or onBackUploaded. They also toast any non-empty reason from the server
 * and end loading in every callback. The two uploads share no state, so the caller decides their
 * order.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UploadAuthFileP;
import com.app.presenter.BasePresenter;

import other.my.iview.ICarHouseAuthView;

public class CarHouseAuthPresenter extends BasePresenter{
    /**
     * Package-private fields set once in the constructor; the one controller instance serves both
     * uploads.
     */
    ICarHouseAuthView view;
    IUserController userController;

    public CarHouseAuthPresenter(ICarHouseAuthView view){
        this.view=view;
        userController=UserControllerImpl.getInstance();
    }

    public void uploadFrontAuth(UploadAuthFileP uploadP){
        view.startRequestData();
        userController.uploadAuthFile(uploadP, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP)object);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP,false)){
                    if (generalResultP.isErrorNone()){
                        view.onFrontUploaded();
                    }
                    // There is no else here, so a reason that comes with a successful result is
                    // still shown. A failure shows its reason as a toast rather than through
                    // requestDataFail.
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                        view.showToast(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void uploadBackAuth(UploadAuthFileP uploadP){
        view.startRequestData();
        // The back side uses refreshUploadAuthFile, not uploadAuthFile, with the same callback
        // handling.
        userController.refreshUploadAuthFile(uploadP ,new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP)object);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP,false)){
                    if (generalResultP.isErrorNone()){
                        view.onBackUploaded();
                    }
                    if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                        view.showToast(generalResultP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    @Override
    public IView getView() {
        return this.view;
    }
}
