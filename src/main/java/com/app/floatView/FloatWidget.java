/*
 * Circular avatar view whose visibility follows a FloatForm. A null form hides it with GONE.
 * Otherwise it shows and loads the form's avatar URL through an ImagePresenter.
 */
package com.app.floatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.form.FloatForm;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;
import com.yuaihunlian.main.R;

/**
 * 房间浮窗：有浮层表单时显示房主头像，没有时隐藏（点击由 FloatControl 处理）
 */
public class FloatWidget extends CircleImageView {
    /**
     * The same default round avatar is given at construction and on each display call as the
     * placeholder.
     */
    private final ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public FloatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateForm(FloatForm form) {
        if (form == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        imagePresenter.displayImage(form.getAvatar_url(), this, R.drawable.avatar_default_round);
    }
}
