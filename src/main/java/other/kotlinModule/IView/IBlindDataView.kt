/*
 * Callback contract through which the presenter hands home configuration to its screen.
 */
package other.kotlinModule.IView

import com.app.iview.IView
import com.app.model.protocol.HomeConfigP

interface IBlindDataView : IView {
    /**
     * 首页配置
     * @param obj
     */
    fun onHomeConfig(obj: HomeConfigP) {}
}
