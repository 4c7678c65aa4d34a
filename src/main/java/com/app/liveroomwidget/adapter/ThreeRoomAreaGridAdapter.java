/*
 * Binds a list of RoomSeatData entries to seat cells in a RecyclerView. One of four item layouts
 * is chosen by the room type passed to the constructor. setSeats replaces the backing list, and
 * updateSeat swaps one entry and asks for a partial rebind with the class name as payload. A full
 * bind, or a payload other than payloadCreateSurface, runs bindUserSeat, which takes an occupied
 * path (user id above 0) or an empty-seat path; the create-surface payload only moves the seat's
 * SurfaceView into the cell. Click listeners are rebuilt on every bind and forward actions to the
 * shared LiveRoomPresenter or the owning activity.
 */
package com.app.liveroomwidget.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.click.SingleClick;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.contans.RoomSeatData;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.liveroomwidget.roomType.ThreePeopleRoomActivity;
import com.app.model.protocol.UserBasicInfo;
import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.SeatGiftInfo;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class ThreeRoomAreaGridAdapter extends RecyclerView.Adapter {
    protected LiveRoomPresenter roomPresenter;
    /**
     * One image loader shared by every cell, used for avatars, gift icons and fan avatars.
     */
    protected ImagePresenter imagePresenter = new ImagePresenter(0);
    private ThreePeopleRoomActivity activity;
    /**
     * Stays null until setSeats runs; getItemCount and getUserInfo read it without a null check,
     * so setSeats has to be called before the RecyclerView asks for the item count.
     */
    private List<RoomSeatData> roomSeats;

    /**
     * Room type codes compared with roomType. The bind code also tests roomType <= typeNormalSeat
     * to treat types 1 and 2 together, and in places compares with the literal 1, which equals
     * typeSofa.
     */
    private int typeSofa = 1;
    private int typeNormalSeat = 2;
    private int typeThreeRoom = 3;
    private int typeVipThreeRoom = 4;
    private int typeSevenRoom = 5;
    /**
     * Fixed at construction; it picks the layout in inflateHolder and drives most visibility
     * branches, while the viewType argument is ignored.
     */
    private int roomType;

    /**
     * bindWithPayloads matches payloadCreateSurface to attach video; any other payload string,
     * including the class name sent by updateSeat, causes a seat rebind.
     */
    public String payloadCreateSurface = "createSurfaceive";
    public String payloadChangeLabel = "change_label";

    public ThreeRoomAreaGridAdapter(ThreePeopleRoomActivity activity, LiveRoomPresenter roomPresenter,
                                    int roomType) {
        this.activity = activity;
        this.roomPresenter = roomPresenter;
        this.roomType = roomType;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen; no notify call is made here.
     */
    public void setSeats(List<RoomSeatData> seats) {
        if (roomSeats == null) {
            roomSeats = new ArrayList<>();
        }
        roomSeats.clear();
        roomSeats.addAll(seats);
    }

    /**
     * Does nothing when no seats are loaded. Otherwise the index must be within 0 to size-1, or
     * List.set throws. The class-name payload is not payloadCreateSurface, so the cell is rebound
     * in place without creating a new holder.
     */
    public void updateSeat(int index, RoomSeatData roomSeatData) {
        if (roomSeats == null || roomSeats.size() <= 0) {
            return;
        }
        roomSeats.set(index, roomSeatData);
        notifyItemChanged(index, this.getClass().getName());
    }

    public UserBasicInfo getUserInfo(int index) {
        RoomSeatData seatData = roomSeats.get(index);
        return seatData.getUserInfo();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeat((ThreeViewHolder) holder, position);
    }

    /**
     * RecyclerView calls this overload for every bind; an empty payload list means a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
       bindWithPayloads((ThreeViewHolder)holder,position,payloads);
    }

    /**
     * Each payload is cast to String. With payloads [payloadCreateSurface, class name], the video
     * is attached first and then the seat is rebound once; each non-create payload triggers its
     * own rebind.
     */
    public void bindWithPayloads(ThreeViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindSeat(holder, position);
            return;
        }
        MLog.d("onBindViewHolder","obj:"+payloads.size());
        for (Object obj : payloads) {
            String extra=(String)obj;
            if (extra.equals(payloadCreateSurface)) {
                attachVideoView(holder, position);
                continue;
            }
            bindUserSeat(holder, position);
        }
    }


    /**
     * Returns early when the seat has no surface or the surface already has a parent, because
     * adding a view that already has a parent throws IllegalStateException.
     */
    private void attachVideoView(ThreeViewHolder holder, int position) {
        if (roomSeats == null) {
            return;
        }
        RoomSeatData seatData = roomSeats.get(position);
        if (seatData.getSurfaceView() == null) {
            return;
        }
        if (seatData.getSurfaceView().getParent() != null) {
            return;
        }
        // The placeholder avatar and loading text are hidden so the video is not drawn under them.
        if (holder.defaultAvatarImage != null) {
            holder.defaultAvatarImage.setVisibility(View.INVISIBLE);
        }
        if (holder.loadingText != null) {
            holder.loadingText.setVisibility(View.INVISIBLE);
        }
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for width and height, so the video fills the
        // frame.
        holder.videoFrame.addView(seatData.getSurfaceView(), -1, -1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Type 5 maps to the seven-room layout, 3 or 4 to the three-room layout, and 2 to the normal
     * seat layout; any other value, including 1, uses the audio seat layout. Every layout shares
     * ThreeViewHolder, so views missing from a layout leave null fields.
     */
    public ThreeViewHolder inflateHolder(ViewGroup vg, int viewType) {
        if (roomType == typeSevenRoom) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_seven_room_area, vg, false);
            return new ThreeViewHolder(view);
        } else if (roomType == typeVipThreeRoom || roomType == typeThreeRoom) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_three_room_area, vg, false);
            return new ThreeViewHolder(view);
        } else if (roomType == typeNormalSeat) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_normal_room_seat, vg, false);
            return new ThreeViewHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.item_normal_audio_seat, vg, false);
        return new ThreeViewHolder(view);
    }

    public void bindSeat(ThreeViewHolder holder, int position) {
        bindUserSeat(holder, position);
    }

    /**
     * Holders are recycled, so shared views are reset first and then each branch sets what it
     * needs.
     */
    private void bindUserSeat(final ThreeViewHolder holder, int position) {
        final UserBasicInfo userInfo = roomSeats.get(position).getUserInfo();
        holder.flowerNumText.setVisibility(View.GONE);
        holder.inviteText.setVisibility(View.GONE);
        holder.giftBgLayout.setVisibility(View.GONE);
        holder.giftBgLayout.setOnClickListener(null);
        if (holder.editProfileImage != null) {
            holder.editProfileImage.setVisibility(View.INVISIBLE);
        }
        // The rank number is shown only in the seven-room type.
        if (holder.rankText != null && roomType == typeSevenRoom) {
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText("" + userInfo.getRank());
        }
        if ((roomType == typeThreeRoom || roomType == typeVipThreeRoom) && holder.addFriendText != null) {
            holder.addFriendText.setVisibility(View.VISIBLE);
        }
        // The seat is occupied.
        if (userInfo.getUser_id() > 0) {
            // The placeholder avatar and loading text appear only while no video is attached. The
            // image source is tried in order: avatar_url, then the 100x100 url, then the default
            // drawable.
            if (holder.videoFrame.getChildCount() == 0) {
                holder.defaultAvatarImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userInfo.getAvatar_url())) {
                    imagePresenter.displayImage(userInfo.getAvatar_url(),
                            holder.defaultAvatarImage, R.drawable.img_seat_default);
                } else if (!TextUtils.isEmpty(userInfo.getAvatar_100x100_url())) {
                    imagePresenter.displayImage(userInfo.getAvatar_100x100_url(),
                            holder.defaultAvatarImage, R.drawable.img_seat_default);
                } else {
                    holder.defaultAvatarImage.setImageResource(R.drawable.img_seat_default);
                }
                holder.loadingText.setVisibility(View.VISIBLE);
            }
            // On the viewer's own seat there is no add-friend button or flower image.
            if (userInfo.getUser_id() == roomPresenter.getSelfProfile().getId()) {
                if (holder.addFriendText != null) {
                    holder.addFriendText.setVisibility(View.GONE);
                }
                holder.sendFlowerImage.setVisibility(View.GONE);
            } else {
                if (holder.addFriendText != null) {
                    // A friend relation above 0 hides the button; otherwise clicking it calls
                    // updateSeatState for this user with false.
                    if (userInfo.getUser_friend_relative() > 0) {
                        holder.addFriendText.setVisibility(View.GONE);
                    } else {
                        holder.addFriendText.setVisibility(View.VISIBLE);
                        holder.addFriendText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                roomPresenter.updateSeatState(userInfo.getUser_id(), false);
                            }
                        });
                    }
                }
                SeatGiftInfo gift = userInfo.getGift();
                // The gift button shows only when the gift has a small image. The click reads the
                // gift again at click time and returns if it has become null, then sends its id,
                // count and the user id as a string.
                if (gift != null && !TextUtils.isEmpty(gift.getImage_small_url())) {
                    holder.giftBgLayout.setVisibility(View.VISIBLE);
                    imagePresenter.displayImage(gift.getImage_small_url(), holder.sendFlowerImage);
                    holder.giftBgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userInfo.getGift() == null) {
                                return;
                            }
                            roomPresenter.sendGift(
                                    userInfo.getGift().getId(),
                                    userInfo.getGift().getNums(), userInfo.getUser_id() + "");
                        }
                    });
                }
                // The flower image is made visible for other users even when the gift layout stays
                // hidden.
                holder.sendFlowerImage.setVisibility(View.VISIBLE);
            }
            // Type 1 also fills the has-user layout with the small avatar or a round default.
            if (roomType == 1 && holder.hasUserLayout != null) {
                holder.hasUserLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
                    imagePresenter.displayImage(userInfo.getAvatar_small_url(), holder.userAvatar,
                            R.drawable.avatar_default_round);
                } else {
                    holder.userAvatar.setImageResource(R.drawable.avatar_default_round);
                }
            }
            // An empty nickname clears the text but leaves visibility from the previous bind.
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(userInfo.getNickname());
            } else {
                holder.nameText.setText("");
            }
            // The voice icon's tag holds a Boolean mic state; the holder sets it to true. If the
            // server says the mic is on and the tag is true, the on icon is set directly; if the
            // tag is false, activity.setMicIcon decides. If the server says off, setMicIcon always
            // decides, and a log line is written when the tag still says on.
            if (roomType <= typeNormalSeat) {
                holder.voiceControlImage.setVisibility(View.INVISIBLE);
            } else if (userInfo.isMicrophone()) {
                if ((boolean) holder.voiceControlImage.getTag()) {
                    holder.voiceControlImage.setImageResource(R.drawable.icon_voice_yes);
                    holder.voiceControlImage.setTag(true);
                } else {
                    MLog.e("XX", "跟服务器状态不一致,要解禁卖");
                    activity.setMicIcon(userInfo, holder.voiceControlImage);
                }
            } else {
                if ((boolean) holder.voiceControlImage.getTag()) {
                    MLog.e("XX", "跟服务器状态不一致,要禁卖");
                }
                activity.setMicIcon(userInfo, holder.voiceControlImage);
            }
            holder.areaContent.setVisibility(View.VISIBLE);
            holder.inviteLayout.setVisibility(View.GONE);
            // Types 1 and 2 hide the fan row, and type 1 loads the small avatar into genderImage.
            // Other types show up to three fan avatars: a list of 5 shows the first 3, and a list
            // of 2 leaves the third slot invisible.
            if (roomType <= typeNormalSeat) {
                holder.fansLayout.setVisibility(View.GONE);
                if (roomType == 1 && !TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
                    imagePresenter.displayImage(userInfo.getAvatar_small_url(), holder.genderImage,
                            R.drawable.avatar_default_round);
                }
            } else {
                List<FlowerRankUserB> list = userInfo.getFlower_rank_users();
                ImageView[] fans = new ImageView[3];
                fans[0] = holder.fansImage1;
                fans[1] = holder.fansImage2;
                fans[2] = holder.fansImage3;
                for (ImageView view : fans) {
                    view.setVisibility(View.INVISIBLE);
                }
                if (list == null) {
                    holder.fansLayout.setVisibility(View.GONE);
                } else if (list.size() <= 0) {
                    holder.fansLayout.setVisibility(View.GONE);
                } else {
                    holder.fansLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        if (i >= fans.length) {
                            break;
                        }
                        fans[i].setVisibility(View.VISIBLE);
                        imagePresenter.displayImage(list.get(i).getAvatar_small_url(), fans[i]);
                    }
                }
            }
            // Only the host gets a mic toggle. A true tag requests mic off and a false tag
            // requests on; the view is passed to the presenter. For non-hosts the listener is
            // cleared so a recycled cell does not keep a host listener.
            if (roomPresenter.isHostUser()) {
                holder.voiceControlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((boolean) holder.voiceControlImage.getTag()) {
                            roomPresenter.toggleMicrophone(false, userInfo.getId(), 0, holder.voiceControlImage);
                        } else {
                            roomPresenter.toggleMicrophone(true, userInfo.getId(), 0, holder.voiceControlImage);
                        }
                    }
                });
            } else {
                holder.voiceControlImage.setOnClickListener(null);
            }
            // Tapping an occupied seat's video area opens the user card; the empty path clears
            // this listener.
            holder.videoFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomPresenter.loadUserCard(userInfo.getUser_id());
                }
            });
            holder.fansLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    roomPresenter.showRedRankDialog(userInfo.getUser_id(), userInfo.getNickname());
                }
            });
            // The flower count is shown for the seven-room type and for types 1 and 2.
            if (roomType == typeSevenRoom || roomType <= 2) {
                holder.flowerNumText.setVisibility(View.VISIBLE);
                holder.flowerNumText.setText("" + userInfo.getFlower_num());
            } else {
                holder.flowerNumText.setVisibility(View.GONE);
            }
            // Client status 1 hides the group status text; any other value shows it.
            if (userInfo.getClient_status() == 1) {
                holder.groupStatusText.setVisibility(View.INVISIBLE);
            } else {
                holder.groupStatusText.setVisibility(View.VISIBLE);
            }
            // A host sees the edit button only for users with user_role below 1; otherwise it
            // stays invisible from the reset at the top.
            if (holder.editProfileImage != null) {
                if (roomPresenter.isHostUser()) {
                    if (userInfo.getUser_role() < 1) {
                        holder.editProfileImage.setVisibility(View.VISIBLE);
                        holder.editProfileImage.setOnClickListener(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View view) {
                                roomPresenter.loadUserSimple(userInfo.getUser_id());
                            }
                        });
                    }
                } else {
                    holder.editProfileImage.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // The seat is empty. Leftover video children are removed so a previous occupant's
            // surface does not stay in a recycled cell.
            if (holder.defaultAvatarImage != null) {
                holder.defaultAvatarImage.setVisibility(View.INVISIBLE);
            }
            holder.loadingText.setVisibility(View.GONE);
            if (holder.videoFrame.getChildCount() > 0) {
                holder.videoFrame.removeAllViews();
            }
            if (holder.addFriendText != null) {
                holder.addFriendText.setVisibility(View.GONE);
            }
            holder.groupStatusText.setVisibility(View.INVISIBLE);
            if (roomType == 1 && holder.hasUserLayout != null) {
                holder.hasUserLayout.setVisibility(View.GONE);
            }
            holder.nameText.setVisibility(View.GONE);
            holder.emojiImage.setVisibility(View.GONE);
            holder.areaContent.setVisibility(View.GONE);
            holder.inviteLayout.setVisibility(View.VISIBLE);
            holder.fansLayout.setVisibility(View.GONE);
            // The seven-room type uses one placeholder. Seat 0 uses the boy image for types 3 and
            // 4, and the sofa for types 1 and 2. Other seats use the girl image for type 3, the
            // sofa for types 1 and 2, and the VIP girl image for any other type.
            if (roomType == typeSevenRoom) {
                holder.genderImage.setImageResource(R.drawable.img_seven_seat_default);
            } else if (position == 0) {
                if (roomType == typeThreeRoom) {
                    holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_boy);
                } else if (roomType == typeVipThreeRoom) {
                    holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_boy_vip);
                } else if (roomType <= typeNormalSeat) {
                    holder.genderImage.setImageResource(R.drawable.img_sofa);
                }
            } else {
                if (roomType == typeThreeRoom) {
                    holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_girl);
                } else if (roomType <= typeNormalSeat) {
                    holder.genderImage.setImageResource(R.drawable.img_sofa);
                } else {
                    holder.genderImage.setImageResource(R.drawable.img_three_room_area_default_girl_vip);
                }
            }
            holder.inviteText.setVisibility(View.VISIBLE);
            // The invite label differs for the host and for other users.
            if (roomPresenter.isHostUser()) {
                holder.inviteText.setText("邀请用户");
            } else {
                holder.inviteText.setText("申请相亲");
            }
            // The host opens the invited-user list; other users send a seat application.
            holder.inviteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomPresenter.isHostUser()) {
                        activity.openInvitedUpList();
                    } else {
                        // A user already on a seat does not apply again.
                        if (!roomPresenter.isUserOnSeat(roomPresenter.getCurrentUser().getId())) {
                            roomPresenter.applyForSeat(userInfo.getId());
                        }
                    }
                }
            });
            // Clears the listener so the empty cell does not open the card of its previous
            // occupant.
            holder.videoFrame.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return roomSeats.size();
    }

}
