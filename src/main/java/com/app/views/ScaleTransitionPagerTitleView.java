/*
 * A pager indicator title that changes text size and weight on selection and scales the size while
 * the user swipes. onEnter and onLeave move linearly between the normal and chosen sizes by the
 * swipe fraction, and selection or deselection sets the end size directly. A size of zero means
 * unset and leaves the current text size alone.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 指示器的标题：选中时换成选中颜色和字号（可加粗），滑动时字号在两者之间渐变
 */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private boolean bold;
    private float chooseTextSize;
    private float normalTextSize;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    /**
     * 选中的标题加粗
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * 选中时的字号（sp）；不设时保持 setTextSize 的字号
     */
    public void setChooseTextSize(int size) {
        chooseTextSize = size;
    }

    /**
     * 未选中时的字号（sp）
     */
    public void setNormalTextSize(int size) {
        normalTextSize = size;
        // The size is applied at once only while the title is unselected, so a selected title
        // keeps its chosen size.
        if (!isSelected()) {
            setTextSize(size);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        if (chooseTextSize > 0) {
            setTextSize(chooseTextSize);
        }
        // Bold is applied only on selection; deselection always goes back to normal weight.
        setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        if (normalTextSize > 0) {
            setTextSize(normalTextSize);
        }
        setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (chooseTextSize > 0 && normalTextSize > 0) {
            // Linear scaling: normal 14, chosen 18 and enterPercent 0.5 give 14 + 4 * 0.5 = 16.
            setTextSize(normalTextSize + (chooseTextSize - normalTextSize) * enterPercent);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (chooseTextSize > 0 && normalTextSize > 0) {
            // Mirrors onEnter: leavePercent 0 keeps the chosen size and 1 reaches the normal size.
            setTextSize(chooseTextSize + (normalTextSize - chooseTextSize) * leavePercent);
        }
    }
}
