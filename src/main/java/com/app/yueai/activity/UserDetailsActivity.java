/*
 * Shows one user's profile page, either another user's (presenter target id above 0) or the
 * signed-in user's own (target id 0), and lets the viewer act on it. onCreateContent reads the
 * SimpleForm launch parameter and sets the presenter's user and target ids. initViews then binds
 * the views and asks the presenter for the details and gift info of another user, or only for the
 * viewer's own details. bindListeners wires clicks and the scroll-driven toolbar. The presenter
 * answers through the IDetailsView callbacks (onUserDetails, onGiftInfo, onGiftWall, onBlackResult
 * and others), which fill the views and update the shared fields userSimple, isBlacked, isFollowed
 * and giftPopup. Gifts chosen in PopupRoomGift come back through onSendGift and go to the
 * presenter, with matchmakerId attached when it is set.
 */
package com.app.yueai.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import chat.ChatUtils;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.LiveRoomForm;
import com.app.form.SimpleForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewActivity;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.listener.HttpListenerForChat;
import com.app.listener.IntroduceUserListener;
import com.app.liveroomwidget.ActiveUserActvity;
import com.app.liveroomwidget.form.FiledForm;
import com.app.liveroomwidget.userController.LiveController;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftWallP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.picasso.RoundCornerTransformation;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.utils.TimeUtils;
import com.app.views.FlowLayout;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.app.widget.QiDialogManager;
import com.app.yueai.adapter.OtherGroupListAdapter;
import com.app.yueai.adapter.PhotoMoreAdapter;
import com.app.yueai.view.MyScrollView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;
import com.yuaihunlian.main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.my.adapter.DetailsGiftAdapter;
import other.my.iview.IDetailsView;
import other.my.presenter.DetailsPresenter;

/**
 * Serves as the view for DetailsPresenter, the single click listener for every tappable view on
 * the page, and the SendGiftListener for the gift popup.
 */
public class UserDetailsActivity extends BaseActivity implements View.OnClickListener, SendGiftListener, IDetailsView {

  /**
   * Launch sources, compared with form.getFrom() in setActionButtons to decide which of the
   * say-hello, like and message buttons appear at the bottom.
   */
  public static final int FROM_BROWSE = 0;
  public static final int FROM_LIVE_ROOM = 1;
  public static final int FROM_GREETING = 2;

  private LinearLayout  reportLayout;
  private LinearLayout defriendLayout;
  private ImageView backButton,moreButton;
  private ImageView photoImage, followButton,carAuthIcon;
  private ImageView houseAuthIcon,nameAuthIcon;
  private CircleImageView liveBgImage, guardPhoto;
  private TextView nameText, idText;
  private TextView enterText,introduceText;
  private TextView charmLevelText, wealthLevelText;
  private FrameLayout charmFrame, wealthFrame;
  private TextView likeSongText,likePersonText,likeBookText,likeMovieText,likeCityText;
  private LinearLayout likeSongLayout,likePersonLayout,likeBookLayout,likeMovieLayout,likeCityLayout;
  private LinearLayout deleteFriendLayout,changeNoteLayout;
  private Banner detailsBanner;
  private ImageView defaultBanner;
  private LinearLayout levelLayout;
  private View livingView,guardView,messageView, likeView, sayHelloView, noPromptView;
  /**
   * Created only in onGiftInfo when the gift list is non-empty, so it stays null on the viewer's
   * own page and until gift info arrives; callers check BaseUtils.isEmpty before showing it.
   */
  private PopupRoomGift giftPopup;
  private TextView loadMoreText;
  private TextView sendGiftText, likeText;
  /**
   * Launch parameters carrying the profile id, launch source and optional matchmaker id; replaced
   * by an empty SimpleForm when the activity starts without one.
   */
  private SimpleForm form;

  private TextView defriendText;

  private RelativeLayout morePopupLayout;
  private View morePopupView;
  private DetailsGiftAdapter giftAdapter;
  /**
   * Last known black-list state. It is written only through setBlacked and passed to
   * presenter.blackUser, so the presenter receives the current state along with the request.
   */
  private boolean isBlacked;
  /**
   * Written only by setFollowed, and only on another user's page; onFollowOrEditClick reads it to
   * choose between follow and a confirmed unfollow.
   */
  private boolean isFollowed = false;
  private AnimationDrawable livingAnimation;
  private XRecyclerView giftRecycler;
  private FlowLayout profileFlow,conditionFlow;
  private View detailsLine,likePromptLayout;

  /**
   * Set to a fresh UserSimpleP before the views are bound, so the click handlers have an object to
   * read until onUserDetails replaces it with the fetched profile.
   */
  private UserSimpleP userSimple;
  /**
   * Cached signed-in user, read once at creation. Its id is compared with the form id to detect
   * the viewer's own page, and its user_role decides whether the introduce option appears in the
   * side panel.
   */
  private UserSimpleP myInfo;

  /**
   * Stays 0 unless the form carries a positive value; onSendGift attaches it to gift requests only
   * when it is positive.
   */
  private int matchmakerId;//媒人id
  /**
   * Re-read from the cache on every onResume, so the avatar-auth checks in showAvatarPreview and
   * in the photo strip see changes made while this screen was paused.
   */
  UserSimpleP currentUser;
  private RecyclerView mRecyPhoto;
  private ImagePresenter imagePresenter = new ImagePresenter(-1);

  private TextView titleTextview;
  private Toolbar mToolbar;
  private MyScrollView scrollView;
  private TextView tvGroupName;
  private LinearLayout mLinearGroupMore;
  private LinearLayout imgLayout;
  private RecyclerView groupListRecyclerView;
  private View viewGroupsLine;

  /**
   * Makes the status bar transparent and lets the layout extend beneath it, so the banner shows
   * behind the bar. setStatusBarColor exists only from Lollipop, hence the version check. After
   * that it reads the form and configures the presenter.
   */
  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    setContentView(R.layout.activity_user_details);
    Window window = this.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.getDecorView().setSystemUiVisibility(View
        .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.setStatusBarColor(Color.TRANSPARENT);
    }
    // The presenter field is used directly just below, so it must already have been created
    // through getPresenter by this point; otherwise these calls would hit a null.
    super.onCreateContent(savedInstanceState);

    this.form = (SimpleForm) getParam();
    // With no form, an empty SimpleForm is stored and the method returns before the presenter ids
    // are set or the views are bound. The page then stays unpopulated and has no click handlers.
    if (this.form == null) {
      this.form = new SimpleForm();
      return;
    }
    this.userSimple = new UserSimpleP();
    presenter.setUserId(this.form.getId());
    myInfo = UserControllerImpl.getInstance().getCachedUser();
    // Viewing one's own profile gives target id 0, which every later branch treats as self mode.
    // For example, a cached id 42 with form id 42 gives target 0, while form id 57 gives target
    // 57.
    if (this.myInfo.getId() == this.form.getId()) {
      presenter.setTargetId(0);
    } else {
      presenter.setTargetId(this.form.getId());
    }
    if (this.form.getMatchmaker_id() > 0) {
      matchmakerId = this.form.getMatchmaker_id();
    }
    // Debug-only log showing whether a matchmaker id came with the form.
    if (MLog.isDebug) {
      MLog.log("zsh", matchmakerId > 0 ? ("红娘/月老id:" + matchmakerId) : ("非介绍对象进入，不用带红娘/月老id:" +
          matchmakerId));
    }

