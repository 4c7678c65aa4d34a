/*
 * Bottom dialog listing who has given a user the most red flowers. showRank sets the title, clears
 * the list and shows the dialog, then asks LiveRoomPresenter for the ranking; the reply replaces
 * the shared users list that the adapter reads. In host mode each row closes the dialog and opens
 * that person's card through the presenter. hostMode is read at bind time, so setHostMode affects
 * rows bound after the change.
 */
package com.app.liveroomwidget.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.RequestDataCallback;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.model.RedFlowerP;
import com.app.liveroomwidget.model.bean.RedFlowerB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 红花榜：给某位用户送花最多的人（名次、头像、昵称、花数）。
 * 房主模式下点一行可以打开那个人的名片
 */
public class RedRankDialog {
    private Dialog dialog;
    private TextView titleText;
    private TextView emptyText;
    private LiveRoomPresenter presenter;
    private boolean hostMode;
    private List<RedFlowerB> users = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public RedRankDialog(Context context, LiveRoomPresenter presenter, boolean isHost) {
        this.presenter = presenter;
        this.hostMode = isHost;
        // Built once per instance and reused by every showRank call.
        dialog = new Dialog(context, R.style.custom_dialog2);
        dialog.setContentView(R.layout.dialog_red_rank);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // getWindow can return null, so bottom placement and full width are applied only when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        titleText = (TextView) dialog.findViewById(R.id.txt_red_rank_title);
        emptyText = (TextView) dialog.findViewById(R.id.txt_red_rank_empty);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recy_red_rank);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_rank, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final RedFlowerB user = users.get(position);
                View view = holder.itemView;
                ((TextView) view.findViewById(R.id.txt_red_rank_num)).setText(String.valueOf(user.getRank()));
                imagePresenter.displayImage(user.getAvatar_small_url(), (ImageView) view.findViewById(R.id.img_red_rank_avatar));
                ((TextView) view.findViewById(R.id.txt_red_rank_name)).setText(user.getNickname());
                ((TextView) view.findViewById(R.id.txt_red_rank_flower)).setText(user.getFlower_num());
                // The click listener is set or cleared on every bind because rows are recycled;
                // without the null branch, a row reused after leaving host mode would keep opening
                // cards.
                if (hostMode) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the card is requested, so the card does not
                            // open beneath it.
                            dialog.dismiss();
                            RedRankDialog.this.presenter.loadUserCard(user.getId());
                        }
                    });
                } else {
                    view.setOnClickListener(null);
                }
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Takes effect only for rows bound after the change; rows already on screen keep their
     * listener until they are rebound.
     */
    public void setHostMode(boolean hostMode) {
        this.hostMode = hostMode;
    }

    /**
     * 打开 userId 的红花榜，name 是他的昵称
     */
    public void showRank(int userId, String name) {
        // A null name becomes an empty string, so the title never shows "null".
        titleText.setText(dialog.getContext().getString(R.string.room_red_rank_title, name == null ? "" : name));
        users.clear();
        // Clearing and refreshing before the request shows the empty hint, not the previous user's
        // ranks, while the request is in flight.
        refreshRank();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The ranking is requested through presenter.sendRedFlower with a null second argument.
        presenter.sendRedFlower(userId, null, new RequestDataCallback<RedFlowerP>() {
            @Override
            public void dataCallback(RedFlowerP result) {
                // The reply replaces the list rather than appending to it, so ranks from an
                // earlier showRank do not linger.
                users.clear();
                users.addAll(result.getUsers());
            }
        });
    }

    /**
     * Redraws every row from users and shows the empty hint exactly when that list has no entries.
     */
    public void refreshRank() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
