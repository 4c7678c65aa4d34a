/*
 * Presenter that keeps the IBlindDataView it was built with and a UserControllerImpl singleton,
 * and returns that view to BasePresenter through getIView.
 */
package other.kotlinModule.presenter

import com.app.controller.impl.UserControllerImpl
import com.app.iview.IView
import com.app.presenter.BasePresenter

import other.kotlinModule.IView.IBlindDataView

class BlindDataPresenter(iview: IBlindDataView) : BasePresenter() {
    var userController: UserControllerImpl? = null
    var view: IBlindDataView? = null

    init {
        view = iview
        userController = UserControllerImpl.getInstance()
    }

    override fun getIView(): IView? {
        return view
    }

}
