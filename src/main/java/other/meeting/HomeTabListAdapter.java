/*
 * Adapter for the home tab labels. Each row shows one HomeTabB's name, and a click reports the
 * bound position to the listener, which decides what the tab does. The list is the caller's own
 * object, so changes to it appear after a notify call.
 */
package other.meeting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.click.SingleClick;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.bean.HomeTabB;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import java.util.List;

/**
 * 首页中部的入口标签（附近的人、情缘速配、魅力榜……），点击交给调用方按 type 处理
 */
public class HomeTabListAdapter extends RecyclerView.Adapter<HomeTabListAdapter.ViewHolder> {
    private Context context;
    private List<HomeTabB> tabs;
    private OnItemClickListener listener;

    public HomeTabListAdapter(Context context, List<HomeTabB> tabs, OnItemClickListener listener) {
        this.context = context;
        this.tabs = tabs;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent and false, so layout params come from the parent without the
        // view being attached twice.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.nameText.setText(BaseUtils.nullToEmpty(tabs.get(position).getName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. The listener has no null
                // check, so the constructor must receive one.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_tab_name);
        }
    }
}
