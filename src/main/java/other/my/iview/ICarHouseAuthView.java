/*
 * CarHouseAuthActivity finishes on either callback: front for house photos, back for car data.
 */
package other.my.iview;

import com.app.iview.IView;

/**
 * 房产认证和车辆认证
 */
public interface ICarHouseAuthView extends IView {

    void onFrontUploaded();

    void onBackUploaded();
}
