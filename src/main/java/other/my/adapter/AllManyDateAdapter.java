/*
 * RecyclerView adapter for a list of rooms. Each card shows the room's user avatar and nickname,
 * the room name, an optional label image, a people count and up to six seated users' avatars, over
 * one of three backgrounds that cycle by position. The room list is held by reference, so changes
 * to it show only after the caller notifies the adapter. Card taps go to
 * VideoRoomListAdapter.OnClickListener.onRoomClick with the bound position.
 */
package other.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.glide.CornerTransform;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.model.protocol.bean.MatchMakerListOtherB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

public class AllManyDateAdapter extends RecyclerView.Adapter<AllManyDateAdapter.ViewHolder> {

    private Context context;
    private List<BasicRoomB> rooms;
    private VideoRoomListAdapter.OnClickListener listener;
    private ImagePresenter imagePresenter;

    public AllManyDateAdapter(Context context, List<BasicRoomB> rooms, VideoRoomListAdapter.OnClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
        this.imagePresenter = new ImagePresenter(0);
    }

    @Override
    public AllManyDateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AllManyDateAdapter.ViewHolder holder, int position) {
        bindRoom(holder, position);
    }

    @Override
    public int getItemCount() {
        return this.rooms.size();
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_many_date_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindRoom(ViewHolder holder, final int position) {
        final BasicRoomB roomB = rooms.get(position);
        if (roomB != null) {
            // Backgrounds cycle through three drawables by position: positions 0, 3 and 6 use bg1,
            // and position 4 uses bg2.
            switch (position % 3) {
                case 0:
                    holder.roomLayout.setBackgroundResource(R.drawable.img_all_many_item_bg1);
                    break;
                case 1:
                    holder.roomLayout.setBackgroundResource(R.drawable.img_all_many_item_bg2);
                    break;
                case 2:
                    holder.roomLayout.setBackgroundResource(R.drawable.img_all_many_item_bg3);
                    break;
            }
            // A new CornerTransform with a 5dp radius is built on each bind and applied to the
            // avatar bitmap load.
            CornerTransform transform = new CornerTransform(context, BaseUtils.dp2px(context, 5));
            if (!BaseUtils.isEmpty(roomB.getUser_avatar_url())) {
                Glide.with(context).load(RuntimeData.getInstance().getURL(roomB.getUser_avatar_url())).asBitmap()
                        .transform(transform)
                        .into(holder.bgImage);
            } else {
                // Clearing Glide's request on the reused view stops an earlier load from landing
                // on a card whose room has no avatar.
                Glide.clear(holder.bgImage);
                holder.bgImage.setImageDrawable(null);
            }
            // Each field is set in both branches, so text or images from a room bound earlier are
            // not left on a reused holder.
            if (!BaseUtils.isEmpty(roomB.getUser_nickname())) {
                holder.nameText.setText(roomB.getUser_nickname());
            } else {
                holder.nameText.setText("");
            }
            if (!BaseUtils.isEmpty(roomB.getName())) {
                holder.roomNameText.setText(roomB.getName());
            } else {
                holder.roomNameText.setText("");
            }
            if (!BaseUtils.isEmpty(roomB.getLabel_image())) {
                holder.labelImage.setVisibility(View.VISIBLE);
                imagePresenter.displayImage(roomB.getLabel_image(), holder.labelImage);
            } else {
                // INVISIBLE rather than GONE keeps the label's space in the layout.
                holder.labelImage.setVisibility(View.INVISIBLE);
            }
            if (!BaseUtils.isEmpty(roomB.getUser_num())) {
                // The count is followed by the txt_people string.
                holder.numText.setText(roomB.getUser_num() + context.getResources().getString(R.string.txt_people));
            } else {
                holder.numText.setText("");
            }
            // Seat views fill in order. With two seated users, seats 1 and 2 load avatars and
            // seats 3 to 6 become invisible, and users beyond the sixth are not shown. Each entry
            // is cast to MatchMakerListOtherB to read its small avatar URL.
            if (!BaseUtils.isEmpty(roomB.getOn_seat_users())) {
                for (int i = 0; i < holder.seatViews.size(); i++) {
                    if (i < roomB.getOn_seat_users().size()) {
                        holder.seatViews.get(i).setVisibility(View.VISIBLE);
                        imagePresenter.displayImage(((MatchMakerListOtherB) roomB.getOn_seat_users().get(i)).getUser_avatar_small_url(),
                                holder.seatViews.get(i),R.drawable.avatar_default_round);
                    } else {
                        holder.seatViews.get(i).setVisibility(View.INVISIBLE);
                    }
                }
                holder.seatsLayout.setVisibility(View.VISIBLE);
            } else {
                holder.seatsLayout.setVisibility(View.INVISIBLE);
            }
            // position is captured at bind time, so the listener gets the index this card had when
            // it was bound.
            holder.roomLayout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    listener.onRoomClick(position);
                }
            });
        }
    }

    /**
     * Inner, non-static holder, so it can use the adapter's context to size the seat borders.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private View roomLayout;
        private CircleImageView bgImage;
        private TextView nameText;
        private TextView roomNameText;
        private ImageView labelImage;
        private TextView numText;
        private LinearLayout seatsLayout;
        private CircleImageView seatView1;
        private CircleImageView seatView2;
        private CircleImageView seatView3;
        private CircleImageView seatView4;
        private CircleImageView seatView5;
        private CircleImageView seatView6;
        private List<CircleImageView> seatViews = new ArrayList<>();

        public ViewHolder(View view) {
            super(view);
            this.roomLayout = (View) view.findViewById(R.id.rl_go_room);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.roomNameText = (TextView) view.findViewById(R.id.tv_room_name);
            this.bgImage = (CircleImageView) view.findViewById(R.id.img_bg);
            this.bgImage.setCornerRadius(10, 10);
            this.numText = (TextView) view.findViewById(R.id.tv_num);
            this.labelImage = (ImageView) view.findViewById(R.id.img_label);
            this.seatsLayout = (LinearLayout) view.findViewById(R.id.ll_imgs);
            this.seatView1 = (CircleImageView) view.findViewById(R.id.img1);
            this.seatView2 = (CircleImageView) view.findViewById(R.id.img2);
            this.seatView3 = (CircleImageView) view.findViewById(R.id.img3);
            this.seatView4 = (CircleImageView) view.findViewById(R.id.img4);
            this.seatView5 = (CircleImageView) view.findViewById(R.id.img5);
            this.seatView6 = (CircleImageView) view.findViewById(R.id.img6);
            // seatViews keeps the six seat images in display order for the index-based loop in
            // bindRoom.
            seatViews.add(seatView1);
            seatViews.add(seatView2);
            seatViews.add(seatView3);
            seatViews.add(seatView4);
            seatViews.add(seatView5);
            seatViews.add(seatView6);
            // Each seat avatar gets a 1dp white border.
            int borderSize = BaseUtils.dp2px(context, 1);
            for (int i = 0; i < seatViews.size(); i++) {
                seatViews.get(i).setBorder(Color.parseColor("#FFFFFF"),borderSize);
            }
        }
    }
}
