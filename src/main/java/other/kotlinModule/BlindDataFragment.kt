/*
 * Screen fragment that inflates fragment_blind_data, hooks its open-live text view to
 * LiveController, and loads home configuration from BaseRuntimeData when first shown.
 * onFragmentFirstVisible stores that configuration in homeConfig, and processProductMenus reads it
 * from there, so it must be called only after homeConfig has been set to a non-null value.
 */
package other.kotlinModule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.activity.BaseFragment
import com.app.liveroomwidget.userController.LiveController
import com.app.model.BaseRuntimeData
import com.app.model.protocol.HomeConfigP
import com.app.model.protocol.bean.HomeConfigB
import com.app.presenter.Presenter
import com.wyb.otherpagelib.R

import other.kotlinModule.IView.IBlindDataView
import other.kotlinModule.presenter.BlindDataPresenter

class BlindDataFragment : BaseFragment() ,IBlindDataView{
    var blindDataPresenter: BlindDataPresenter? = null

    override fun onHomeConfig(obj: HomeConfigP) {
    }

    override fun getPresenter(): Presenter {
        // Each call builds a new presenter bound to this fragment and replaces the stored one.
        blindDataPresenter = BlindDataPresenter(this)
        return blindDataPresenter!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_blind_data, container, false)
    }

    var loaded: Boolean = false
    /**
     * Fetched when the fragment is constructed; the click handler dereferences it with !!, so a
     * null result here throws on tap.
     */
    var liveController: LiveController? = LiveController.getInstance2()

    var label = ""
    var homeConfig: HomeConfigP? = null

    override fun onFragmentFirstVisible() {
        // The loaded flag keeps the click listener from being attached twice if this callback
        // fires again.
        if (!loaded) {
            setupOpenLiveButton()
            loaded = true
        }
        // Configuration is re-read from the runtime singleton on every call, and menu processing
        // is skipped while it is null.
        val baseRuntimeData = BaseRuntimeData.getInstance()
        homeConfig = baseRuntimeData.homeConfigP
        if (homeConfig != null) {
            processProductMenus()
        }

    }

    private fun setupOpenLiveButton() {
        // Needs the view from onCreateView to exist already, otherwise view!! throws.
        view!!.findViewById<TextView>(R.id.txt_open_live)!!.setOnClickListener { v: View? -> liveController!!.openLiveRoom() }
    }

    private fun processProductMenus() {
        val tabDataLIst: MutableList<HomeConfigB> = ArrayList()
        val pagerList: MutableList<HomeConfigB> = ArrayList()
        // Relies on the null check made by the caller before this method runs.
        val productMenus = homeConfig!!.product_menus
        if (productMenus != null) {
            for (productMenu in productMenus) {
                productMenu.h_type
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
