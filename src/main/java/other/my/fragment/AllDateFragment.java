/*
 * Builds a tabbed pager of date pages from the home configuration held by BaseRuntimeData.
 * onAfterCreate calls initViews, which reads that configuration and, when it is present, calls
 * setupPages to make one page and one title per product menu in menu order. setupIndicator then
 * attaches a scrolling tab strip bound to the ViewPager. Because pages, titles and menus share the
 * same index, selectTabByType can pick a page by searching the menus. titleViews collects the tab
 * views as the navigator creates them, and the page listener resizes them so the selected tab
 * stands out.
 */
package other.my.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.liveroomwidget.userController.LiveController;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.HomeConfigP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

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

import org.jetbrains.annotations.NotNull;

import other.meeting.videoCallList.VideoCallListFragment;
import other.my.adapter.AllDateRoomPagerAdapter;
import com.app.views.ScaleTransitionPagerTitleView;

public class AllDateFragment extends BaseFragment implements View.OnClickListener{
    private ViewPager viewPager;
    private List<String> titles;
    /**
     * Filled by getTitleView in the navigator adapter; setupPages and onPageSelected only read it
     * when it is non-empty.
     */
    private List<SimplePagerTitleView> titleViews;
    /**
     * Kept as a field so one VideoCallListFragment is reused across setupPages calls instead of a
     * new one for each type 6 menu.
     */
    private VideoCallListFragment videoCallFragment;
    /**
     * Cached from BaseRuntimeData in initViews; selectTabByType returns early while it is empty.
     */
    private HomeConfigP homeConfig;


    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_date, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Builds nothing when the fragment is not attached to its activity.
        if (!isAdded()) {
            return;
        }
        initViews();
    }

    private void initViews(){
        titleViews=new ArrayList<>();
        viewPager=(ViewPager) findViewById(R.id.vp_list);
        findViewById(R.id.v_start_play).setOnClickListener(this);
        homeConfig = BaseRuntimeData.getInstance().getHomeConfigP();
        // With no configuration the pager is left without an adapter and the tab strip is never
        // set up.
        if (!BaseUtils.isEmpty(homeConfig)&&isAdded()) {
            setupPages(homeConfig);
        }
    }

    private void setupPages(HomeConfigP homeConfig){
        List<Fragment> fragments=new ArrayList<>();
        titles=new ArrayList<>();

        // Each menu adds exactly one fragment and one title, so page i, title i and menu i
        // correspond. Example: menus with h_type [1, 6, 3] give a CommonDateFragment with h_type
        // 1, the shared video call list, then a CommonDateFragment with h_type 3.
        for (int i=0;i<homeConfig.getProduct_menus().size();i++){
            int h_type=homeConfig.getProduct_menus().get(i).getH_type();
            if(h_type==6) {
                if (BaseUtils.isEmpty(videoCallFragment)){
                    videoCallFragment=new VideoCallListFragment();
                }
                fragments.add(videoCallFragment);
            }else {
                CommonDateFragment commonDateFragment=new CommonDateFragment();
                Bundle bundle=new Bundle();
                // CommonDateFragment reads this "h_type" argument in onCreateView to choose its
                // list type and adapter.
                bundle.putInt("h_type",h_type);
                commonDateFragment.setArguments(bundle);
                fragments.add(commonDateFragment);
            }
            titles.add(homeConfig.getProduct_menus().get(i).getName());
        }

        // Checked again before using the child fragment manager, so no pages are attached to a
        // fragment that is no longer added.
        if(!isAdded()){
            return;
        }
        FragmentManager manager=getChildFragmentManager();
        AllDateRoomPagerAdapter pagerAdapter=new AllDateRoomPagerAdapter(manager,fragments,titles);
        // The offscreen limit equals the page count, so every page stays created once built
        // instead of being destroyed when swiped away.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        // Runs after setAdapter so the navigator and ViewPagerHelper bind to a pager that already
        // has its pages.
        setupIndicator();
        if(fragments.size()>0){
            viewPager.setCurrentItem(0);
            if(titleViews.size()>0){
                // The first tab starts at 20 sp; onPageSelected later uses 18 for the selected tab
                // and 16 for the rest.
                titleViews.get(0).setTextSize(20);
            }
        }


    }

    // switches to the page whose menu type matches the given tab key
    public void selectTabByType(final String type) {
        if (BaseUtils.isEmpty(homeConfig)|| BaseUtils.isEmpty(homeConfig.getProduct_menus())) {
            return;
        }
        if(viewPager==null){
            return;
        }
        // Every menu is checked and the loop does not stop at a match, so with several matches the
        // last one wins. Example: types [3, 6, 3] with "video_blind" select page 2, "emotion"
        // selects page 1, and any other key changes nothing. The titles size check skips indexes
        // with no page.
        for (int i = 0; i < homeConfig.getProduct_menus().size(); i++) {
            switch (type) {
                case "video_blind":
                    if (homeConfig.getProduct_menus().get(i).getH_type() == 3&&titles.size()>i) {
                        viewPager.setCurrentItem(i);
                    }
                    break;
                case "emotion":
                    if (homeConfig.getProduct_menus().get(i).getH_type() == 6&&titles.size()>i) {
                        viewPager.setCurrentItem(i);
                    }
                    break;
            }

        }
   }

    private void setupIndicator(){
        final MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        CommonNavigator navigator=new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero while titles is null, before setupPages has run.
                return titles == null ? 0 : titles.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(getColor(R.color.color_tab_unseletor));
                titleView.setBold(true);
                titleView.setSelectedColor(Color.parseColor("#ff2d2d2d"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                // Each created tab view is appended, and onPageSelected resizes entries by page
                // index, so this list is read in tab order.
                titleViews.add(titleView);
                return  titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 17 dp width set below instead of the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getColor(R.color.color_main_txt));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Keeps the tab strip's scrolling and selection in step with the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(BaseUtils.isEmpty(titleViews)){
                    return;
                }
                // Resets every other tab to 16 so only the newly selected one is enlarged to 18.
                for(int position=0;position<titleViews.size();position++){
                    if(position==i){
                        titleViews.get(i).setTextSize(18);
                    }else{
                        titleViews.get(position).setTextSize(16);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_start_play) {
            // The start-play button opens a live room through LiveController instead of changing
            // pages.
            LiveController.getInstance2().openLiveRoom();
        }

    }

    @Override
    protected Presenter getPresenter() {
        // This fragment uses no presenter.
        return null;
    }
}
