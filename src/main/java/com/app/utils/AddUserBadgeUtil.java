/*
 * Fills a horizontal LinearLayout with small badge images for a user, one for each status that
 * applies: super VIP or VIP, optionally sex, then each verification whose status is 1. Each badge
 * is a fixed-size ImageView whose tag holds its drawable id.
 */
package com.app.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.baseproduct.R;
import com.app.model.protocol.UserSimpleP;

/**
 * 用户资料旁的小徽章：会员、性别（可选）、实名、真人、房产、车辆认证，按这个顺序排在 layout 里。
 * 先清空 layout，因为列表里复用的行还留着上一个用户的徽章。
 */
public class AddUserBadgeUtil {

    public static void addBadges(UserSimpleP user, LinearLayout layout) {
        addBadges(user, layout, false);
    }

    /**
     * @param showSex true 时在会员徽章后加上性别图标
     */
    public static void addBadges(UserSimpleP user, LinearLayout layout, boolean showSex) {
        // A null user or layout leaves the layout as it was.
        if (user == null || layout == null) {
            return;
        }
        layout.removeAllViews();
        // vip_status 2 takes precedence over isVip, so a user gets at most one membership badge.
        if (user.getVip_status() == 2) {
            addIcon(layout, R.drawable.icon_user_super_vip);
        } else if (user.isVip()) {
            addIcon(layout, R.drawable.icon_user_vip);
        }
        if (showSex) {
            // Sex 0 shows the woman icon; any other value shows the man icon.
            addIcon(layout, user.getSex() == 0 ? R.drawable.icon_user_woman : R.drawable.icon_user_man);
        }
        if (user.getId_card_auth_status() == 1) {
            addIcon(layout, R.drawable.icon_user_card);
        }
        if (user.getFace_auth_status() == 1) {
            addIcon(layout, R.drawable.icon_user_face);
        }
        if (user.getHouse_auth_status() == 1) {
            addIcon(layout, R.drawable.icon_user_house);
        }
        if (user.getCar_auth_status() == 1) {
            addIcon(layout, R.drawable.icon_user_car);
        }
    }

    /**
     * 15dp 见方、左边留 4dp；tag 是图片资源 id
     */
    private static void addIcon(LinearLayout layout, int res) {
        ImageView badge = new ImageView(layout.getContext());
        badge.setImageResource(res);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseUtils.dp2px(layout.getContext(), 15.0F),
                BaseUtils.dp2px(layout.getContext(), 15.0F));
        lp.setMargins(BaseUtils.dp2px(layout.getContext(), 4.0F), 0, 0, 0);
        badge.setLayoutParams(lp);
        badge.setTag(res);
        layout.addView(badge);
    }
}
