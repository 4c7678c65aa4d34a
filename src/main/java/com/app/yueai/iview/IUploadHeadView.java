/*
 * A single callback telling the page that its avatar upload has succeeded.
 */
package com.app.yueai.iview;

import com.app.iview.IView;

/**
 * 上传头像页：头像已上传
 */
public interface IUploadHeadView extends IView {

    void onUploadSuccess();
}
