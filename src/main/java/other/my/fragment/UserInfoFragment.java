/*
 * Shows the current user's profile page, with avatar, badges, levels, guard, photo strip, menu
 * entries and counters, and routes each tap to another screen. Data flows from
 * UserInfoPresenter.getUserInfo into showUserInfo, which fills the views, filters the menu list
 * and puts a placeholder at the front of the album list. The fetch runs when the fragment first
 * becomes visible, when an EventBus SimpleForm reports an edited profile, and when the album
 * screen started with request code 452 returns. The fragment registers with the default EventBus
 * while creating its view and unregisters in onDestroy.
 */
package other.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.form.PhotoForm;
import com.app.form.SimpleForm;
import com.app.imagePicker.bean.ImageItem;
import com.app.imagePicker.ui.ImagePreviewYLActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollListView;
import com.wyb.otherpagelib.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import other.my.AlbumMoreActivity;
import other.my.adapter.MineMenuAdapter;
import other.my.adapter.PhotoGalleryAdapter;
import other.my.iview.IUserInfoView;
import other.my.presenter.UserInfoPresenter;

/**
 * 我的界面
 */

public class UserInfoFragment extends BaseFragment implements View.OnClickListener,IUserInfoView {
    private RelativeLayout headerLayout;
    private CircleImageView avatarView;
    private ImageView authIcon;
    private LinearLayout badgeLayout;
    private TextView nicknameText, userIdText, signatureText;
    private NoScrollListView menuList;
    private MineMenuAdapter menuAdapter;
    /**
     * Backing list shared with menuAdapter. showUserInfo clears and refills it in place, and
     * notifyDataSetChanged makes the adapter show the new entries.
     */
    private List<MenuConfigB> menuConfigs;
    /**
     * Starts as an empty UserSimpleP, so clicks made before the first response find a non-null
     * object. Each non-null result passed to showUserInfo replaces it.
     */
    private UserSimpleP userInfo;
    private View visitorRedDot, followRedDot,giftRedDot;
    private View spareView;
    private TextView charmLevelText, wealthLevelText;
    private FrameLayout charmFrame, wealthFrame;
    private LinearLayout levelLayout;
    private CircleImageView guardAvatarView;
    private ImageView guardBgView;
    private TextView ageText;
    private TextView copyUserIdText;
    /**
     * Kept from onAttach and used for the photo strip's layout manager and adapter.
     */
    private Context context;
    private Banner banner = null;
    private UserInfoPresenter presenter = null;
    private RecyclerView photoRecycler;
    /**
     * Created the first time showUserInfo reaches the album block. Later calls only hand it new
     * data through setData.
     */
    PhotoGalleryAdapter photoAdapter;
    private TextView ormosiaNumText;
    private ImagePresenter imagePresenter = new ImagePresenter(-1);

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            // initViews passes this field to MineMenuAdapter and loadUserInfo calls it directly,
            // so getPresenter must run before the view is built.
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(SimpleForm simpleForm) {

        // Only profile-edit events cause a reload, and any other SimpleForm is ignored.
        // ThreadMode.MAIN delivers the event on the main thread, so the views can be updated here.
        if (null != simpleForm && simpleForm.isEditProfile()){
            loadUserInfo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != context){
            this.context = context;
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        loadUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        setRootView(view);
        menuConfigs = new ArrayList<>();
        userInfo = new UserSimpleP();
        initViews(view);
        // The guard avoids registering twice when the view is created again for the same instance,
        // which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void initViews(View view) {
        headerLayout = (RelativeLayout) view.findViewById(R.id.header1);
        banner = (Banner) view.findViewById(R.id.banner_user);
        avatarView = (CircleImageView) view.findViewById(R.id.img_user_photo);
        avatarView.setBorder(8, 8);
        nicknameText = (TextView) view.findViewById(R.id.tv_user_name);
        userIdText = (TextView) view.findViewById(R.id.tv_user_id);
        signatureText = (TextView) view.findViewById(R.id.tv_user_signature);
        authIcon = (ImageView) findViewById(R.id.iv_auth_pic);
        badgeLayout = (LinearLayout) findViewById(R.id.ll_img);
        ageText = (TextView) findViewById(R.id.txt_age);
        copyUserIdText = (TextView) findViewById(R.id.txt_copy_userid);
        visitorRedDot = findViewById(R.id.view_visitor_red_dot);
        followRedDot = findViewById(R.id.view_follow_red_dot);
        giftRedDot = findViewById(R.id.view_gift_red_dot);

        charmLevelText = (TextView) findViewById(R.id.txt_charm_level);
        wealthLevelText = (TextView) findViewById(R.id.txt_wealth_level);
        charmFrame = (FrameLayout) findViewById(R.id.frame_charm);
        wealthFrame = (FrameLayout) findViewById(R.id.frame_wealth);
        levelLayout = (LinearLayout) findViewById(R.id.layout_level);

        guardAvatarView = (CircleImageView) findViewById(R.id.img_user_gurad);
        guardBgView = (ImageView) findViewById(R.id.iv_guard_bg);
        menuList = (NoScrollListView) findViewById(R.id.list_user_menu);
        menuAdapter = new MineMenuAdapter(getActivity(), menuConfigs, presenter);
        menuList.setAdapter(menuAdapter);
        view.findViewById(R.id.iv_user_edit).setOnClickListener(this);
        view.findViewById(R.id.rl_my_member).setOnClickListener(this);
        view.findViewById(R.id.rl_my_auth).setOnClickListener(this);
        view.findViewById(R.id.rl_user_visitor).setOnClickListener(this);
        view.findViewById(R.id.rl_user_follow).setOnClickListener(this);
        view.findViewById(R.id.rl_user_gift).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_car).setOnClickListener(this);
        view.findViewById(R.id.rl_guard).setOnClickListener(this);
        view.findViewById(R.id.txt_edit_profile).setOnClickListener(this);
        view.findViewById(R.id.rl_my_ormosia).setOnClickListener(this);
        copyUserIdText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        charmFrame.setOnClickListener(this);
        wealthFrame.setOnClickListener(this);
        photoRecycler = (RecyclerView) findViewById(R.id.recy_photo);
        // Horizontal strip. Its adapter is attached only once showUserInfo has album data.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(manager);
        ormosiaNumText = (TextView) findViewById(R.id.txt_ormosia_num);

    }

