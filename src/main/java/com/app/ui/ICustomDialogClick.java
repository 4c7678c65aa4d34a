package com.app.ui;

import android.content.DialogInterface;

/**
 * 对话框按钮：which 为 0 是确定，1 是取消
 */
public interface ICustomDialogClick {

    void onClick(DialogInterface dialog, int which);
}
