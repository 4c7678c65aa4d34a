/*
 * TextView that formats a count into the txt_recommend_float string resource; its visibility and
 * clicks are set from outside.
 */
package com.app.floatView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yuaihunlian.main.R;

/**
 * 首页的缘分推荐浮窗：显示已牵手的对数（显示、隐藏和点击由 RecommendFloatControl 处理）
 */
public class RecommendFloatWidget extends TextView {

    public RecommendFloatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showMarriageNum(String marriageNum) {
        // The count is passed as a format argument, so the resource text needs a matching
        // placeholder.
        setText(getContext().getString(R.string.txt_recommend_float, marriageNum));
    }
}