    private void loadUserInfo() {
        presenter.getUserInfo();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_user_photo) {
            ArrayList<ImageItem> list = new ArrayList<>();
            // The preview opens only when an avatar URL is known. The stored URL is passed through
            // RuntimeData.getURL before it goes into the single-item list.
            if (!BaseUtils.isEmpty(userInfo) && !TextUtils.isEmpty(userInfo.getAvatar_url())) {
                list.clear();
                list.add(new ImageItem(RuntimeData.getInstance().getURL(userInfo.getAvatar_url())));

                Intent intent = new Intent(getActivity(), ImagePreviewYLActivity.class);
                intent.putExtra("extra_image_items", list); //设置图片数据
                intent.putExtra("selected_image_position", 0);//设置开始的位置
                // Request code 101 gets no handling in onActivityResult, which reacts only to 452.
                startActivityForResult(intent, 101);
            }

        } else if (id == R.id.iv_user_edit || id == R.id.txt_edit_profile) {
            BaseControllerFactory.getFunctionRouter().goEidtProfile();
        } else if (id == R.id.rl_my_member) {
            BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/my_vip");
        } else if (id == R.id.rl_my_auth) {
            BaseControllerFactory.getFunctionRouter().goMyAuth();
        } else if (id == R.id.rl_user_visitor) {
            // Visitor and follow taps only hide their red dots, while the gift tap also opens the
            // gift screen.
            visitorRedDot.setVisibility(View.GONE);
        } else if (id == R.id.rl_user_follow) {
            followRedDot.setVisibility(View.GONE);
        } else if (id == R.id.rl_user_gift) {
            giftRedDot.setVisibility(View.GONE);
            BaseControllerFactory.getFunctionRouter().goUserGift();
        } else if (id == R.id.rl_setting) {
            BaseControllerFactory.getFunctionRouter().goSetting();
        } else if (id == R.id.frame_charm) {
            BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/charm_level");
        } else if (id == R.id.frame_wealth) {
            BaseControllerFactory.getFunctionRouter().openWeex("url://m/users/wealth_level");
        } else if (id == R.id.rl_car) {
            BaseControllerFactory.getFunctionRouter().gotoMyShopCar();
        } else if (id == R.id.rl_guard) {
            BaseControllerFactory.getFunctionRouter().goToUserGuard();
        }else if (id == R.id.rl_my_ormosia){
            presenter.getAppController().getFunctionRouter().openWeex("url://m/users/my_ormosia");
        }else if (id == R.id.txt_copy_userid){
            // Uses the android.text ClipboardManager. The int uid becomes text through
            // concatenation, so 12345 becomes "12345".
            ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService( Context.CLIPBOARD_SERVICE);
            cmb.setText(userInfo.getUid()+"");
            showToast("复制成功");
        }
    }

    /**
     * Updates only the avatar and the auth icon, using the full avatar URL, while showUserInfo
     * uses the 100x100 URL.
     */
    public void showUserAvatar(UserSimpleP info) {
        if (null != info) {
            if (!TextUtils.isEmpty(info.getAvatar_url())){
                imagePresenter.displayImage(info.getAvatar_url(),avatarView, R.drawable.avatar_default_round);
            }

            // The icon shows only when avatar_auth equals 3, and any other value hides it.
            if (info.getAvatar_auth() == 3) {
                authIcon.setVisibility(View.VISIBLE);

            } else {
                authIcon.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void showUserInfo(UserSimpleP info) {
        if (null != info) {
            userInfo = info;
            // Cleared even when the new config is empty, so stale entries do not remain.
            menuConfigs.clear();
            // 去掉不显示的菜单和“my_ormosia”菜单
            if (info.getMenu_config() != null && info.getMenu_config().size() > 0){
                // Removes entries in place from the response's own list. The i-- re-checks the
                // index that the next element shifted into. For example, with [hidden, shown],
                // index 0 is removed and i drops to -1 and then rises to 0, which checks the shown
                // item now at index 0.
                for (int i = 0 ; i<info.getMenu_config().size();i++){
                    // A null type counts as not "my_ormosia", so only the show flag decides for
                    // that entry.
                    if (!info.getMenu_config().get(i).isShow() || (info.getMenu_config().get(i).getType()==null?false:info.getMenu_config().get(i).getType().equals("my_ormosia"))){
                        info.getMenu_config().remove(i);
                        i--;
                    }
                }
                if (info.getMenu_config().size() == 0){
                    menuList.setVisibility(View.GONE);
                }else {
                    menuList.setVisibility(View.VISIBLE);
                }
                menuConfigs.addAll(info.getMenu_config());
                menuAdapter.notifyDataSetChanged();
            }else {
                menuList.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(info.getAvatar_100x100_url())) {
                imagePresenter.displayImage(info.getAvatar_100x100_url(),avatarView, R.drawable.avatar_default_round);
            }
            if (info.getAvatar_auth() == 3) {
                authIcon.setVisibility(View.VISIBLE);
            } else {
                authIcon.setVisibility(View.GONE);
            }

            AddUserBadgeUtil.addBadges(info,badgeLayout,true);

            // Empty fields keep the previous text rather than clearing it. The same holds for the
            // uid, age and signature below.
            if (!TextUtils.isEmpty(info.getNickname())) {
                nicknameText.setText(info.getNickname());
            }
            // A uid of 0 or less keeps the previous ID text.
            if (info.getUid() > 0) {
                userIdText.setText("ID："+info.getUid());
            }

            if (!TextUtils.isEmpty(info.getAge())) {
                ageText.setText(info.getAge() + "岁");
            }

            if (!TextUtils.isEmpty(info.getMonologue())) {
                signatureText.setText(info.getMonologue());
            }

            if (photoRecycler != null){
                if (info.getAlbums() != null){
                    // A blank AlbumB is added, at the front when the list has items, before the
                    // list goes to the adapter, so the strip always has at least one item. Each
                    // call adds one more to the list it receives.
                    if (info.getAlbums().size() == 0){
                        info.getAlbums().add(new AlbumB());
                    }else
                    info.getAlbums().add(0,new AlbumB());
                }
                if (photoAdapter != null){
                    photoAdapter.setData(info.getAlbums());
                }

                if (photoAdapter == null) {
                  // onItemClick collects the entries whose image URL is not null into a PhotoForm
                  // and opens AlbumMoreActivity with request 452, so returning from it causes a
                  // reload.
                  photoAdapter = new PhotoGalleryAdapter(context, info.getAlbums()) {
                         @Override
                         protected void onItemClick(int position) {
                             PhotoForm photoForm = new PhotoForm();
                             List<AlbumB> list = new ArrayList<>();
                             for (int i = 0 ; i<info.getAlbums().size() ; i++){
                                 if (info.getAlbums().get(i).getImage_url()!=null){
                                     list.add(info.getAlbums().get(i));
                                 }
                             }
                             photoForm.setPhoto_list(list);
                             goToForResult(AlbumMoreActivity.class, photoForm,452);
                         }

                     };
                    photoRecycler.setAdapter(photoAdapter);
                }
            }


            // Each red dot shows only when its count is above zero.
            if (info.getVisit_num() > 0) {
                visitorRedDot.setVisibility(View.VISIBLE);
            } else {
                visitorRedDot.setVisibility(View.GONE);
            }
            if (info.getFollower_num() > 0) {
                followRedDot.setVisibility(View.VISIBLE);
            } else {
                followRedDot.setVisibility(View.GONE);
            }
            if (info.getGift_num() > 0){
                giftRedDot.setVisibility(View.VISIBLE);
            }else {
                giftRedDot.setVisibility(View.GONE);
            }



            // The level row and each frame become visible only when a level image URL exists.
            // Nothing here hides them again, so once shown they stay visible for later responses.
            if (!TextUtils.isEmpty(info.getCharm_level_image_url()) && !info.getCharm_level_image_url().equals("")) {
                levelLayout.setVisibility(View.VISIBLE);
                charmFrame.setVisibility(View.VISIBLE);
                ImageView imgCharm = (ImageView) charmFrame.findViewById(R.id.img_charm_bg);
                charmLevelText.setText("LV." + info.getCharm_level());
                imagePresenter.displayImage(info.getCharm_level_image_url(), imgCharm);
            }
            if (!TextUtils.isEmpty(info.getWealth_level_image_url()) && !info.getWealth_level_image_url().equals("")) {
                levelLayout.setVisibility(View.VISIBLE);
                wealthFrame.setVisibility(View.VISIBLE);
                ImageView imgWealth = (ImageView) wealthFrame.findViewById(R.id.img_wealth_bg);
                wealthLevelText.setText("LV." + info.getWealth_level());
                imagePresenter.displayImage(info.getWealth_level_image_url(), imgWealth);
            }
            // Without a guard avatar, the guard avatar view is hidden and the background falls
            // back to the no-guard drawable.
            if (!TextUtils.isEmpty(info.getGuard_me_avatar_url())) {
                guardBgView.setImageResource(R.drawable.img_details_guard_bg_1);
                guardAvatarView.setVisibility(View.VISIBLE);
                imagePresenter.displayImage(info.getGuard_me_avatar_url(), guardAvatarView);
            } else {
                guardAvatarView.setVisibility(View.GONE);
                guardBgView.setImageResource(R.drawable.img_user_no_guard);
            }
            // Zero or a negative count clears the text, while 8 shows as "8颗".
            if (info.getOrmosia()>0){
                ormosiaNumText.setText(info.getOrmosia()+"颗");
            }else {
                ormosiaNumText.setText("");
            }

            // Posts an EventBusModel with code 16 at most once per fragment instance, the first
            // time a response asks for the avatar reminder.
            if(!remindShown && info.isIs_remind_avatar()){
                EventBusModel eventBusModel = new EventBusModel();
                eventBusModel.setCode(16);
                EventBus.getDefault().post(eventBusModel);
                remindShown = true;
            }
        }
    }

    /**
     * Set after the first reminder and never reset, so a view recreated in the same instance does
     * not post it again.
     */
    private boolean remindShown = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 根据上面发送过去的请求码来区分
        super.onActivityResult(requestCode, resultCode, data);
        // 452 matches the AlbumMoreActivity launch from the photo strip, and other codes such as
        // 101 are ignored.
        if (requestCode == 452) {
            //返回后刷新
            loadUserInfo();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