    // Order matters: bindListeners attaches to fields that initViews assigns, including
    // giftAdapter, so swapping the two calls would dereference nulls.
    initViews();
    bindListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshes the viewer snapshot used by the avatar and album preview gates.
    currentUser = UserControllerImpl.getInstance().getCachedUser();
  }

  /**
   * Returns the same lazily created instance as getDetailsPresenter, so the base activity and this
   * class share one presenter.
   */
  @Override
  public Presenter getPresenter() {
    return getDetailsPresenter();
  }

  /**
   * Returns false so that no tint is requested; the status bar appearance comes from the window
   * setup in onCreateContent instead.
   */
  @Override
  public boolean isApplySystemBarTint() {
    return false;
  }

  /**
   * Its initializer runs at construction, before any lifecycle call, so it does not undo the
   * instance getDetailsPresenter creates later.
   */
  private DetailsPresenter presenter = null;

  /**
   * Creates the presenter on the first call, passing this activity as its view, and returns the
   * cached instance on every later call.
   */
  public DetailsPresenter getDetailsPresenter() {
    if (presenter == null) {
      this.presenter = new DetailsPresenter(this);
    }
    return presenter;
  }

  /**
   * Looks up every view, sets up the gift grid and the right-hand side panel, then chooses which
   * data to request based on the target id.
   */
  private void initViews() {
    // The scroll view id comes from com.app.hx_lib.R, while most other ids come from the app's own
    // R.
    scrollView = (MyScrollView) this.findViewById(com.app.hx_lib.R.id.scroll_view);
    backButton = (ImageView) this.findViewById(R.id.iv_back);
    moreButton = (ImageView) this.findViewById(R.id.iv_more);
    detailsBanner = (Banner) this.findViewById(R.id.banner_details);
    photoImage = (ImageView) this.findViewById(R.id.img_details_photo);
    this.nameText = (TextView) this.findViewById(R.id.tv_details_name);
    followButton = (ImageView) this.findViewById(R.id.iv_details_follow);
    idText = (TextView) this.findViewById(R.id.tv_details_id);
    introduceText = (TextView) this.findViewById(R.id.tv_details_introduce);
    liveBgImage = (CircleImageView) this.findViewById(R.id.img_live_bg);
    enterText = (TextView) this.findViewById(R.id.tv_enter);
    nameAuthIcon = (ImageView) this.findViewById(R.id.iv_name_auth);
    houseAuthIcon = (ImageView) this.findViewById(R.id.iv_house_auth);
    carAuthIcon = (ImageView) this.findViewById(R.id.iv_car_auth);
    profileFlow = (FlowLayout) this.findViewById(R.id.flow_layout_profile);
    conditionFlow = (FlowLayout) this.findViewById(R.id.flow_layout_condition);

    likeSongText = (TextView) this.findViewById(R.id.tv_details_like_song);
    likePersonText = (TextView) this.findViewById(R.id.tv_details_like_person);
    likeBookText = (TextView) this.findViewById(R.id.tv_details_like_book);
    likeMovieText = (TextView) this.findViewById(R.id.tv_details_like_movie);
    likeCityText = (TextView) this.findViewById(R.id.tv_details_like_city);
    detailsLine = this.findViewById(R.id.view_details_line);

    //我喜欢控件
    interestText = (TextView) this.findViewById(R.id.tv_details_interest);
    likeSongLayout = (LinearLayout) this.findViewById(R.id.ll_details_like_song);
    likePersonLayout = (LinearLayout) this.findViewById(R.id.ll_details_like_person);
    likeBookLayout = (LinearLayout) this.findViewById(R.id.ll_details_like_book);
    likeMovieLayout = (LinearLayout) this.findViewById(R.id.ll_details_like_movie);
    likeCityLayout = (LinearLayout) this.findViewById(R.id.ll_details_like_city);

    giftRecycler = (XRecyclerView) this.findViewById(R.id.gv_details_gift);
    loadMoreText = (TextView) this.findViewById(R.id.tv_loadmore);
    noPromptView = this.findViewById(R.id.v_no_prompt);
    sendGiftText = (TextView) this.findViewById(R.id.tv_send_gift);
    LinearLayout bottomLayout = (LinearLayout) this.findViewById(R.id.layout_details_bottom);
    TextView textNoPrompt = (TextView) this.findViewById(R.id.tv_no_prompt);
    sayHelloView = this.findViewById(R.id.layout_details_say_hello);
    likeView = this.findViewById(R.id.layout_details_like);
    messageView = this.findViewById(R.id.layout_details_message);
    livingView = this.findViewById(R.id.view_living);
    imgLayout = (LinearLayout) this.findViewById(R.id.ll_img);
    defaultBanner = (ImageView) this.findViewById(R.id.iv_bannar_default);

    guardView = this.findViewById(R.id.v_details_guard);
    guardPhoto = (CircleImageView) this.findViewById(R.id.img_details_guard_photo);

    charmLevelText = (TextView) this.findViewById(R.id.txt_charm_level);
    wealthLevelText = (TextView) this.findViewById(R.id.txt_wealth_level);
    charmFrame = (FrameLayout) this.findViewById(R.id.frame_charm);
    wealthFrame = (FrameLayout) this.findViewById(R.id.frame_wealth);
    levelLayout = (LinearLayout) this.findViewById(R.id.layout_level);
    //直播动画
    ImageView livingImage = (ImageView) this.findViewById(R.id.iv_living);
    // The living frames are set as the background of iv_living. onUserDetails starts them when the
    // user is live, and onDestroy stops them.
    livingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_living);
    livingImage.setBackgroundDrawable(livingAnimation);

    titleTextview = (TextView) this.findViewById(R.id.txt_details_title);
    mToolbar = (Toolbar) this.findViewById(R.id.details_toolbar);

    likeText = (TextView) this.findViewById(R.id.txt_details_like);
    likePromptLayout = this.findViewById(R.id.ll_like_prompt);
    mRecyPhoto = (RecyclerView) this.findViewById(R.id.recy_photo);

    //群聊列表
    mLinearGroupMore = (LinearLayout) findViewById(R.id.ll_group_more);
    tvGroupName = (TextView) findViewById(R.id.tv_group_num);
    groupListRecyclerView = (RecyclerView) findViewById(R.id.rv_group_list);
    viewGroupsLine = findViewById(R.id.view_groups_line);

    // The title stays hidden until the scroll listener sees the page scrolled past the header
    // height.
    titleTextview.setVisibility(View.GONE);
    // Gifts are laid out five per row in a vertical grid.
    GridLayoutManager giftGridLayoutManager = new GridLayoutManager(this,5);
    giftGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    giftRecycler.setLayoutManager(giftGridLayoutManager);
    // The grid cannot take focus and does not scroll on its own, so the outer scroll view does all
    // the scrolling and the page does not jump to the grid when it loads; pull-to-refresh is
    // turned off as well.
    giftRecycler.setFocusable(false);
    giftRecycler.setFocusableInTouchMode(false);
    giftRecycler.setNestedScrollingEnabled(false);
    giftRecycler.setPullRefreshEnabled(false);

    // The adapter receives the presenter, so the grid shares it with this activity.
    giftAdapter = new DetailsGiftAdapter(this, presenter);
    giftRecycler.setAdapter(giftAdapter);

    //右侧弹出
    ViewGroup root = getRootView();
    morePopupView = LayoutInflater.from(this).inflate(R.layout.layout_details_right, root, false);
    root.addView(morePopupView);
    // The introduce option gets its listener here but is made visible only in onClick, and only
    // for viewers whose user_role is non-zero.
    morePopupView.findViewById(com.wyb.otherpagelib.R.id.v_introduce_object).setOnClickListener(this);
    morePopupView.setVisibility(View.GONE);
    //右侧弹出
    morePopupLayout = (RelativeLayout) this.findViewById(R.id.rl_pop_detail_more);
    reportLayout = (LinearLayout) this.findViewById(R.id.v_report);
    defriendLayout = (LinearLayout) this.findViewById(R.id.v_defriend);
    defriendText = (TextView) this.findViewById(R.id.tv_defriend);
    deleteFriendLayout = (LinearLayout) this.findViewById(R.id.v_delect_friend);
    changeNoteLayout = (LinearLayout) this.findViewById(R.id.v_change_note);

    // On another user's page: the more button and bottom bar show, the follow icon hides, and both
    // the details and the gift info are requested. On the viewer's own page only the details are
    // requested, so giftPopup is never created there.
    if (this.presenter.getTargetId() > 0) {
      moreButton.setVisibility(View.VISIBLE);
      followButton.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.VISIBLE);
      textNoPrompt.setText(com.app.hx_lib.R.string.not_receive_gift);
      this.presenter.getUserDetails();
      this.presenter.getGiftInfo();
    } else {
      moreButton.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
      textNoPrompt.setText(com.app.hx_lib.R.string.we_not_receive_gift);
      this.presenter.getMyDetails();
    }
  }

  /**
   * Routes every tappable view to onClick, installs the gift-grid item handler, and drives the
   * toolbar style from the scroll position.
   */
  private void bindListeners() {
    sayHelloView.setOnClickListener(this);
    likeView.setOnClickListener(this);
    messageView.setOnClickListener(this);
    followButton.setOnClickListener(this);
    enterText.setOnClickListener(this);
    photoImage.setOnClickListener(this);
    backButton.setOnClickListener(this);
    moreButton.setOnClickListener(this);
    loadMoreText.setOnClickListener(this);
    defaultBanner.setOnClickListener(this);
    reportLayout.setOnClickListener(this);
    defriendLayout.setOnClickListener(this);
    morePopupLayout.setOnClickListener(this);
    sendGiftText.setOnClickListener(this);
    deleteFriendLayout.setOnClickListener(this);
    changeNoteLayout.setOnClickListener(this);
    guardView.setOnClickListener(this);

    mLinearGroupMore.setOnClickListener(this);

    // Only the first grid cell opens the gift popup, and only on another user's page. For example,
    // position 0 with target 57 opens the popup, while any position on the viewer's own page does
    // nothing.
    giftAdapter.setOnClickListener(new DetailsGiftAdapter.OnClickListener() {
      @Override
      public void onItemClick(int position, View view) {
        if (presenter.getTargetId() > 0 && position == 0) {
          if (!BaseUtils.isEmpty(giftPopup)) {
            giftPopup.show(view);
          }
        }
      }
    });

    // 50dp in pixels, the scroll distance at which the toolbar becomes fully white.
    final float headerHeight = BaseUtils.dp2px(this, 50);
    MLog.log("wyb", "heightPixels: " + headerHeight);

    // Chooses among three toolbar states: at the top, partly scrolled, or scrolled past the
    // header.
    scrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
      // setElevation needs API 21, hence the annotation.
      @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
      @Override
      public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        // 按滚动距离与标题栏高度的比值切换标题栏样式

        float scrollY = UserDetailsActivity.this.scrollView.getScrollY();
        MLog.log("wyb", "scrollY: " + scrollY);

        // Example: with a header height of 150px (50dp at 3x density), scrollY 75 gives 0.5, which
        // selects the transparent style with white icons; scrollY 150 or more gives at least 1,
        // which selects the white style with black icons and the title shown.
        float alpha = scrollY / headerHeight;
        MLog.log("wyb", "alpha: " + alpha);

        // The value is exactly 0 only at the very top. This branch resets the title and elevation
        // but leaves the background and icons as they were.
        if (alpha == 0) {
          titleTextview.setVisibility(View.GONE);
          mToolbar.setElevation(0);//不滑动的时候，去掉阴影
        } else if (alpha >= 1) {
          titleTextview.setVisibility(View.VISIBLE);
          mToolbar.setBackgroundColor(Color.WHITE);//滑动后将toolbar设置为白色
          backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_black_back));//将标题栏的返回键的图片该为黑色
          moreButton.setImageDrawable(getResources().getDrawable(R.drawable.img_details_more_black));//将更多图标修改为黑色
          mToolbar.setElevation(2);//滑动的时候显示一点阴影
        } else {
          titleTextview.setVisibility(View.GONE);
          mToolbar.setBackgroundColor(Color.parseColor("#00000000"));//将toolbar设置为透明色
          backButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_details_white_back));//将标题栏的返回键的图片改为白色
          moreButton.setImageDrawable(getResources().getDrawable(R.drawable.img_details_more));
          mToolbar.setElevation(0);//不滑动的时候，去掉阴影
        }
      }
    });
  }

  /**
   * Dispatches on the id of the tapped view; most entries in the side panel hide the panel before
   * acting.
   */
  @Override
  public void onClick(final View view) {
    int id = view.getId();
    if (id == R.id.iv_back) {
      finish();
    } else if (id == R.id.iv_more) {
      // The introduce option is shown when user_role is non-zero and is never hidden again by this
      // handler.
      if (myInfo.getUser_role() != 0) {
        morePopupView.findViewById(com.wyb.otherpagelib.R.id.v_introduce_object).setVisibility(View.VISIBLE);
      }
      morePopupView.setVisibility(View.VISIBLE);
    } else if (id == com.wyb.otherpagelib.R.id.v_introduce_object) {
      // Requests an introduction for the shown user. On success the panel closes and
      // ActiveUserActvity opens with a FiledForm marked isReport and carrying the cid from the
      // callback; a cancel does nothing.
      LiveController.getInstance2().introduceUser(userSimple.getId(), new IntroduceUserListener() {
        @Override
        public void onIntroduceUser(int cid) {
          morePopupView.setVisibility(View.GONE);
          FiledForm form = new FiledForm();
          form.isReport = true;
          form.setUserId(cid);
          goTo(ActiveUserActvity.class, form);
        }

        @Override
        public void onIntroduceCancel(int cid) {

        }
      });

    } else if (id == R.id.v_report) {
      morePopupView.setVisibility(View.GONE);
      // Opens the complaint page through the function router, passing the shown user's id as a
      // query parameter.
      BaseControllerFactory.getFunctionRouter().openWeex("url://m/complaints?user_id=" + userSimple.getId());
    } else if (id == R.id.v_defriend) {
      morePopupView.setVisibility(View.GONE);
      // Sends the current black-list state with the request; onBlackResult then updates the label
      // with the new state.
      this.presenter.blackUser(isBlacked, userSimple.getId());
    } else if (id == R.id.rl_pop_detail_more) {
      morePopupView.setVisibility(View.GONE);
    } else if (id == R.id.img_details_photo) {
      showAvatarPreview();
    } else if (id == R.id.iv_details_follow) {
      // The follow icon is visible only on the viewer's own page (initViews hides it for other
      // users), and there it opens profile editing.
      BaseControllerFactory.getFunctionRouter().goEidtProfile();
    } else if (id == R.id.tv_enter) {
      // Opens the shown user's live room, marking this details page as the entry point with
      // srcByDetails set to 1.
      LiveRoomForm liveRoomForm = new LiveRoomForm();
      liveRoomForm.user_id = userSimple.getId();
      liveRoomForm.srcByDetails = 1;
      BaseControllerFactory.getFunctionRouter().gotoLiveRoom(liveRoomForm);
    } else if (id == R.id.layout_details_say_hello) {
      // Does nothing until onGiftInfo has built the popup.
      if (!BaseUtils.isEmpty(giftPopup)) {
        giftPopup.show(view);
      }
    } else if (id == R.id.layout_details_message) {
      onMessageClick();
    } else if (id == R.id.tv_send_gift) {
      if (!BaseUtils.isEmpty(giftPopup)) {
        giftPopup.show(view);
      }
    } else if (id == R.id.tv_loadmore) {
      // Asks the presenter for the next page of gifts; results arrive in onGiftWall.
      this.presenter.loadMoreGifts();
    } else if (id == R.id.v_details_guard) {
      onGuardClick();
    } else if (id == R.id.layout_details_like) {
      onSayHelloClick();
    } else if (id == R.id.v_delect_friend) {
      morePopupView.setVisibility(View.GONE);
      // Asks for confirmation first, with cancel on the left and delete on the right. Only a
      // confirmation with a positive user id reaches the presenter, and success comes back in
      // onDeleteFriend.
      final String title = getString(com.app.hx_lib.R.string.txt_warm_front);
      final String right = getString(com.app.hx_lib.R.string.delete);
      final String left = getString(com.app.hx_lib.R.string.cancel);
      final String content = getString(com.app.hx_lib.R.string.delect_friend_hint);
      QiDialogManager.getInstance().showDialog(this, title, content, left, right, new QiDialogManager.EventListener() {
        @Override
        public void onInputConfirm(Object object) {

        }

        @Override
        public void onConfirm() {
          if (userSimple.getId() > 0) {
            presenter.deleteFriend(userSimple.getId());
          }
        }

        @Override
        public void onCancel() {

        }
      });
    } else if (id == R.id.v_change_note) {
      //备注修改
      morePopupView.setVisibility(View.GONE);
      // Editing is allowed when user_friend_relative equals 1 or the user is marked as a single
      // user; in every other case only a toast is shown.
      if (userSimple.getUser_friend_relative() == 1 || userSimple.isIs_single_user()) {
        QiDialogManager.getInstance().showEditDialog(this, "修改备注", "备注名:", userSimple.getFriend_note(), "确认", new QiDialogManager.EventListener() {
          @Override
          public void onInputConfirm(Object object) {
            // The dialog returns the entered text as an Object; its toString is sent to the
            // presenter, and onFriendNoteChanged applies the result.
            presenter.setFriendNote(userSimple.getId(),object.toString());
          }

          @Override
          public void onConfirm() {
          }

          @Override
          public void onCancel() {
          }
        });
      } else {
        showToast("只能给好友设置备注哦");
      }
    } else if (id == R.id.ll_group_more) {
      // Opens the full group list of the shown user, passing the user id.
      SimpleForm simpleForm = new SimpleForm();
      simpleForm.setUser_id(userSimple.getId());
      goTo(OtherGroupActivity.class,simpleForm);
    }
  }

  /**
   * On another user's page, the viewer's own avatar_auth decides what happens: 1 opens the
   * preview, 3 shows the uploading_review_the_avatar toast, and any other value offers an upload
   * dialog. On the viewer's own page the preview always opens. Either way, a preview needs a
   * non-empty avatar URL, which is resolved through RuntimeData and passed as a one-item list at
   * position 0.
   */
  private void showAvatarPreview() {
    if (this.presenter.getTargetId() > 0) {
      if (currentUser.getAvatar_auth() != 1) {
        if (currentUser.getAvatar_auth() == 3) {
          showToast(com.app.hx_lib.R.string.uploading_review_the_avatar);
        } else {
          showUploadAvatarDialog();
        }
      } else {
        ArrayList<ImageItem> imageItemArrayList = new ArrayList<ImageItem>();
        if (!BaseUtils.isEmpty(userSimple) && !TextUtils.isEmpty(userSimple.getAvatar_url())) {
          imageItemArrayList.clear();
          imageItemArrayList.add(new ImageItem(RuntimeData.getInstance().getURL(userSimple.getAvatar_url())));
          Intent intent = new Intent(UserDetailsActivity.this, ImagePreviewYLActivity.class);
          intent.putExtra("extra_image_items", imageItemArrayList);
          intent.putExtra("selected_image_position", 0);
          startActivityForResult(intent, 101);
        }
      }
    } else {
      ArrayList<ImageItem> imageItemArrayList = new ArrayList<ImageItem>();
      if (!BaseUtils.isEmpty(userSimple) && !TextUtils.isEmpty(userSimple.getAvatar_url())) {
        imageItemArrayList.clear();
        imageItemArrayList.add(new ImageItem(RuntimeData.getInstance().getURL(userSimple.getAvatar_url())));
        Intent intent = new Intent(UserDetailsActivity.this, ImagePreviewYLActivity.class);
        intent.putExtra("extra_image_items", imageItemArrayList);
        intent.putExtra("selected_image_position", 0);
        startActivityForResult(intent, 101);
      }
    }
  }

  /**
   * On another user's page this toggles follow, asking for confirmation before an unfollow;
   * results return through onFollowed and onUnfollowed. On the viewer's own page it opens profile
   * editing.
   */
  private void onFollowOrEditClick() {
    if (this.presenter.getTargetId() > 0) {
      if (isFollowed) {
        final String title = getString(com.app.hx_lib.R.string.txt_warm_front);
        final String confirm = getString(com.app.hx_lib.R.string.confirm);
        final String cancle = getString(com.app.hx_lib.R.string.cancel);
        final String content = getString(com.app.hx_lib.R.string.txt_hint_edit_profile_follow);
        QiDialogManager.getInstance().showDialog(this, title, content, cancle, confirm, new QiDialogManager.EventListener() {
          @Override
          public void onInputConfirm(Object object) {

          }

          @Override
          public void onConfirm() {
            presenter.unfollow();
          }

          @Override
          public void onCancel() {

          }
        });
      } else {
        this.presenter.follow();
      }
    } else {
      BaseControllerFactory.getFunctionRouter().goEidtProfile();
    }
  }

  /**
   * On another user's page this opens that user's guard ranking; on the viewer's own page it opens
   * the viewer's guard page.
   */
  private void onGuardClick() {
    if (presenter.getTargetId() > 0) {
      BaseControllerFactory.getFunctionRouter().goToGuardRanking(this.userSimple.getId());
    } else {
      BaseControllerFactory.getFunctionRouter().goToUserGuard();
    }
  }

  /**
   * Opens a chat using the nickname, avatar file, id and emchat id from the fetched profile; the
   * success callback does nothing.
   */
  private void onMessageClick() {
    BaseControllerFactory.getFunctionRouter().gotoChat(this.userSimple.getNickname(), this.userSimple.getAvatar_file(), this.userSimple.getId(),
        this.userSimple.getEmchat_id(), new HttpListenerForChat() {
          @Override
          public void onSuccess() {
          }
        });
  }

  /**
   * Acts only when say_hi_status is 0. The greeting goes to the form's id, and a success triggers
   * a fresh details fetch so the buttons and status reflect the greeting.
   */
  private void onSayHelloClick() {
    if (this.userSimple.getSay_hi_status() == 0) {
      ChatUtils.sayHi(new ChatUtils.SayHiListener() {
        @Override
        public void onResult(boolean success) {
          if (success) {
            // Posts the refresh to the main thread, so the presenter call and the view updates it
            // causes run there whichever thread calls onResult.
            UserDetailsActivity.this.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                UserDetailsActivity.this.presenter.getUserDetails();
              }
            });
          }
        }
      }, this.form.getId());
    }
  }

  /**
   * Shows the album as a horizontal strip and builds a new adapter on each call. Taps use the same
   * avatar-auth gate as showAvatarPreview, then open ImagePreviewActivity with every album image
   * (url, id and auth status text), starting at the tapped position.
   */
  private void initPhotoList(final List<AlbumB> albums) {
    mRecyPhoto.setVisibility(View.VISIBLE);
    mRecyPhoto.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    mRecyPhoto.setAdapter(new PhotoMoreAdapter(this, albums) {
      @Override
      protected void onItemClick(int position) {
        if (UserDetailsActivity.this.presenter.getTargetId() > 0) {
          if (currentUser.getAvatar_auth() != 1) {
            if (currentUser.getAvatar_auth() == 3) {
              showToast(com.app.hx_lib.R.string.uploading_review_the_avatar);
            } else {
              showUploadAvatarDialog();
            }
          } else {
            ArrayList<ImageItem> imageItemArrayList = new ArrayList<ImageItem>();
            imageItemArrayList.clear();
            // The whole album is passed, not only the tapped image, so the preview can page
            // through all of it starting from the tapped position.
            for (int i = 0; i < albums.size(); i++) {
              imageItemArrayList.add(new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text()));
            }
            Intent intent = new Intent(UserDetailsActivity.this, ImagePreviewActivity.class);
            intent.putExtra("extra_image_items", imageItemArrayList);
            intent.putExtra("selected_image_position", position);
            startActivityForResult(intent, 101);
          }
        } else {
          ArrayList<ImageItem> imageItemArrayList = new ArrayList<ImageItem>();
          imageItemArrayList.clear();
          for (int i = 0; i < albums.size(); i++) {
            imageItemArrayList.add(new ImageItem(albums.get(i).getImage_url(), albums.get(i).getId(), albums.get(i).getAuth_status_text()));
          }
          Intent intent = new Intent(UserDetailsActivity.this, ImagePreviewActivity.class);
          intent.putExtra("extra_image_items", imageItemArrayList);
          intent.putExtra("selected_image_position", position);
          startActivityForResult(intent, 101);
        }
      }
    });
  }

  /**
   * Stops the living animation and drops the gift grid reference when the activity is destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (this.livingAnimation != null) {
      livingAnimation.stop();
      livingAnimation = null;
    }
    if (this.giftRecycler != null) {
      this.giftRecycler.a();
      this.giftRecycler = null;
    }
  }

  /**
   * Fills the whole page from a fetched profile and stores it as userSimple for the click
   * handlers. A null profile is ignored, leaving the page as it was. It runs again after say-hello
   * and gift refreshes.
   */
  @Override
  public void onUserDetails(UserSimpleP user) {
    if (user != null) {
      this.userSimple = user;
      // The photo strip is built only when the album has at least one image; otherwise it stays as
      // the layout defines it.
      if (user.getAlbums() != null && user.getAlbums().size() > 0) {
        initPhotoList(user.getAlbums());
      }
      // The small avatar is drawn with all corners rounded by 5dp and a default placeholder; the
      // full avatar fills the circular background image.
      if (!TextUtils.isEmpty(this.userSimple.getAvatar_small_url())) {
        imagePresenter.displayRoundImage(this.userSimple.getAvatar_small_url(), photoImage, BaseUtils.dp2px(this, 5), RoundCornerTransformation.CornerType.ALL, com.app.hx_lib.R.drawable.avatar_default_round, null);
      }
      if (!TextUtils.isEmpty(this.userSimple.getAvatar_url())) {
        imagePresenter.displayImage(this.userSimple.getAvatar_url(), liveBgImage);
      }
      // A friend note takes priority, followed by the nickname in parentheses. For example, note N
      // with nickname K gives "N(K)"; with no nickname only N is shown; with no note only the
      // nickname is shown. The title bar mirrors the same text.
      if (!TextUtils.isEmpty(user.getFriend_note())) {
        if (!TextUtils.isEmpty(user.getNickname())) {
          nameText.setText(user.getFriend_note() + "(" + user.getNickname() + ")");
          titleTextview.setText(user.getFriend_note() + "(" + user.getNickname() + ")");
        } else {
          nameText.setText(user.getFriend_note());
          titleTextview.setText(user.getFriend_note());
        }
      } else {
        if (!TextUtils.isEmpty(user.getNickname())) {
          nameText.setText(user.getNickname());
          titleTextview.setText(user.getNickname());
        }
      }
      // Badge icons are added to the image row next to the name.
      AddUserBadgeUtil.addBadges(user, imgLayout, true);

      // The id line is written only when uid is positive, joining the parts with " | ". For
      // example, uid 1001, age "28" and an online text T give "ID：1001 | 28岁 | T". Missing parts
      // are dropped, and a non-positive uid leaves the text untouched.
      if (user.getUid() > 0) {
        if (!TextUtils.isEmpty(user.getAge())) {
          if (!TextUtils.isEmpty(user.getUser_online_time_text())) {
            idText.setText("ID：" + user.getUid() + " | " + user.getAge() + "岁" + " | " + user.getUser_online_time_text());
          } else {
            idText.setText("ID：" + user.getUid() + " | " + user.getAge() + "岁");
          }
        } else {
          if (!TextUtils.isEmpty(user.getUser_online_time_text())) {
            idText.setText("ID：" + user.getUid() + " | " + user.getUser_online_time_text());
          } else {
            idText.setText("ID：" + user.getUid());
          }
        }

      }
      // Syncs the side-panel black-list label and isBlacked with the server's value.
      setBlacked(user.isIs_blacked());

      // Without a monologue, another user's page builds a default text: the first default string,
      // then a place (the spouse province plus city when both are present, otherwise the basic
      // address), then the second string, boy or girl depending on whether sex is 0, and the third
      // string. The viewer's own page shows the default signature instead.
      if (!TextUtils.isEmpty(user.getMonologue())) {
        introduceText.setText(user.getMonologue());
      } else {
        if (presenter.getTargetId() > 0) {
          StringBuffer sb = new StringBuffer();
          sb.append(getString(com.app.hx_lib.R.string.txt_introduce_default_1));
          if (user.getSpouse() != null && !TextUtils.isEmpty(user.getSpouse().getSpouse_province_name()) && !TextUtils.isEmpty(user.getSpouse().getSpouse_city_name())) {
            sb.append(user.getSpouse().getSpouse_province_name() + user.getSpouse().getSpouse_city_name());
          } else {
            if (user.getBasic() != null && !TextUtils.isEmpty(user.getBasic().getAddress_name()) && !TextUtils.isEmpty(user.getBasic().getAddress_name())) {
              sb.append(user.getBasic().getAddress_name());
            }
          }
          if (user.getSex() == 0) {
            sb.append(getString(com.app.hx_lib.R.string.txt_introduce_default_2) + getString(com.app.hx_lib.R.string.txt_boy) + getString(com.app.hx_lib.R.string.txt_introduce_default_3));
          } else {
            sb.append(getString(com.app.hx_lib.R.string.txt_introduce_default_2) + getString(com.app.hx_lib.R.string.txt_girl) + getString(com.app.hx_lib.R.string.txt_introduce_default_3));
          }
          introduceText.setText(sb.toString());
        } else {
          introduceText.setText(getString(com.app.hx_lib.R.string.txt_my_signaturer_defult));
        }
      }

      //姓名认证
      if (user.getId_card_auth_status() == 1) {
        nameAuthIcon.setImageResource(R.drawable.icon_details_name_auth);
      } else {
        nameAuthIcon.setImageResource(R.drawable.icon_details_not_name_auth);
      }
      //房子认证
      if (user.getHouse_auth_status() == 1) {
        houseAuthIcon.setImageResource(R.drawable.icon_details_house_auth);
      } else {
        houseAuthIcon.setImageResource(R.drawable.icon_details_not_house_auth);
      }
      //车认证
      if (user.getCar_auth_status() == 1) {
        carAuthIcon.setImageResource(R.drawable.icon_details_car_auth);
      } else {
        carAuthIcon.setImageResource(R.drawable.icon_details_not_car_auth);
      }
      // Each non-empty basic field adds one tag, in a fixed order. Height counts only when it is
      // positive and is shown like "170cm". If basic is null, or no field is filled, a single "not
      // filled" tag is shown instead.
      boolean isHasBase = false;
      if (user.getBasic() != null) {
        List<String> basics = new ArrayList<String>();
        if (!TextUtils.isEmpty(user.getBasic().getMarried_name())) {
          basics.add(user.getBasic().getMarried_name());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getAge())) {
          basics.add(user.getBasic().getAge() + getString(com.app.hx_lib.R.string.txt_of_age));
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getBirthday())) {
          basics.add(user.getBasic().getBirthday());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getConstellation_text())) {
          basics.add(user.getBasic().getConstellation_text());
          isHasBase = true;
        }
        if (user.getBasic().getHeight() > 0) {
          basics.add(user.getBasic().getHeight() + "cm");
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getIncome_name())) {
          basics.add(user.getBasic().getIncome_name());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getAddress_name())) {
          basics.add(user.getBasic().getAddress_name());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getEdu_name())) {
          basics.add(user.getBasic().getEdu_name());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getChild())) {
          basics.add(getString(com.app.hx_lib.R.string.txt_have_children) + ":" + user.getBasic().getChild());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getWant_child_name())) {
          basics.add(getString(com.app.hx_lib.R.string.txt_want_children) + ":" + user.getBasic().getWant_child_name());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getIndustry_name())) {
          basics.add(user.getBasic().getIndustry_name());
          isHasBase = true;
        }
        if (!TextUtils.isEmpty(user.getBasic().getOccupation_name())) {
          basics.add(user.getBasic().getOccupation_name());
          isHasBase = true;
        }
        if (isHasBase) {
          fillTags(profileFlow, basics);
        } else {
          List<String> baseList = new ArrayList<String>();
          baseList.add(getString(com.app.hx_lib.R.string.txt_not_filled));
          fillTags(profileFlow, baseList);
        }
      } else {
        List<String> baseList = new ArrayList<String>();
        baseList.add(getString(com.app.hx_lib.R.string.txt_not_filled));
        fillTags(profileFlow, baseList);
      }
      // Partner-condition tags. A province adds a workplace tag, with the city appended when
      // present. An age or height range is added only when both bounds are positive; for example,
      // ages 25 and 30 give "25-30" plus the age suffix. With nothing filled, or no spouse data, a
      // single "unlimited" tag is shown.
      boolean isHasSpouse = false;
      if (user.getSpouse() != null) {
        List<String> spouses = new ArrayList<String>();
        if (!TextUtils.isEmpty(user.getSpouse().getSpouse_province_name())) {
          isHasSpouse = true;
          if (!TextUtils.isEmpty(user.getSpouse().getSpouse_city_name())) {
            spouses.add(getString(com.app.hx_lib.R.string.txt_workplace) + user.getSpouse().getSpouse_province_name() + user.getSpouse().getSpouse_city_name());
          }else {
            spouses.add(getString(com.app.hx_lib.R.string.txt_workplace) + user.getSpouse().getSpouse_province_name());
          }
        }
        if (user.getSpouse().getSpouse_age_min() > 0 && user.getSpouse().getSpouse_age_max() > 0) {
          spouses.add(user.getSpouse().getSpouse_age_min() + "-" + user.getSpouse().getSpouse_age_max() + getString(com.app.hx_lib.R.string.txt_of_age));
          isHasSpouse = true;
        }
        if (user.getSpouse().getSpouse_height_min() > 0 && user.getSpouse().getSpouse_height_max() > 0) {
          spouses.add(user.getSpouse().getSpouse_height_min() + "-" + user.getSpouse().getSpouse_height_max() + "cm");
          isHasSpouse = true;
        }
        if (!TextUtils.isEmpty(user.getSpouse().getSpouse_edu_name())) {
          isHasSpouse = true;
          spouses.add(user.getSpouse().getSpouse_edu_name());
        }
        if (!TextUtils.isEmpty(user.getSpouse().getSpouse_married_name())) {
          isHasSpouse = true;
          spouses.add(user.getSpouse().getSpouse_married_name());
        }
        if (!TextUtils.isEmpty(user.getSpouse().getSpouse_want_child_name())) {
          isHasSpouse = true;
          spouses.add(getString(com.app.hx_lib.R.string.txt_want_children) + ":" + user.getSpouse().getSpouse_want_child_name());
        }
        if (!TextUtils.isEmpty(user.getSpouse().getSpouse_income_name())) {
          isHasSpouse = true;
          spouses.add(user.getSpouse().getSpouse_income_name());
        }
        if (isHasSpouse) {
          fillTags(conditionFlow, spouses);
        } else {
          List<String> baseList = new ArrayList<String>();
          baseList.add(getString(com.app.hx_lib.R.string.txt_unlimited));
          fillTags(conditionFlow, baseList);
        }
      } else {
        List<String> baseList = new ArrayList<String>();
        baseList.add(getString(com.app.hx_lib.R.string.txt_unlimited));
        fillTags(conditionFlow, baseList);
      }
      //我喜欢
      if (TextUtils.isEmpty(user.getSong()) && TextUtils.isEmpty(user.getPerson())
          && TextUtils.isEmpty(user.getBook()) && TextUtils.isEmpty(user.getMovie())
          && TextUtils.isEmpty(user.getPlace())) {
        detailsLine.setVisibility(View.GONE);
        interestText.setVisibility(View.GONE);
        likeSongLayout.setVisibility(View.GONE);
        likePersonLayout.setVisibility(View.GONE);
        likeBookLayout.setVisibility(View.GONE);
        likeMovieLayout.setVisibility(View.GONE);
        likeCityLayout.setVisibility(View.GONE);
      } else {
        if (!TextUtils.isEmpty(user.getSong())) {
          likeSongText.setText(user.getSong());
        } else {
          likeSongLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getPerson())) {
          likePersonText.setText(user.getPerson());
        } else {
          likePersonLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getBook())) {
          likeBookText.setText(user.getBook());
        } else {
          likeBookLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(user.getMovie())) {
          likeMovieText.setText(user.getMovie());
        } else {
          likeMovieLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(user.getPlace())) {
          likeCityText.setText(user.getPlace());
        } else {
          likeCityLayout.setVisibility(View.GONE);
        }

      }

      // The live indicator appears only on another user's page, when that user is live and the
      // runtime flag does not hide live content; the animation is started only if it is not
      // already running.
      if (presenter.getTargetId() > 0) {
        if (user.isLive_status()) {
          if (BaseRuntimeData.getInstance().isHideLive()) {
            livingView.setVisibility(View.GONE);
          } else {
            livingView.setVisibility(View.VISIBLE);
            if (!BaseUtils.isEmpty(livingAnimation)) {
              if (!livingAnimation.isRunning()) {
                livingAnimation.start();
              }
            }
          }
        } else {
          livingView.setVisibility(View.GONE);
        }
      } else {
        livingView.setVisibility(View.GONE);
      }



      // Each level badge shows its frame and "LV." text only when its image URL is present. When
      // both URLs are missing, the level row becomes INVISIBLE, which keeps its space in the
      // layout.
      if (!TextUtils.isEmpty(user.getCharm_level_image_url()) && !user.getCharm_level_image_url().equals("")) {
        levelLayout.setVisibility(View.VISIBLE);
        charmFrame.setVisibility(View.VISIBLE);
        ImageView charmImage = (ImageView) charmFrame.findViewById(R.id.img_charm_bg);
        charmLevelText.setText("LV." + user.getCharm_level());
        imagePresenter.displayImage(user.getCharm_level_image_url(), charmImage);
      }
      if (!TextUtils.isEmpty(user.getWealth_level_image_url()) && !user.getWealth_level_image_url().equals("")) {
        levelLayout.setVisibility(View.VISIBLE);
        wealthFrame.setVisibility(View.VISIBLE);
        ImageView wealthImage = (ImageView) wealthFrame.findViewById(R.id.img_wealth_bg);

        wealthLevelText.setText("LV." + user.getWealth_level());
        imagePresenter.displayImage(user.getWealth_level_image_url(), wealthImage);
      }
      if (TextUtils.isEmpty(user.getCharm_level_image_url()) && TextUtils.isEmpty(user.getWealth_level_image_url())) {
        levelLayout.setVisibility(View.INVISIBLE);
      }
      // The guardian avatar is shown only when a URL is present.
      if (!TextUtils.isEmpty(user.getGuard_me_avatar_url())) {
        guardPhoto.setVisibility(View.VISIBLE);
        imagePresenter.displayImage(user.getGuard_me_avatar_url(), guardPhoto, com.app.hx_lib.R.drawable.avatar_default_round);
      } else {
        guardPhoto.setVisibility(View.GONE);
      }
      // The groups section shows the joined-group count and a vertical list built from the
      // profile's groups, or hides entirely when there are none.
      if (BaseUtils.isEmpty(user.getGroups())) {
        viewGroupsLine.setVisibility(View.GONE);
        mLinearGroupMore.setVisibility(View.GONE);
        groupListRecyclerView.setVisibility(View.GONE);
      } else {
        viewGroupsLine.setVisibility(View.VISIBLE);
        mLinearGroupMore.setVisibility(View.VISIBLE);
        tvGroupName.setText("加入的群聊（" + user.getGroup_num() + "）");
        groupListRecyclerView.setVisibility(View.VISIBLE);
        //设置布局管理器
        groupListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        OtherGroupListAdapter mSimpleDividerAdapter = new OtherGroupListAdapter(user.getGroups());
        groupListRecyclerView.setAdapter(mSimpleDividerAdapter);
      }
      // The bottom action buttons depend on the launch source and the relationship with the shown
      // user.
      setActionButtons(user);

      // The edit-note option appears for friends or single users, and the delete-friend option
      // only for friends.
      if (user.isFriend() || user.isIs_single_user()) {
        showView(changeNoteLayout);
      } else {
        hideView(changeNoteLayout);
      }
      if (user.isFriend()) {
        showView(deleteFriendLayout);
      } else {
        hideView(deleteFriendLayout);
      }

    }

  }

  /**
   * Chooses which of the three bottom buttons is visible. The viewer's own page shows none.
   * FROM_BROWSE shows say-hello to non-relatives and message to relatives. FROM_GREETING shows
   * message after a greeting and the like button before one. FROM_LIVE_ROOM shows message. Any
   * other source shows none.
   */
  private void setActionButtons(UserSimpleP user) {
    if (getDetailsPresenter().getTargetId() == 0) {
      hideView(sayHelloView);
      hideView(likeView);
      hideView(messageView);
    } else if (form.getFrom() == UserDetailsActivity.FROM_BROWSE) {
      if (!user.isRelative()) {
        showView(sayHelloView);
        hideView(likeView);
        hideView(messageView);
      } else {
        hideView(sayHelloView);
        hideView(likeView);
        showView(messageView);
      }
    } else if (form.getFrom() == UserDetailsActivity.FROM_GREETING) {
      if (user.isSaidHello()) {
        hideView(sayHelloView);
        hideView(likeView);
        showView(messageView);
      } else {
        hideView(sayHelloView);
        showView(likeView);
        hideView(messageView);
        // Starts a 3000 ms timer whose finish hides the like prompt; the pause and resume hooks do
        // nothing.
        TimeUtils.startTimer(this, 3000, new TimeUtils.OnPagePauseListener() {
          @Override
          public void onPagePause() {


          }

          @Override
          public void onPageResume() {

          }

          @Override
          public void onFinish() {
            likePromptLayout.setVisibility(View.GONE);

          }
        });
        likeText.setText(getString(com.app.hx_lib.R.string.attention));
      }
    } else if (form.getFrom() == UserDetailsActivity.FROM_LIVE_ROOM) {
      hideView(sayHelloView);
      hideView(likeView);
      showView(messageView);
    } else {
      hideView(sayHelloView);
      hideView(likeView);
      hideView(messageView);
    }
  }

  /**
   * Has an effect only on another user's page, where it swaps the follow icon and records the
   * state for onFollowOrEditClick.
   */
  public void setFollowed(boolean isFollowed) {
    if (this.presenter.getTargetId() > 0) {
      if (isFollowed) {
        followButton.setImageResource(R.drawable.img_details_followed);
      } else {
        followButton.setImageResource(R.drawable.img_details_follow);
      }
      this.isFollowed = isFollowed;
    }
  }

  @Override
  public void onFollowed() {
    setFollowed(true);
  }

  @Override
  public void onUnfollowed() {
    setFollowed(false);
  }

  /**
   * Builds the gift popup only when the response and its gift list are both non-empty; otherwise
   * giftPopup keeps its previous value. The info, the constant 4 and the ormosia value from the
   * response are passed to the popup.
   */
  @Override
  public void onGiftInfo(GiftInfoP giftInfo) {
    if (!BaseUtils.isEmpty(giftInfo) && !BaseUtils.isEmpty(giftInfo.getGifts())) {
      giftPopup = new PopupRoomGift(this, this);
      giftPopup.setGiftInfo(giftInfo, 4);
      giftPopup.setOrmosia(giftInfo.getOrmosia());
    }
  }

  /**
   * After a gift is sent, the popup closes, the details are fetched again so the page reflects the
   * gift, and the popup's ormosia value is updated from the response.
   */
  @Override
  public void onGivingGift(GivingGiftP givingGift) {
    giftPopup.dismiss();
    this.presenter.getUserDetails();
    if (!BaseUtils.isEmpty(giftPopup)) {
      giftPopup.setOrmosia(givingGift.getOrmosia());
    }
  }

  /**
   * A non-empty gift wall shows the grid and the load-more link, and hides the empty prompt and
   * the send-gift text. The show-count flag and the gift list are handed to the adapter.
   */
  @Override
  public void onGiftWall(GiftWallP giftWall) {
    if (this.giftRecycler != null) {
      this.giftRecycler.setVisibility(View.VISIBLE);
    }
    if (this.loadMoreText != null) {
      this.loadMoreText.setVisibility(View.VISIBLE);
    }
    if (this.noPromptView != null) {
      this.noPromptView.setVisibility(View.GONE);
    }
    if (this.sendGiftText != null) {
      this.sendGiftText.setVisibility(View.GONE);
    }
    this.giftAdapter.setShowGiftNum(giftWall.isIs_show_gift_num());
    this.giftAdapter.setGiftList(giftWall.getGift_lists());
  }

  /**
   * An empty wall hides the grid and the load-more link and shows the empty prompt. The send-gift
   * text appears only on another user's page.
   */
  @Override
  public void onGiftWallEmpty() {
    if (this.sendGiftText != null && this.presenter.getTargetId() > 0) {
      this.sendGiftText.setVisibility(View.VISIBLE);
    } else {
      this.sendGiftText.setVisibility(View.GONE);
    }
    if (this.giftRecycler != null) {
      this.giftRecycler.setVisibility(View.GONE);
    }
    if (this.loadMoreText != null) {
      this.loadMoreText.setVisibility(View.GONE);
    }
    if (this.noPromptView != null) {
      this.noPromptView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Updates the label and state, then posts an EventBusModel with code 17 so other subscribers can
   * react to the black-list change.
   */
  @Override
  public void onBlackResult(boolean isblack) {
    setBlacked(isblack);
    EventBusModel eventBusModel = new EventBusModel();
    eventBusModel.setCode(17);
    EventBus.getDefault().post(eventBusModel);
  }

  /**
   * Posts an EventBusModel with code 7 and the removed user's id, then closes the page.
   */
  @Override
  public void onDeleteFriend() {
    EventBusModel eventBusModel = new EventBusModel();
    eventBusModel.setCode(7);
    eventBusModel.setUser_id(userSimple.getId());
    EventBus.getDefault().post(eventBusModel);
    hideView(deleteFriendLayout);
    finish();
  }

  /**
   * An empty note is ignored, leaving the old name. Otherwise the note is stored and the name and
   * title are rebuilt in the same note(nickname) format that onUserDetails uses.
   */
  @Override
  public void onFriendNoteChanged(String friend_note) {
    if(!TextUtils.isEmpty(friend_note)){
      userSimple.setFriend_note(friend_note);
      if (!TextUtils.isEmpty(userSimple.getNickname())) {
        nameText.setText(friend_note+"(" + userSimple.getNickname()+")");
        titleTextview.setText(friend_note+"(" + userSimple.getNickname()+")");
      } else {
        nameText.setText(userSimple.getFriend_note());
        titleTextview.setText(userSimple.getFriend_note());
      }
    }

  }

  /**
   * The label switches between the cancel-black string and the black string, and the state is kept
   * so the next blackUser request carries it.
   */
  public void setBlacked(boolean isBlacked) {
    if (isBlacked) {
      defriendText.setText(getString(com.app.hx_lib.R.string.txt_cancle_lahei));
    } else {
      defriendText.setText(getString(com.app.hx_lib.R.string.black));
    }
    this.isBlacked = isBlacked;
  }


  /**
   * Assigned in initViews; hidden when the user has no interests at all.
   */
  private TextView interestText;

  /**
   * Clears the flow layout, then adds one grey, single-line, 13sp TextView per label, each 20dp
   * tall with a 20px right margin and 15px side padding. View ids are set to the indices 0 to n-1.
   * A null or empty list leaves the layout empty.
   */
  private void fillTags(FlowLayout mFlowLayout, List<String> labelNames) {
    mFlowLayout.removeAllViews();
    if (labelNames != null && labelNames.size() > 0) {
      for (int i = 0; i < labelNames.size(); i++) {
        ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) BaseUtils.dp2px(this, 20));
        mLayoutParams.setMargins(0, 0, 20, 0);
        TextView flag = new TextView(this);
        flag.setPadding(15, 0, 15, 0);
        flag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        flag.setText(labelNames.get(i));
        flag.setId(i);
        flag.setGravity(Gravity.CENTER);
        flag.setLines(1);
        flag.setTextColor(Color.parseColor("#808080"));
        flag.setBackgroundResource(R.drawable.shape_details_item_bg);
        mFlowLayout.addView(flag, mLayoutParams);
      }
    }
  }

  /**
   * Prompts the viewer to upload an avatar; the right button opens the head upload page, and the
   * left button only closes the dialog.
   */
  private void showUploadAvatarDialog() {
    DialogForm dialogForm = new DialogForm();
    dialogForm.setTitle(getResString(com.app.hx_lib.R.string.txt_kindly_reminder));
    dialogForm.setContent(getResString(com.app.hx_lib.R.string.uploading_the_avatar));
    dialogForm.setLeft_txt(getResString(com.app.hx_lib.R.string.cancel));
    dialogForm.setRight_txt(getResString(com.app.hx_lib.R.string.go_upload));
    BaseDialog.getInstance().showDialog(UserDetailsActivity.this, dialogForm, new IBaseDialogListener() {
      @Override
      public void rightListener() {
        BaseControllerFactory.getFunctionRouter().gotoUploadHead();
      }

      @Override
      public void leftListener() {

      }
    });
  }

  /**
   * Called by PopupRoomGift when a gift is chosen. A back gift builds a GivingBackP and an
   * ordinary gift builds a GivingGiftP, both with the shown user's id as a string and the constant
   * 4. A matchmaker id is added only when positive; for example, a value of 0 sends no matchmaker
   * id.
   */
  @Override
  public void onSendGift(int gift_id, int number, boolean isBackGift) {
    if (isBackGift) {
      GivingBackP givingBack = new GivingBackP(gift_id, number, String.valueOf(userSimple.getId()), 4);

      if (matchmakerId > 0) {
        givingBack.setMatchmaker_id(matchmakerId);
      }
      this.presenter.givingBack(givingBack);
    } else {
      GivingGiftP givingGift = new GivingGiftP(gift_id, number, 0, String.valueOf(userSimple.getId()), 4);

      if (matchmakerId > 0) {
        givingGift.setMatchmaker_id(matchmakerId);
      }
      this.presenter.givingGift(givingGift);
    }
  }

}
