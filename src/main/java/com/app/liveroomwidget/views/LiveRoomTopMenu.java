/*
 * Drives the top bar of a live chat room: the host avatar and name, the online count, a horizontal
 * strip of room users, a share button and a "more" popup menu. Views are looked up once in the
 * constructor. Clicks either go to the onLiveRoomTopMenuListener set through setListener or are
 * handled directly through the presenter, AgoraHelper or the function router. setUsers takes the
 * user list that addOrRefreshUser and removeUser then edit in place and push back to the adapter,
 * so setUsers must run before those edits have any effect. roomType decides which popup entries
 * appear and which type a switch request asks for.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.agoralib.AgoraHelper;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.RoomUserListAdapter;
import com.app.liveroomwidget.base.BaseRoomActivity;
import com.app.liveroomwidget.model.bean.LiveRoomUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.BaseConst;
import com.app.model.protocol.ShareDetailsP;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.umengShare.UmengShareManager;
import com.app.util.MLog;
import com.app.widget.CircleImageView;

import java.util.Iterator;
import java.util.List;

/**
 * DESC：聊天房间的导航栏
 */


public class LiveRoomTopMenu {
    /**
     * Room type codes that roomType is compared against. The default value 1 has no constant here,
     * but it still controls the minimize entry and the host camera entries in showMoreMenu.
     */
    public static final int ROOM_TYPE_VIP = 3;
    public static final int ROOM_TYPE_MATCHMAKER = 4;
    public static final int ROOM_TYPE_PICTURE = 5;
    private ImagePresenter imagePresenter = new ImagePresenter(0);
    private RelativeLayout hostInfoLayout;
    private CircleImageView hostAvatar;
    private TextView roomTitle, personCountText;
    private ImageView followStatus,vipShareButton;
    private ImageView moreOptionsButton;
    private Context context;
    private RecyclerView userListView;
    /**
     * Stays null until setUsers receives a non-null list. Until then, addUser and removeUser
     * change nothing.
     */
    private List<LiveRoomUserB> users;
    private RoomUserListAdapter userListAdapter;
    /**
     * Stays 1 until setRoomType is called. showMoreMenu reads it on every open.
     */
    private int roomType = 1;
    private LiveRoomPresenter presenter;
    /**
     * Used as the query value for the rank and complaint pages. It is 0 unless setRoomId ran
     * first.
     */
    private int roomId = 0;
    /**
     * Built on the first successful share tap and reused after that.
     */
    private PopupWindow sharePopup;
    private UserDetailsCardDialog userDetailsDialog;
    private onLiveRoomTopMenuListener listener;
    /** 最大用户数量*/
    private int maxUserCount = 20;
    public void setListener(onLiveRoomTopMenuListener listener) {
        this.listener = listener;
    }
    /**
     * rootView must contain every id looked up in initViews, because click listeners are attached
     * right after the lookups.
     */
    public LiveRoomTopMenu(Context context, View rootView, LiveRoomPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        initViews(rootView);
        setClickListeners();
    }

    private void initViews(View rootView) {
        hostInfoLayout=rootView.findViewById(R.id.rl_host_info);
        hostAvatar = rootView.findViewById(R.id.civ_host_avatar);
        hostAvatar.setCornerRadius(8, 8);//设置圆角参数
        roomTitle = rootView.findViewById(R.id.txt_room_title);
        personCountText = rootView.findViewById(R.id.txt_room_persol);
        followStatus = rootView.findViewById(R.id.img_follow_status);
        userListView = rootView.findViewById(R.id.recy_room_persols);
        moreOptionsButton = rootView.findViewById(R.id.img_more_options);
        hostInfoLayout =  rootView.findViewById(R.id.rl_host_info);
        vipShareButton =  rootView.findViewById(R.id.img_vip_share);
    }

