/*
 * Binds BasicRoomB rooms into item_all_three_date cells: the owner's avatar, the room name, the
 * owner's nickname with an optional city, and a people count. The rooms list is stored as given in
 * the constructor, not copied, so changes made by the caller show after it notifies the adapter.
 * Clicks are forwarded with the bound position to the OnItemClickListener supplied by the caller.
 */
package other.meeting.rank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import java.util.List;

/**
 * 三人相亲房间的两列网格：红娘头像、房间名、红娘昵称和城市、人数；点击按位置交给 onItemClick
 */
public class AllThreeDateAdapter extends RecyclerView.Adapter<AllThreeDateAdapter.ViewHolder> {
    private Context context;
    private List<BasicRoomB> rooms;
    private OnItemClickListener listener;
    private ImagePresenter imagePresenter;

    public AllThreeDateAdapter(Context context, List<BasicRoomB> rooms, OnItemClickListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
        // The round default avatar is set both as the presenter's default and again on each
        // displayImage call.
        this.imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_all_three_date, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BasicRoomB room = rooms.get(position);
        imagePresenter.displayImage(room.getUser_avatar_url(), holder.avatar, R.drawable.avatar_default_round);
        holder.roomNameText.setText(BaseUtils.nullToEmpty(room.getName()));
        String owner = BaseUtils.nullToEmpty(room.getUser_nickname());
        // Example: nickname A with city B shows "A · B". Without a city only the nickname shows,
        // and a null nickname becomes empty text.
        if (!BaseUtils.isEmpty(room.getUser_city_name())) {
            owner = owner + " · " + room.getUser_city_name();
        }
        holder.nameText.setText(owner);
        // An empty count clears the text explicitly, because a recycled holder would otherwise
        // keep the previous room's count.
        if (!BaseUtils.isEmpty(room.getUser_num())) {
            holder.numText.setText(context.getString(R.string.txt_room_people_num, room.getUser_num()));
        } else {
            holder.numText.setText("");
        }
        // Each bind sets a new listener carrying this position, replacing the one left from the
        // holder's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView roomNameText;
        private TextView nameText;
        private TextView numText;

        ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.img_head);
            roomNameText = (TextView) view.findViewById(R.id.tv_room_name);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            numText = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
