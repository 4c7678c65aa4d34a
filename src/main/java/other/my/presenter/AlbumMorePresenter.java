/*
 * Deletes an item by id through the shared user controller and reports the outcome to
 * IAlbumMoreView. loadAlbum shows the loading state, and the callback then casts the response to
 * GeneralResultP. On success the view removes the item; a failure with a non-empty reason goes to
 * requestDataFail. requestDataFinish runs after either path.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.IUserController;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter;

import other.my.iview.IAlbumMoreView;

public class AlbumMorePresenter extends BasePresenter{

    private IAlbumMoreView view;
    private IUserController userController;

    public AlbumMorePresenter(IAlbumMoreView view) {
        this.view = view;
        this.userController = UserControllerImpl.getInstance();
    }

    @Override
    public IView getView() {
        return view;
    }

    /**
     * Deletes the item with this id through deleteItemById. flag is not used in the request and is
     * handed back unchanged to removeItem.
     */
    public void loadAlbum(int id, final int flag){
        view.startRequestData();
        userController.deleteItemById(id, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleResult((GeneralResultP)object);
            }

            public void handleResult(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP,false)){
                    if (generalResultP.isErrorNone()){
                        // The server's reason string is passed as the first argument even on
                        // success, next to the caller's flag.
                        view.removeItem(generalResultP.getError_reason(),flag);
                    }else if (!TextUtils.isEmpty(generalResultP.getError_reason())){
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
                // Runs whether or not checkCallbackData accepted the result, so loading ends once
                // the callback arrives.
                view.requestDataFinish();
            }
        });
    }
}
