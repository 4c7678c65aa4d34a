package com.app.utils;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.baseproduct.R;
import com.app.model.protocol.UserSimpleP;

/**
 * 用户名旁的徽章：会员、性别、实名、真人、房产、车辆认证，每次先清空再按顺序加
 */
public class AddUserBadgeUtil {

    public static void addBadges(UserSimpleP user, LinearLayout layout) {
        addBadges(user, layout, true);
    }

    /**
     * showSex 为 false 时不加性别徽章
     */
    public static void addBadges(UserSimpleP user, LinearLayout layout, boolean showSex) {
        if (user == null || layout == null) {
            return;
        }
        layout.removeAllViews();
        if (user.getVip_status() == 1) {
            addIcon(layout, R.drawable.icon_user_vip);
        } else if (user.getVip_status() == 2) {
            addIcon(layout, R.drawable.icon_user_super_vip);
        }
        if (showSex) {
            addIcon(layout, user.getSex() == UserSimpleP.SEX_GIRL ? R.drawable.icon_user_woman : R.drawable.icon_user_man);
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

    public static void addBadge(UserSimpleP user, LinearLayout layout, boolean showSex) {
        addBadges(user, layout, showSex);
    }

    public static void addHeartListBadges(UserSimpleP user, LinearLayout layout) {
        addBadges(user, layout, true);
    }

    public static void addGroupMemberBadges(UserSimpleP user, LinearLayout layout) {
        addBadges(user, layout, true);
    }

    public static void addGroupManageBadges(UserSimpleP user, LinearLayout layout, boolean showSex) {
        addBadges(user, layout, showSex);
    }

    /**
     * 15dp 见方的图标，左边隔 4dp；tag 为图片资源 id
     */
    private static void addIcon(LinearLayout layout, int res) {
        ImageView icon = new ImageView(layout.getContext());
        icon.setImageResource(res);
        int size = BaseUtils.dp2px(layout.getContext(), 15);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(BaseUtils.dp2px(layout.getContext(), 4), 0, 0, 0);
        icon.setLayoutParams(lp);
        icon.setTag(res);
        layout.addView(icon);
    }
}
