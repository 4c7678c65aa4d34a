/*
 * Shows a contacts screen: a ViewPager with three or four pages and a row of tab TextViews kept in
 * step with it. The pages are friends, groups and lovers, plus an active-user list when the cached
 * user's role is above 0. Setup runs once in onAfterCreate through initPager. Pages appear only if
 * both this fragment and its parent are added and a cached user exists. Tab clicks and swipes both
 * go through selectTab, which restyles the tabs and moves the pager. The adapter creates each
 * child fragment on first request and keeps it in a field.
 */
package chat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.fragment.ActiveUserFragment;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录用户列表
 */
public class ContactUserFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView likeTab, loverTab, singlesTab, groupTab;
    private View singlesLine;
    private FriendFragment friendFragment;
    private GroupFragment groupFragment;
    private LoverFragment loverFragment;
    private ActiveUserFragment activeUserFragment;
    /**
     * Filled in the order like, group, lover, singles, which matches page indices 0 to 3.
     */
    private List<TextView> tabViews = new ArrayList<>();
    /**
     * Each child fragment is added once, when the adapter first creates it.
     */
    private List<Fragment> fragments = new ArrayList<>(); //缓存过的Fragment
    /**
     * Only its size is used, as the page count: 3, or 4 when the singles page is included.
     */
    private List<String> titles = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_user, container, false);
        setRootView(rootView);
        return rootView;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        initPager();
    }

    private void initPager() {
        // Without an added parent, or while this fragment is not added, no views or pages are set
        // up.
        if (BaseUtils.isNull(this.getParentFragment()) || !this.getParentFragment().isAdded() || !isAdded()) {
            return;
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        likeTab = (TextView) findViewById(R.id.tv_like);
        loverTab = (TextView) findViewById(R.id.tv_lover);
        singlesTab = (TextView) findViewById(R.id.tv_singles);
        groupTab = (TextView) findViewById(R.id.tv_group);
        singlesLine = findViewById(R.id.v_singles);
        tabViews.add(likeTab);
        tabViews.add(groupTab);
        tabViews.add(loverTab);
        tabViews.add(singlesTab);
        UserSimpleP user = UserControllerImpl.getInstance().getCachedUser();
        // With no cached user the method returns before the adapter and listeners are set, so the
        // pager stays empty and the tabs do nothing.
        if (BaseUtils.isNull(user))
            return;
        titles.add(getString(R.string.txt_friend));
        titles.add(getString(R.string.txt_group));
        titles.add(getString(R.string.txt_lover));
        // A role above 0 adds a fourth page and shows the singles divider. For example, a role of
        // 0 gives 3 pages, and the active-user fragment is never created.
        if (user.getUser_role() > 0) {
            titles.add(getString(R.string.txt_single));
            showView(singlesLine);
        } else
            hideView(singlesLine);
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        // The offscreen limit equals the page count, so every page stays alive once created. For
        // example, 4 pages keep all four fragments attached.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.setAdapter(adapter);
        bindListeners();
        viewPager.setCurrentItem(0);
    }

    private void bindListeners() {
        likeTab.setOnClickListener(this);
        loverTab.setOnClickListener(this);
        singlesTab.setOnClickListener(this);
        groupTab.setOnClickListener(this);

        // A swipe calls selectTab, which sets the same item again. ViewPager fires onPageSelected
        // only when the item changes, so this does not loop.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // View ids map to page indices in pager order: like 0, group 1, lover 2, singles 3.
        int i = view.getId();
        if (i == R.id.tv_like) {
            selectTab(0);
        } else if (i == R.id.tv_group) {
            selectTab(1);
        } else if (i == R.id.tv_lover) {
            selectTab(2);
        } else if (i == R.id.tv_singles) {
            selectTab(3);
        }
    }

    /**
     * Highlights the tab for the index, resets the other three, and then moves the pager. An index
     * outside 0 to 3 leaves the tab styles unchanged but is still passed to the pager.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                highlightTab(likeTab);
                resetTab(groupTab);
                resetTab(loverTab);
                resetTab(singlesTab);
                break;
            case 1:
                resetTab(likeTab);
                highlightTab(groupTab);
                resetTab(loverTab);
                resetTab(singlesTab);
                break;
            case 2:
                highlightTab(loverTab);
                resetTab(groupTab);
                resetTab(likeTab);
                resetTab(singlesTab);
                break;
            case 3:
                highlightTab(singlesTab);
                resetTab(groupTab);
                resetTab(loverTab);
                resetTab(likeTab);
                break;

            default:
                break;
        }

        viewPager.setCurrentItem(index);
    }

    private void highlightTab(TextView view) {
        if (BaseUtils.isNull(view))
            return;
        // Selected style: white text on the second contact background.
        view.setTextColor(Color.parseColor("#FFFFFF"));
        view.setBackgroundResource(R.drawable.shape_contact_bg2);
    }

    private void resetTab(TextView view) {
        if (BaseUtils.isNull(view))
            return;
        // Unselected style: grey text on the first contact background.
        view.setTextColor(Color.parseColor("#FF666666"));
        view.setBackgroundResource(R.drawable.shape_contact_bg1);
    }

    @Override
    protected Presenter getPresenter() {
        // This screen has no presenter; its pages have their own.
        return null;
    }

    /**
     * The fields make sure each page's fragment is created at most once per instance of this
     * screen.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (BaseUtils.isNull(friendFragment)) {
                    friendFragment = new FriendFragment();
                    fragments.add(friendFragment);
                }
                return friendFragment;
            } else if (position == 1) {
                if (BaseUtils.isNull(groupFragment)) {
                    groupFragment = new GroupFragment();
                    fragments.add(groupFragment);
                }
                return groupFragment;
            } else if (position == 2) {
                if (BaseUtils.isNull(loverFragment)) {
                    loverFragment = new LoverFragment();
                    fragments.add(loverFragment);
                }
                return loverFragment;
            } else {
                // Every position above 2 maps to the active-user page. Its "src" argument of 3 is
                // set once, when it is created.
                if (BaseUtils.isNull(activeUserFragment)) {
                    activeUserFragment = new ActiveUserFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("src", 3);
                    activeUserFragment.setArguments(bundle);
                    fragments.add(activeUserFragment);
                }
                return activeUserFragment;
            }
        }

        @Override
        public int getCount() {
            // The page count follows titles, so a fourth page exists only when the singles title
            // was added.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are empty because the tab row is made of separate views.
            return "";
        }
    }
}
