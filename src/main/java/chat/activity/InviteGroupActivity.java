/*
 * Builds an invite-to-group screen from two fragments in a ViewPager: a FriendFragment and an
 * InviteGroupSingleFragment, each given the group id through its arguments. Two text tabs switch
 * pages and swap highlight styles between themselves. The tab row is shown only when the current
 * user exists and has a positive user role. If no group is passed in, nothing past the layout is
 * set up.
 */
package chat.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.fragment.FriendFragment;
import chat.fragment.InviteGroupSingleFragment;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.GroupDetailsForm;
import com.app.model.protocol.UserSimpleP;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupActivity extends BaseActivity implements OnClickListener{

    private GroupDetailsForm group;
    private LinearLayout tabLayout;
    private TextView likeTab;
    private TextView singlesTab;
    private ViewPager viewPager;
    private InviteGroupSingleFragment singleFragment;
    private FriendFragment friendFragment;
    /**
     * Created with the activity and filled once in setupPages; the pager adapter reads it live for
     * count and items.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_group);
        super.onCreateContent(savedInstanceState);
        group = (GroupDetailsForm) getParam();
        if(group==null){
            return;
        }
        initViews();
        bindListeners();
        setupPages();
    }

    private void setupPages() {
        friendFragment = new FriendFragment();
        Bundle bundle = new Bundle();
        // Only the friend page gets the "src" argument; both pages get the group id under "id".
        bundle.putInt("src", 1);
        bundle.putInt("id", group.getId());
        friendFragment.setArguments(bundle);
        fragments.add(friendFragment);
        singleFragment = new InviteGroupSingleFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("id", group.getId());
        singleFragment.setArguments(bundle1);
        fragments.add(singleFragment);

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // With two pages the limit is 2, so neither fragment is destroyed when switching pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    private void initViews() {
        setTitle("邀请入群");
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (LinearLayout)findViewById(R.id.ll_tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        likeTab = (TextView)findViewById(R.id.tv_like);
        singlesTab = (TextView)findViewById(R.id.tv_singles);
        final UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
        // A null user or a role of 0 or below hides the whole tab row, e.g. role 0 hides it and
        // role 1 shows it.
        if(user == null || user.getUser_role()<=0){
            tabLayout.setVisibility(View.GONE);
        }else{
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        likeTab.setOnClickListener(this);
        singlesTab.setOnClickListener(this);
    }

    /**
     * Serves pages from the shared fragments list by index; titles are empty because the custom
     * tab row labels the pages.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_like) {
            selectTab(0);

        } else if (id == R.id.tv_singles) {
            selectTab(1);

        }
    }

    /**
     * Positions other than 0 and 1 change no tab styles but are still passed to setCurrentItem.
     */
    private void selectTab(int position){
        switch (position){
            case 0:
                highlightTab(likeTab);
                dimTab(singlesTab);
                break;
            case 1:
                highlightTab(singlesTab);
                dimTab(likeTab);
                break;
        }
        viewPager.setCurrentItem(position);
    }

    private void highlightTab(TextView label){
        if(BaseUtils.isNull(label)){
            return;
        }
        // The selected tab gets white text on the bg2 shape; dimTab gives the other grey text on
        // the bg1 shape.
        label.setTextColor(Color.parseColor("#FFFFFF"));
        label.setBackgroundResource(R.drawable.shape_contact_bg2);
    }

    private void dimTab(TextView label){
        if(BaseUtils.isNull(label)){
            return;
        }
        label.setTextColor(Color.parseColor("#FF666666"));
        label.setBackgroundResource(R.drawable.shape_contact_bg1);
    }

}
