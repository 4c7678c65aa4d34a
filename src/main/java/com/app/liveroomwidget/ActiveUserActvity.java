/*
 * Shows a tabbed pager of user lists, driven by an optional FiledForm parameter and a cached
 * current user. Without a FiledForm it builds four pages: an InvitedUpUserFragment built from the
 * LiveRoomInfoP held in app temp data under "param", then three ActiveUserFragment pages with src
 * 1, 2 and 4. With a FiledForm it builds two ActiveUserFragment pages with src 2 and 4, each also
 * given the form's user id. MyPagerAdapter serves the shared fragment list to the ViewPager, and a
 * MagicIndicator tab strip is bound to the same pager so tabs and pages stay in step. Closing the
 * screen clears the "param" temp data.
 */
package com.app.liveroomwidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.LiveRoomForm;
import com.app.liveroomwidget.form.FiledForm;
import com.app.liveroomwidget.fragment.ActiveUserFragment;
import com.app.liveroomwidget.fragment.InvitedUpUserFragment;
import com.app.liveroomwidget.model.LiveRoomInfoP;
import com.app.model.protocol.UserSimpleP;
import com.app.views.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class ActiveUserActvity extends BaseActivity implements View.OnClickListener {

    /**
     * Titles for the no-FiledForm mode; index i names page i, so their order must match the
     * fragment order built in initFragments.
     */
    private String[] titles = { "房间嘉宾", "活跃列表", "单身团", "好友" };
    /**
     * Titles for the FiledForm mode; its two entries give the page count in that mode.
     */
    private String[] subTitles = { "单身团", "好友" };
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Filled by initFragments and read by MyPagerAdapter.getItem by position; it must hold one
     * fragment per title the adapter is given.
     */
    private List<Fragment> fragments;
    private TextView allSelectView;
    /**
     * Non-null switches initFragments to the two-page layout and supplies the user id passed to
     * each page.
     */
    private FiledForm filedForm;
    /**
     * Compared with the room owner's id to decide whether the viewer is the host.
     */
    private UserSimpleP currentUser;

    /**
     * Finishes at once with no views or pages built when no user is cached. findViews must run
     * before initListeners, which uses allSelectView. It must also run before initFragments, which
     * uses viewPager and magicIndicator.
     */
    @Override protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_active_user);
        super.onCreateContent(savedInstanceState);
        currentUser = UserControllerImpl.getInstance().getCachedUser();
        if (currentUser == null) {
            finish();
            return;
        }
        // Any non-null parameter is cast to FiledForm, so a parameter of another type throws
        // ClassCastException here.
        if (getParam() != null) {
            filedForm = (FiledForm) getParam();
        }
        findViews();
        initListeners();
        initFragments();
    }

    /**
     * Picks the title set by mode, creates one fragment per title, then attaches the adapter and
     * the indicator.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        String[] strings = titles;
        if (filedForm != null) {
            strings = subTitles;
        }
        for (int i = 0; i < strings.length; i++) {
            Bundle bundle = new Bundle();
            if (filedForm != null) {
                ActiveUserFragment activeUserFragment = new ActiveUserFragment();
                // Page 0 gets src 2 and page 1 gets src 4, the same src values that pages 2 and 3
                // get in the four-page layout.
                if (i == 0) {
                    bundle.putInt("src", 2);
                } else {
                    bundle.putInt("src", 4);
                }
                bundle.putInt("user_id", filedForm.getUserId());
                activeUserFragment.setArguments(bundle);
                fragments.add(activeUserFragment);
            } else {
                if (i == 0) {
                    // A missing room returns from the whole method before the adapter and
                    // indicator are set, leaving the pager empty.
                    LiveRoomInfoP liveRoomInfoP = (LiveRoomInfoP) BaseControllerFactory.getAppController().getTempData("param");
                    if (liveRoomInfoP == null) {
                        return;
                    }
                    InvitedUpUserFragment invitedUpUserFragment = new InvitedUpUserFragment();
                    LiveRoomForm form = new LiveRoomForm();
                    form.id = liveRoomInfoP.getId();
                    // isHost is true only when the cached user's id equals the room owner's
                    // user_id, e.g. 42 == 42.
                    form.isHost = (currentUser.getId() == liveRoomInfoP.getRoom_owner()
                            .getUser_id());
                    form.user_id = liveRoomInfoP.getRoom_owner().getUser_id();
                    form.use_ormosia = liveRoomInfoP.getUse_ormosia();
                    bundle.putSerializable("param", form);
                    invitedUpUserFragment.setArguments(bundle);
                    fragments.add(invitedUpUserFragment);
                } else {
                    ActiveUserFragment activeUserFragment = new ActiveUserFragment();
                    // Maps page index to src: 1 -> 1, 2 -> 2, 3 -> 4.
                    if (i == 1) {
                        bundle.putInt("src", 1);
                    } else if (i == 2) {
                        bundle.putInt("src", 2);
                    } else {
                        bundle.putInt("src", 4);
                    }
                    activeUserFragment.setArguments(bundle);
                    fragments.add(activeUserFragment);
                }
            }
        }
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), strings);
        // The limit equals the page count (4 or 2), so every page stays alive and switching tabs
        // does not recreate fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        initIndicator(strings);
    }

    /**
     * Takes its page count from the titles it is given but its pages from the outer fragments
     * list, so the two must have equal length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private String[] titles;

        MyPagerAdapter(FragmentManager fm, String[] strings) {
            super(fm);
            titles = strings;
        }

        @Override public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override public int getCount() {
            return titles.length;
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Builds one tab title per string; tapping a title moves the pager to that index.
     * ViewPagerHelper.bind then feeds pager scroll events to the indicator.
     */
    private void initIndicator(String[] strings) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.6f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override public int getCount() {
                return strings.length;
            }

            @Override public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(
                        context);
                simplePagerTitleView.setText(strings[index]);
                // Unselected titles are grey and the selected one is dark; the view scales between
                // these states while the pager scrolls.
                simplePagerTitleView.setNormalColor(Color.parseColor("#969696"));
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setBold(true);
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2D2D2D"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The underline is 3dp tall, 15dp wide and rounded by 1dp, converted to pixels for
                // the current display.
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 15.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                // The underline's leading edge accelerates and its trailing edge decelerates, so
                // it stretches and then settles while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF7458"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {

            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
    }

    private void findViews() {
        // The base class's view setup runs before this screen's own lookups.
        super.initializeView();
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        allSelectView = (TextView) findViewById(R.id.tv_all_select);
    }

    private void initListeners() {
        super.initializeListener();
        findViewById(R.id.img_left).setOnClickListener(this);
        allSelectView.setOnClickListener(this);
    }

    /**
     * Only the back image acts; a click on any other registered view, allSelectView included,
     * falls through with no effect.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.img_left) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        // The room passed in "param" is cleared when the screen closes.
        super.onDestroy();
        // Clearing only when something is stored leaves the temp data untouched if it is already
        // empty.
        if (BaseControllerFactory.getAppController().getTempData("param") != null) {
            BaseControllerFactory.getAppController().setTempData("param", null);
        }
    }
}
