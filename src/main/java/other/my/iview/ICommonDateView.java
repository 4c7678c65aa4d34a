/*
 * Extends IView with a single callback that receives loaded HomeP data.
 */
package other.my.iview;

import com.app.iview.IView;
import com.app.model.protocol.HomeP;

public interface ICommonDateView extends IView {
    void showHomeData(HomeP homeData);
}
