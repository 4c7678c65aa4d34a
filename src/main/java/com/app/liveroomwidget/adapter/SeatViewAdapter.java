/*
 * Binds room seats in a RecyclerView. Each seat that has a SurfaceView is attached to the Agora
 * RtcEngine, as local video for the signed-in user and as remote video for anyone else. A seat
 * with no surface has its video container emptied. updateSeats replaces all seats without
 * refreshing. replaceSeat swaps one seat and notifies with a payload, so that row is rebound
 * through bindHolderWithPayloads.
 */
package com.app.liveroomwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.app.agoralib.AgoraHelper;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.SeatViewP;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.presenter.ImagePresenter;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class SeatViewAdapter extends RecyclerView.Adapter<SeatInfoHolder> {
    private List<SeatViewP> seats;
    private Context context;
    private ImagePresenter imagePresenter;
    LiveRoomPresenter roomPresenter;
    /**
     * A value of 5 selects the seven-seat item layout in createHolder; any other value uses the
     * standard seat layout.
     */
    int seatLayoutType;

    public SeatViewAdapter(Context context, LiveRoomPresenter roomPresenter, int seatLayoutType) {
        this.context = context;
        this.roomPresenter = roomPresenter;
        this.seatLayoutType = seatLayoutType;
        imagePresenter = new ImagePresenter(0);
    }

    /**
     * Replaces the list's content but does not notify, so the caller must refresh the rows
     * afterwards.
     */
    public void updateSeats(List<SeatViewP> seatViewPS) {
        if (this.seats == null)
            this.seats = new ArrayList<>();
        if(this.seats.size()>0)
            this.seats.clear();
        this.seats.addAll(seatViewPS);
    }

    /**
     * Does nothing when no seats are loaded. An index outside the list makes set throw
     * IndexOutOfBoundsException. The class name is passed only so the payload list is not empty.
     */
    public void replaceSeat(int index,SeatViewP seatViewP){
        if(null!=seats&&seats.size()>0){
            seats.set(index,seatViewP);
            notifyItemChanged(index,getClass().getName());
        }
    }

    @Override
    public SeatInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(SeatInfoHolder holder, int position, List<Object> payloads) {
        bindHolderWithPayloads(holder,position,payloads);
    }

    @Override
    public void onBindViewHolder(SeatInfoHolder holder, int position) {
        bindHolder(holder, position);
    }


    public SeatInfoHolder createHolder(ViewGroup parent, int viewType) {
        //布局类型5使用七人座布局
        SeatInfoHolder holder = seatLayoutType == 5 ?
                new SeatInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seven_seatview, parent, false)) :
                new SeatInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seat_info, parent, false));
        return holder;
    }

    /**
     * An empty payload list means a full bind. Both paths end in bindSeat.
     */
    public void bindHolderWithPayloads(SeatInfoHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            bindSeat(holder, position);
        }
    }

    public void bindHolder(SeatInfoHolder holder, int position) {
        bindSeat(holder,position);
    }

    private void bindSeat(SeatInfoHolder holder, int position){
        if (seats == null) return;
        final SeatViewP seat = seats.get(position);

        if(seat.getSur_view()!=null){
            SurfaceView surfaceView = seat.getSur_view();
            // For the signed-in user, the surface becomes the local video canvas. It is added only
            // if it has no parent yet, filling the container (-1 is MATCH_PARENT), and local video
            // is then unmuted and enabled.
            if (seat.getUser_id() == roomPresenter.getSelfProfile().getId()) {
                surfaceView.setZOrderMediaOverlay(true);
                getRtcEngine().setupLocalVideo(
                        new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, seat.getUser_id()));
                if(surfaceView.getParent()==null){
                    holder.videoContainer.addView(surfaceView,-1,-1);
                    AgoraHelper.getInstance().muteLocalVideo(false);
                    AgoraHelper.getInstance().getRtcEngine().enableLocalVideo(true);
                }
            } else {
                // For other users, the surface is tagged with the user id and set up as that
                // user's remote canvas. It is added to the container only if it has no parent yet.
                surfaceView.setZOrderMediaOverlay(true);
                surfaceView.setTag(seat.getUser_id());
                getRtcEngine().setupRemoteVideo(
                        new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, seat.getUser_id()));
                getRtcEngine().setRemoteDefaultVideoStreamType(1);
                if(surfaceView.getParent()==null)
                    holder.videoContainer.addView(surfaceView,-1,-1);
            }
        }else if(holder.videoContainer.getChildCount()>0){
            holder.videoContainer.removeAllViews();
        }

        // The avatar shows only when the seat reports isClose() and has a non-empty avatar URL; in
        // every other case it is hidden.
        if (seat.isClose()) {
            if (!TextUtils.isEmpty(seat.getAvatar_url())) {
                imagePresenter.displayImage(seat.getAvatar_url(), holder.avatarView);
                holder.avatarView.setVisibility(View.VISIBLE);
            } else {
                holder.avatarView.setVisibility(View.GONE);
            }
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
    }

    private RtcEngine getRtcEngine(){
        return AgoraHelper.getInstance().getRtcEngine();
    }

    @Override
    public int getItemCount() {
        return seats == null ? 0 : seats.size();
    }
}