    private void setClickListeners() {

        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(moreOptionsButton);
            }
        });
        hostInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (null == listener) return;
                listener.onHostInfoClick();
            }
        });
        vipShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap fetches share details asynchronously and caches the popup only
                // when the response is non-null and reports no error. A failed fetch leaves
                // sharePopup null, so the next tap retries, while later taps after a success reuse
                // the cached popup without a new request.
                if (null==sharePopup) {
                    presenter.loadShareDetails(new RequestDataCallback<ShareDetailsP>() {
                        @Override
                        public void dataCallback(ShareDetailsP p) {
                            if (p!=null&&p.isErrorNone()){
                                // The cast requires this menu to be constructed with a
                                // BaseRoomActivity as its context.
                                sharePopup = UmengShareManager.getInstance().createSharePopup((BaseRoomActivity)context,p);
                                sharePopup.showAtLocation(vipShareButton, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    });
                } else {
                    sharePopup.showAtLocation(vipShareButton, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Only the matchmaker type changes the share button and count visibility; other types leave
     * them as the layout set them. The user strip is hidden for every type, even when setUsers has
     * already filled it.
     */
    public void setRoomType(int type) {

        roomType = type;
        if (type == ROOM_TYPE_MATCHMAKER){
            vipShareButton.setVisibility(View.VISIBLE);
            personCountText.setVisibility(View.GONE);
        }
        userListView.setVisibility(View.GONE);
    }
    public void bindHostInfo(UserBasicInfo profile) {
        // Each field is applied only when non-empty, so an empty avatar URL or nickname keeps
        // whatever was shown before instead of clearing it. profile must be non-null.
        if (!TextUtils.isEmpty(profile.getAvatar_small_url()))
            imagePresenter.displayImage(profile.getAvatar_small_url(),hostAvatar, getDefaultAvatarRes(profile.getSex()));
        if (!TextUtils.isEmpty(profile.getNickname()))
            roomTitle.setText(profile.getNickname());
    }

    /**
     * 设置在线用户数据
     * @param users
     */
    public void setUsers(List<LiveRoomUserB> users) {
        // A null list is ignored, so the previous list and adapter content stay on screen.
        if (null==users) return;
        this.users = users;
        // The adapter and the horizontal layout manager are created on the first call only. Later
        // calls just hand the new list to the existing adapter.
        if (userListAdapter == null) {
            userListAdapter = new RoomUserListAdapter() {
                @Override
                protected void onItemClick(UserBasicInfo userBasicInfo) {
                    UserSimpleP person = UserControllerImpl.getInstance().getCurrentUser();
                    // Tapping your own entry does nothing, and so does any tap while no current
                    // user is known. Otherwise the tapped user goes to the listener.
                    if (person == null || person.getId() == userBasicInfo.getUser_id() ) return;
                    if (null == listener) return;
                    listener.onUserClick(userBasicInfo);
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            userListView.setLayoutManager(layoutManager);
            userListView.setAdapter(userListAdapter);
        }
        userListAdapter.setData(this.users);
    }

    /**
     * 设置在线人数
     * @param liveNums
     */
    public void setOnlineCount(int liveNums) {

        MLog.debug(BaseConst.DEBUG_TAG, "setLiveNums():" + liveNums);
        // Zero or a negative count leaves the last shown value. For example, calling with 12 and
        // then 0 keeps "12" on screen.
        if (liveNums > 0) {
            personCountText.setText(liveNums + "");
        }

    }

    private int getDefaultAvatarRes(int sex) {
        // Only sex 0 maps to the boy placeholder. Every other value, unknown codes included, gets
        // the girl placeholder.
        if (sex == 0) {
            return R.drawable.img_boy_default;
        }
        return R.drawable.img_gril_default;
    }

    /**
     * Inflates a fresh popup on every call, sets each entry's visibility from host status, seat
     * status and roomType, and routes every entry except kickOut through one shared click listener
     * that dispatches by view id.
     */
    public void showMoreMenu(View v) {

        View view = View.inflate(context, R.layout.pop_more_behavior, null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupStyle(popupWindow);
        TextView switchVipRoom =  view.findViewById(R.id.txt_switch_vip_room);
        TextView exitRoom =  view.findViewById(R.id.txt_exit_room);
        TextView lockRoom =  view.findViewById(R.id.txt_lock_room);
        TextView switchC =  view.findViewById(R.id.txt_switch_camera);
        TextView beauty =  view.findViewById(R.id.txt_beatiful);
        TextView reportBehavior =  view.findViewById(R.id.txt_report_behavior);
        TextView kickOut =  view.findViewById(R.id.txt_close_pic);//关闭图片
        TextView myGift = view.findViewById(R.id.txt_my_gift);//我的礼物
        // Camera entries appear when the current user is on a seat, or when the host is in a room
        // whose type is not 1. For example, a host in type 4 sees them, while a host in type 1 who
        // is not seated does not.
        if (presenter.isCurrentUserOnSeat() || (presenter.isHostUser() && roomType != 1)) {
            switchC.setVisibility(View.VISIBLE);
            beauty.setVisibility(View.VISIBLE);
            if (roomType != ROOM_TYPE_PICTURE) {//只有图片房才显示关闭图片
                kickOut.setVisibility(View.GONE);
            } else {
                kickOut.setVisibility(View.VISIBLE);
            }
        } else {
            switchC.setVisibility(View.GONE);
            beauty.setVisibility(View.GONE);
            kickOut.setVisibility(View.GONE);
        }
        // The label reflects the current beauty state, so the same entry works as a toggle in
        // either direction.
        if (AgoraHelper.getInstance().isBeautyEnabled()) {
            beauty.setText("关闭美颜");
        } else {
            beauty.setText("打开美颜");
        }
        // Only the host in a type 3 or type 4 room sees the switch entry. Its label depends on
        // which of the two types the room currently has.
        if (presenter.isHostUser()) {
            if (roomType == 3 || roomType == 4) {
                switchVipRoom.setVisibility(View.VISIBLE);
                if (roomType == 3) {
                    switchVipRoom.setText("切换贵宾房");
                } else {
                    switchVipRoom.setText("切换红娘房");
                }
            } else {
                switchVipRoom.setVisibility(View.GONE);
            }
        }
        else {
            switchVipRoom.setVisibility(View.GONE);
        }
        View txtMinimize =  view.findViewById(R.id.txt_minimize);//最小化
        TextView rankIcon =  view.findViewById(R.id.txt_rank_icon);//排行榜图标设置
        popupWindow.setContentView(view);

        //判断显示退出房间或者关闭房间
        if (presenter.isHostUser()) {
            // The host gets the close-room text and everyone else the exit-room text. Both use the
            // same txt_exit_room handler, which calls onExitRoom.
            exitRoom.setText(context.getResources().getString(R.string.close_room));
            if (roomType == ROOM_TYPE_MATCHMAKER){//红娘房才显示我的礼物
                myGift.setVisibility(View.VISIBLE);
            } else {
                myGift.setVisibility(View.GONE);
            }
        } else {
            exitRoom.setText(context.getResources().getString(R.string.exit_room));

            myGift.setVisibility(View.GONE);
        }
        kickOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current user's own id, taken from the presenter, to the listener.
                listener.onUserKick(presenter.getCurrentUser().getId());

                popupWindow.dismiss();
            }
        });

        // The host never sees the report entry.
        if (presenter.isHostUser()) {
            reportBehavior.setVisibility(View.GONE);
            kickOut.setVisibility(View.GONE);
        }
        if (roomType == ROOM_TYPE_VIP) {//VIP房不能锁房
            lockRoom.setVisibility(View.GONE);
        }

        // The minimize entry exists only in type 1 rooms.
        if (roomType == 1) {
            txtMinimize.setVisibility(View.VISIBLE);
        } else {
            txtMinimize.setVisibility(View.GONE);
        }
        beauty.setVisibility(View.GONE);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // Dispatches by view id. Every branch that does not return early falls through to
                // the dismiss at the end. The listener-based branches return before that dismiss
                // when no listener is set, so the popup stays open in that case.
                int viewId = view.getId();
                if (viewId == R.id.txt_switch_vip_room) {
                    if (null == listener) return;
                    // Requests the opposite type: 3 asks for 4, and 4 asks for 3. Any other type
                    // requests nothing.
                    if (roomType == ROOM_TYPE_VIP) {

                        listener.onSwitchRoomType(ROOM_TYPE_MATCHMAKER);
                    } else if (roomType == ROOM_TYPE_MATCHMAKER) {

                        listener.onSwitchRoomType(ROOM_TYPE_VIP);
                    }
                } else if (viewId == R.id.txt_beatiful) {
                    // The state is read before it is flipped, so the toast reports the new state.
                    // For example, enabled true turns beauty off and shows the "closed" message.
                    boolean enabled = AgoraHelper.getInstance().isBeautyEnabled();
                    AgoraHelper.getInstance().setBeautyEnabled(!enabled);
                    presenter.getView().showToast(enabled ? "美颜效果已关闭!" : "美颜效果已开启!");

                } else if (viewId == R.id.txt_switch_camera) {
                    AgoraHelper.getInstance().switchCamera();
                }else if (viewId == R.id.txt_rank_icon) {
                    BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/rooms/rank_list?id=" + roomId);
                } else if (viewId == R.id.txt_report_behavior) {
                    popupWindow.dismiss();
                    presenter.getAppController().getFunctionRouter().openWeex("url://m/complaints?room_id="+roomId);
                    presenter.getView().showToast("举报");
                } else if (viewId == R.id.txt_exit_room) {
                    if (null == listener) return;
                    listener.onExitRoom();
                } else if (viewId == R.id.txt_minimize) {
                    if (null == listener) return;
                    listener.onMinimize();
                }else if (viewId == R.id.txt_my_gift) {
                    BaseControllerFactory.getFunctionRouter().goUserGift();
                }
                popupWindow.dismiss();
            }
        };

        kickOut.setVisibility(View.GONE);
        switchVipRoom.setOnClickListener(clickListener);
        beauty.setOnClickListener(clickListener);

        switchC.setOnClickListener(clickListener);
        rankIcon.setOnClickListener(clickListener);
        reportBehavior.setOnClickListener(clickListener);
        exitRoom.setOnClickListener(clickListener);
        txtMinimize.setOnClickListener(clickListener);
        myGift.setOnClickListener(clickListener);

        // On Android N (API 24) and later, the popup is placed explicitly: right-aligned, with its
        // top at the anchor's window y plus the anchor height. For example, an anchor at y=60 with
        // height 40 puts the top at y=100. Older versions use showAsDropDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 0, location[1] + v.getHeight());
        } else {
            popupWindow.showAsDropDown(v);
        }
    }

    private void setPopupStyle(PopupWindow popupWindow) {
        // Focusable plus outside-touchable with a transparent background lets a tap outside the
        // content close the popup without drawing any backdrop.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_pop_menu);
    }

    /**
     * 如果用户没有在房间中，则添加
     * @param user
     */
    public void addOrRefreshUser(UserBasicInfo user){
        // An existing match is left untouched; its fields are not refreshed. The scan and the
        // insert run inside one synchronized block on this object, so two calls on this instance
        // cannot both add the same user.
        boolean userExist = false;
        synchronized (this) {
            if (null != users && users.size() > 0) {
                for (LiveRoomUserB sitUser : users) {
                    // Compares the stored id with both user_id and id. addUser stores whichever
                    // one it picked, so either field can carry the identity.
                    if (sitUser.getId() == user.getUser_id() || sitUser.getId() == user.getId()) {
                        userExist = true;//用户已经存在
                        break;
                    }
                }
            }
            if (!userExist) {
                addUser(user);
            }
        }
    }
    private void addUser(UserBasicInfo user) {
        LiveRoomUserB dUser = new LiveRoomUserB();
        // user_id is used when it is positive, otherwise id. For example, user_id 0 and id 57
        // stores 57.
        if (user.getUser_id() > 0){
            dUser.setId(user.getUser_id());
        } else {
            dUser.setId(user.getId());
        }

        dUser.setAvatar_small_url(user.getAvatar_small_url());
        dUser.setNickname(user.getNickname());
        dUser.setSex(user.getSex());
        dUser.setCity_name(user.getAddress_name());
        dUser.setHeight(user.getHeight());
        dUser.setAge(user.getAge());
        if (null != users) {
            if (users.size() == 0) {
                users.add(dUser);
            } else {
                // When the current user is first in the list, a newcomer goes right after them so
                // self stays on top. Otherwise the newcomer goes to the front. For example, [self,
                // A] plus B gives [self, B, A].
                if (users.get(0).getId() == presenter.getSelfProfile().getId()) {
                    users.add(1, dUser);
                } else {
                    users.add(0, dUser);
                }
            }

            // Trims a single entry, so a list at the 20-user limit stays at 20 after an add (21
            // becomes 20). A list that setUsers handed in already larger than the limit stays
            // larger.
            if (users.size() > maxUserCount){
                users.remove(users.size() - 1);
            }
            if (null != userListAdapter) userListAdapter.setData(users);
        }
    }

    /**
     * 用户退出房间后移除
     * @param userId
     */
    public void removeUser(String userId){
        // An id with an underscore is cut to the text after the first underscore, so "room_123"
        // becomes "123". An id ending in the underscore is left whole, and any text that is not
        // numeric makes Integer.valueOf throw NumberFormatException.
        if (userId.indexOf("_")>-1){
            int start = userId.indexOf("_")+1;
            if (userId.length()>start){
                userId = userId.substring(start);
            }
        }
        if (null != users) {
            // Removes the first match and stops right away. Iterating further over a list that was
            // just changed in a for-each loop would throw ConcurrentModificationException.
            for (LiveRoomUserB user:users){
                if (user.getId() == Integer.valueOf(userId).intValue()){
                    users.remove(user);
                    if (null != userListAdapter) userListAdapter.setData(users);
                    break;
                }
            }

        }

    }

    /**
     * Callbacks for taps on the host area, user strip and popup entries. Each one fires on the
     * thread that delivers the click.
     */
    public interface onLiveRoomTopMenuListener {
        void onHostInfoClick();

        void onExitRoom();

        void onMinimize();

        void onUserClick(UserBasicInfo userBasicInfo);

        void onSwitchRoomType(int roomType);

        void onUserKick(int userId);
    }
}
