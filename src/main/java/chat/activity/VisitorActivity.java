/*
 * Shows two tabs, one for who viewed the user and one for whom the user viewed, as fragments in a
 * ViewPager with a MagicIndicator tab strip above it. onCreateContent finishes the screen when no
 * start parameter is given; otherwise it sets the title from the form's click_from value and calls
 * setupViews. setupViews fills the titles and fragments lists, attaches the pager adapter and then
 * calls initNavigator. The adapter and the navigator take their counts from titles, so titles and
 * fragments must keep the same length and order.
 */
package chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import chat.fragment.MyWatchFragment;
import chat.fragment.WatchMeFragment;

import com.app.activity.BaseActivity;
import com.app.form.CommonForm;
import com.app.views.ScaleTransitionPagerTitleView;

import demo.tuboshu.com.chatlib.R;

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

/**
 * 最近访客和我的关注
 */
public class VisitorActivity extends BaseActivity {
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Without a parameter the CommonForm cast below has nothing to read, so the screen
        // finishes before the layout is set.
        if (getParam() == null) {
            finish();
            return;
        }
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_visitor);
        CommonForm form = (CommonForm) getParam();
        Bundle bundle = new Bundle();
        // A click_from of 0 selects the visitor title; any other value selects the follow title.
        if (form.getClick_from() == 0) {
            bundle.putString("tag", "visitor");
            setTitle(R.string.txt_who_watch_me);
        } else {
            bundle.putString("tag", "like_me");
            setTitle(R.string.txt_follow_me);
        }
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportFragmentManager().beginTransaction();
        setupViews();
    }

    private void setupViews() {
        // Titles are added in the same order as the fragments below: position 0 is the visitor
        // list and position 1 the watched list.
        titles.add(getString(R.string.txt_who_watch_me));
        titles.add(getString(R.string.txt_me_watch_who));
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp_list);
        fragments = new ArrayList<>();
        WatchMeFragment watchMeFragment = new WatchMeFragment();
        Bundle bundle = new Bundle();
        // Both fragments receive click_from 0 in their arguments.
        bundle.putInt("click_from", 0);
        watchMeFragment.setArguments(bundle);
        fragments.add(watchMeFragment);

        MyWatchFragment myWatchFragment = new MyWatchFragment();
        bundle = new Bundle();
        bundle.putInt("click_from", 0);
        myWatchFragment.setArguments(bundle);
        fragments.add(myWatchFragment);

        RoomPagerAdapter watchPagerAdapter = new RoomPagerAdapter(getSupportFragmentManager());
        // A limit equal to the page count keeps both fragments alive when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(watchPagerAdapter);
        viewPager.setCurrentItem(0);
        initNavigator();
        // The top-left view closes the screen as the back icon does.
        findViewById(R.id.iv_top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * getItem reads fragments while getCount and getPageTitle read titles; both lists are filled
     * in setupViews before the adapter is set.
     */
    class RoomPagerAdapter extends FragmentPagerAdapter {

        RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Returns 0 for a null list so the navigator can draw an empty strip.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new
                        ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.color_tab_unselector2));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setBold(true);
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.color_txt_title));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 50 dp width set below, not the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 50.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.mainColor));
                indicator.setYOffset(UIUtil.dip2px(context, 3.0));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator so the tab
        // strip follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
