/*
 * Hosts the invite-to-seat fragment, forwarding this screen's parameter to it as its argument.
 */
package com.app.liveroomwidget;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.liveroomwidget.fragment.InvitedUpUserFragment;
import com.yuaihunlian.main.R;

/**
 * 邀请上麦：房间的用户（或群成员）列表，邀请其中一人上麦
 */
public class InvitedUpUserActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invited_up_user);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_invite_up_seat);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            InvitedUpUserFragment fragment = new InvitedUpUserFragment();
            Bundle args = new Bundle();
            // The fragment reads the same parameter under CoreActivity.PARAM.
            args.putSerializable(CoreActivity.PARAM, getParam());
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_invited_up_container, fragment).commit();
        }
    }
}
