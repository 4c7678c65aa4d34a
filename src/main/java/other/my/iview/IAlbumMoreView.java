package other.my.iview;

import com.app.iview.IView;

/**
 * 相册管理页面
 */
public interface IAlbumMoreView extends IView {

    /**
     * 删除成功：message 是服务器的提示，index 是照片在列表中的位置
     */
    void removeItem(String message, int index);
}
