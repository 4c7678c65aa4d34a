/*
 * Lazily created singleton that keeps the home page's recommended users and a paired-couples
 * count, and shows or hides a RecommendFloatWidget to match. attach finds the widget by id and
 * sends its clicks to the meet-fate page through the function router. updateRecommendUsers stores
 * both values, then shows the widget for a non-null list and hides it for null. show needs both a
 * widget and users, so data set before attach takes effect only on a later show or update.
 */
package com.app.floatView;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.bean.MeetFateB;

import java.util.List;

/**
 * 首页推荐浮层：下拉刷新时取到的缘分用户和已牵手人数；没有用户时清空（传 null）。
 * 首页 attach 上浮窗（RecommendFloatWidget）：有缘分用户时在首页 tab 显示，点击打开缘分推荐
 */
public class RecommendFloatControl {
    private static RecommendFloatControl instance;
    private List<MeetFateB> recommendUsers;
    private String marriageNum;
    private RecommendFloatWidget widget;

    public static RecommendFloatControl getInstance() {
        if (instance == null) {
            instance = new RecommendFloatControl();
        }
        return instance;
    }

    public void attach(Activity activity, int viewId) {
        // The cast throws ClassCastException if the id names a view of another type.
        widget = (RecommendFloatWidget) activity.findViewById(viewId);
        if (widget != null) {
            widget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseControllerFactory.getFunctionRouter().gotoMeetFate();
                }
            });
        }
    }

    /**
     * init does the same as updateRecommendUsers.
     */
    public void init(List<MeetFateB> users, String marriageNum) {
        updateRecommendUsers(users, marriageNum);
    }

    public void updateRecommendUsers(List<MeetFateB> users, String marriageNum) {
        this.recommendUsers = users;
        this.marriageNum = marriageNum;
        // An empty but non-null list still counts as having users and shows the widget.
        if (users == null) {
            hide();
        } else {
            show();
        }
    }

    /**
     * 推荐浮层的内容（缘分用户）；没有时为 null
     */
    public List<MeetFateB> getForm() {
        // Returns the same list reference as getRecommendUsers.
        return recommendUsers;
    }

    public List<MeetFateB> getRecommendUsers() {
        return recommendUsers;
    }

    public String getMarriageNum() {
        return marriageNum;
    }

    public void show() {
        if (widget != null && recommendUsers != null) {
            // An empty or null count is shown as "0"; for example, marriageNum "" puts 0 into the
            // text.
            widget.showMarriageNum(TextUtils.isEmpty(marriageNum) ? "0" : marriageNum);
            widget.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Hides even when no users are stored; without an attached widget it does nothing.
        if (widget != null) {
            widget.setVisibility(View.GONE);
        }
    }
}
