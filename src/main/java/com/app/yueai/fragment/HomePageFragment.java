/*
 * Builds the home screen: a title bar, a banner, a row of shortcut tabs, a grid of recommended
 * live rooms, and a ViewPager of HomeCommonFragment user lists with a MagicIndicator tab strip
 * above it. The pages come from the HomeConfigP passed as the "param" argument, or later from
 * showHomeConfig, with one child page per meet menu entry. The refresh layout's callbacks forward
 * refresh and load-more to the current child page, and the children call back finishRefresh,
 * finishLoadMore and updateHome. updateHome builds the banner and tabs only on its first call, but
 * rebuilds the recommended rooms on every call.
 */
package com.app.yueai.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.LiveRoomForm;
import com.app.listener.OnItemClickListener;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.protocol.HomeConfigP;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.model.protocol.bean.HomeTabB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.yueai.activity.MainActivity;
import com.app.yueai.adapter.RecommendRoomAdapter;
import com.app.yueai.iview.IHomePageView;
import com.app.yueai.presenter.HomePagePresenter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerManager;
import com.yuaihunlian.main.R;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import other.meeting.HomeTabListAdapter;
import com.app.views.ScaleTransitionPagerTitleView;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, IHomePageView {
    /**
     * This screen's own presenter: refresh uses it to reload meet-fate users, and banner taps use
     * its app controller to open links.
     */
    private HomePagePresenter presenter;
    private ImagePresenter imagePresenter;

    private RefreshLayout refreshLayout;
    private Banner banner;
    private RecyclerView tabRecycler;
    private TextView recommendTitle;
    private RecyclerView recommendRecycler;
    private ViewPager viewPager;
    /**
     * fragments and titles are parallel lists rebuilt together by setupPages, so index i of each
     * describes the same menu entry.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Time of the last banner tap, used to drop taps that come within 200 ms of the previous one.
     */
    private long lastBannerClickTime;
    /**
     * Becomes true after the first updateHome, so later page-one results leave the banner and
     * shortcut tabs alone.
     */
    private boolean dataLoaded;
    /**
     * setupPages reads this directly, so the "param" argument has to be present when the fragment
     * is created.
     */
    HomeConfigP homeConfig;

    //tab颜色大小处理
    private List<SimplePagerTitleView> titleViews = new ArrayList<>();

    @Override
    protected Presenter getPresenter() {
        return getHomePresenter();
    }

    protected HomePagePresenter getHomePresenter() {
        if (presenter == null) {
            presenter = new HomePagePresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        if (getArguments() != null) {
            homeConfig = (HomeConfigP) getArguments().getSerializable("param");
        }
        setRootView(view);

        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // initViews has to run first, because the listeners and setupPages use the view fields it
        // assigns.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        imagePresenter = new ImagePresenter(-1);
        TextView txtContent = (TextView) findViewById(com.app.hx_lib.R.id.txt_top_center);
        txtContent.setText(com.app.core.R.string.app_name);
        txtContent.setTextColor(getResources().getColor(R.color.color_txt_title));
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        banner = (Banner) findViewById(R.id.v_banner);
        tabRecycler = (RecyclerView) findViewById(R.id.rv_home_tab);
        recommendTitle = (TextView) findViewById(R.id.tv_recommend_blind_date);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_recommend_blind_date);
        viewPager = (ViewPager) findViewById(R.id.vp_list);
    }

    private void initListeners() {
        findViewById(com.app.hx_lib.R.id.iv_top_left).setOnClickListener(this);
        // The a callback asks the current page to load more, and the b callback asks it to refresh
        // and also reloads meet-fate users. With no pages, both just call finishLoadMore.
        refreshLayout.b(new OnRefreshLoadMoreListener() {
            @Override
            public void a(@NonNull RefreshLayout refreshLayout) {
                // The current item indexes fragments, and the cast holds because setupPages only
                // adds HomeCommonFragment pages.
                if (!BaseUtils.isEmpty(fragments))
                    ((HomeCommonFragment) fragments.get(viewPager.getCurrentItem())).loadMoreData();
                else finishLoadMore();
            }

            @Override
            public void b(@NonNull RefreshLayout refreshLayout) {
                if (!BaseUtils.isEmpty(fragments))
                    ((HomeCommonFragment) fragments.get(viewPager.getCurrentItem())).refreshData();
                else finishLoadMore();
                // Runs on every refresh, even when there are no pages.
                getHomePresenter().loadMeetFateUsers();
            }
        });
    }

    private void initData() {

        setupPages(homeConfig);
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()) {
            case com.app.hx_lib.R.id.iv_top_left:
                BaseControllerFactory.getFunctionRouter().gotoSearch();
                break;
            case com.app.hx_lib.R.id.iv_top_right:
                //直播
                LiveController.getInstance2().openLiveRoom();
                break;
        }
    }

    public void finishRefresh() {
        // Called by child pages, so it checks for null because it can be reached while
        // refreshLayout is still unassigned.
        if (refreshLayout != null)
            refreshLayout.i();
    }

    public void updateHome(HomeP homeP) {
        // Each child page calls this with its own page-one result. With this flag, the first
        // result builds the banner and tabs, and a later refresh on any page only rebuilds the
        // rooms.
        if (!dataLoaded) {
            //只在初始化首页的时候刷新banner和快速入口
            setupBanners(homeP.getBanners());
            setupHomeTabs(homeP.getMiddle_tabs());
            dataLoaded = true;
        }
        setupRecommendRooms(homeP.getRecommend_rooms());
    }

    @Override
    public void showHomePage(HomeP homeP) {

    }

    @Override
    public void showHomeConfig(HomeConfigP configP) {
        // A config delivered by the presenter rebuilds every page and title.
        setupPages(configP);
    }

    public void finishLoadMore() {
        // Calls o and then n on the layout, and only when the layout exists.
        if (refreshLayout != null) {
            refreshLayout.o();
            refreshLayout.n();
        }
    }

    /**
     * Rebuilds both lists before checking isAdded; when the fragment is detached it stops there,
     * because getChildFragmentManager needs an attached fragment and would throw otherwise.
     */
    private void setupPages(HomeConfigP homeConfig) {
        HomeCommonFragment fragment;
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        // homeConfig and its meet menu list must be non-null, because both are dereferenced on
        // every iteration.
        for (int i = 0; i < homeConfig.getMeet_menus().size(); i++) {
            fragment = new HomeCommonFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", homeConfig.getMeet_menus().get(i).getType());
            fragment.setArguments(bundle);
            fragments.add(fragment);

            titles.add(homeConfig.getMeet_menus().get(i).getName());
        }
        if (!isAdded()) {
            return;
        }
        UserPagerAdapter userAdapter = new UserPagerAdapter(getChildFragmentManager());
        // Keeps every page alive; 3 menus give a limit of 3, so switching tabs does not destroy
        // pages or drop their loaded lists.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(userAdapter);
        setupIndicator();

        if (fragments.size() > 0) {
            viewPager.setCurrentItem(0);
            // Guarded because titleViews only fills once the navigator creates its title views; if
            // present, the first title starts at size 19.
            if (titleViews.size() > 0) {
                titleViews.get(0).setTextSize(19);
            }
        }
    }

    private void setupIndicator() {
        // Cleared before a new navigator is built, so indexes match the new titles rather than the
        // earlier ones.
        titleViews.clear();
        MagicIndicator indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list gives an empty tab strip.
                return titles == null ? 0 : titles.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#969696"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#2D2D2D"));
                ((ScaleTransitionPagerTitleView) simplePagerTitleView).setBold(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects its page, and the bound indicator follows.
                        viewPager.setCurrentItem(index);
                    } });

                // Added in the order the navigator requests them, which onPageSelected assumes
                // matches page order.
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed-width line, 17dp wide and 3dp high with a 1dp corner
                // radius, instead of matching the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));

                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#666666"));
                return indicator;
            } });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // The selected title grows to 18 and the rest go to 14; selecting page 1 of three
                // gives sizes 14, 18 and 14.
                for (int j = 0; j < titleViews.size(); j++) {
                    if (j == i) {
                        titleViews.get(i).setTextSize(18);
                    } else {
                        titleViews.get(j).setTextSize(14);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            } });
    }

    //设置banner事件
    private void setupBanners(final List<BannersB> banners) {
        // An empty or missing list hides the banner; otherwise each image is loaded through
        // imagePresenter, stretched with FIT_XY and given a default drawable.
        if (BaseUtils.isEmpty(banners)) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            if (banner != null) {
                banner.d(1);
                banner.b(7);
                BannerManager.a().a(banner, banners,
                        new BannerManager.DisplayImageListener() {
                            @Override
                            public void a(Object item, ImageView imageView){
                                BannersB b = (BannersB) item;
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imagePresenter.displayImage(b.getImage_url(), imageView, com.app.hx_lib.R.drawable.img_banner_default);

                            }

                            @Override
                            public void a(int position) {
                                // The time is updated on every tap, including ignored ones, so
                                // taps at 0, 150 and 300 ms open only the first link.
                                if (System.currentTimeMillis() - lastBannerClickTime > 200) {
                                    String url = banners.get(position).getUrl();
                                    // Banners with an empty url do nothing when tapped.
                                    if (!TextUtils.isEmpty(url)) {
                                        getHomePresenter().getAppController().getFunctionRouter().openWeex(url);
                                    }
                                }
                                lastBannerClickTime = System.currentTimeMillis();
                            }
                        });
            }
        }
    }

    //初始化首页标签
    private void setupHomeTabs(final List<HomeTabB> tabs) {
        if (BaseUtils.isEmpty(tabs)) {
            tabRecycler.setVisibility(View.GONE);
        } else {
            tabRecycler.setVisibility(View.VISIBLE);
            tabRecycler.setFocusable(false);
            tabRecycler.setVerticalScrollBarEnabled(false);
            tabRecycler.setHorizontalScrollBarEnabled(false);
            // The span count equals the number of tabs, so all tabs sit in one row; 4 tabs give 4
            // columns.
            tabRecycler.setLayoutManager(new GridLayoutManager(getContext(), tabs.size()));
            tabRecycler.setAdapter(new HomeTabListAdapter(getContext(), tabs, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // A tab with an empty type is ignored, and unrecognised types match no case
                    // and do nothing.
                    if (BaseUtils.isEmpty(tabs.get(position).getType())) return;
                    switch (tabs.get(position).getType()) {
                        case "near_by":
                            BaseControllerFactory.getFunctionRouter().gotoNearby();
                            break;
                        case "rand_match":
                            //情缘速配
                            BaseControllerFactory.getFunctionRouter().gotoRandomMatch();
                            break;
                        case "flower_rank":
                            BaseControllerFactory.getFunctionRouter().gotoRank();
                            break;
                        case "vip_tab":
                            BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
                            break;
                        case "video_blind":
                            // Only forwarded while the fragment is added; the cast assumes the
                            // host activity is MainActivity.
                            if (isAdded()) {
                                ((MainActivity) getActivity()).homeTabClick("video_blind");
                            }
                            break;
                        case "emotion":
                            if (isAdded()) {
                                ((MainActivity) getActivity()).homeTabClick("emotion");
                            }
                            break;
                    }
                }
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
    }

    //初始化直播
    private void setupRecommendRooms(final List<BasicRoomB> rooms) {
        // Hides both the heading and the grid when there are no rooms; otherwise it builds a new
        // two-column adapter on every call, and a tap opens the room with that id.
        if (BaseUtils.isEmpty(rooms)) {
            recommendTitle.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
        } else {
            recommendTitle.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
            recommendRecycler.setFocusable(false);
            recommendRecycler.setVerticalScrollBarEnabled(false);
            recommendRecycler.setHorizontalScrollBarEnabled(false);
            recommendRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recommendRecycler.setAdapter(new RecommendRoomAdapter(getContext(), rooms, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    LiveRoomForm form = new LiveRoomForm();
                    form.id = rooms.get(position).getId();
                    BaseControllerFactory.getFunctionRouter().gotoLiveRoom(form);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
        }
    }

    /**
     * Reads the outer fragments and titles lists at call time, and takes its count from titles,
     * which setupPages keeps the same size as fragments.
     */
    class UserPagerAdapter extends FragmentPagerAdapter {

        UserPagerAdapter(FragmentManager fm) {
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

}
