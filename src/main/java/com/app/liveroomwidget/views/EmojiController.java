/*
 * Builds a bottom popup holding a four-column grid of emoji images and passes a tapped emoji to
 * EmojiSendListener. The list and the listener are fixed in the constructor, so a different emoji
 * set needs a new instance. show, dismiss and toggle all check isShowing first, which lets callers
 * invoke any of them without tracking state themselves. setColors only recolours the content view
 * and title.
 */
package com.app.liveroomwidget.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.liveroomwidget.R;
import com.app.liveroomwidget.views.listener.EmojiSendListener;
import com.app.model.protocol.bean.EmojiB;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：从底部弹出的表情格子，点一个表情交给 EmojiSendListener
 */
public class EmojiController {
    private PopupWindow popupWindow;
    private View contentView;
    private TextView titleText;
    private Context context;

    public EmojiController(Context context, List<EmojiB> emojis, final EmojiSendListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 and the grid shows nothing
        // instead of failing.
        final List<EmojiB> items = emojis == null ? new ArrayList<EmojiB>() : emojis;
        // One presenter serves every cell, created once here rather than per bind.
        final ImagePresenter imagePresenter = new ImagePresenter(0);
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_room_emoji, null);
        titleText = (TextView) contentView.findViewById(R.id.txt_emoji_title);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recy_emoji);
        // Four columns, so eight emojis fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_emoji, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final EmojiB emojiB = items.get(position);
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.img_emoji_item);
                imagePresenter.displayImage(emojiB.getDynamic_image_url(), imageView);
                // The listener is rebound on every bind because rows are recycled; each row then
                // sends the emoji at its current position. A null listener makes taps do nothing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onSendEmoji(emojiB);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // A focusable popup with a background drawable and outside touch enabled is dismissed by a
        // tap outside it or by Back, without extra handling here.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 面板背景色和文字色（颜色资源）
     */
    public void setColors(int backColorRes, int textColorRes) {
        // Both arguments are colour resource ids resolved through ContextCompat, not colour
        // values; passing a raw colour would fail the resource lookup.
        contentView.setBackgroundColor(ContextCompat.getColor(context, backColorRes));
        titleText.setTextColor(ContextCompat.getColor(context, textColorRes));
    }

    public void show(View anchor) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 显示时关闭，关闭时显示
     */
    public void toggle(View anchor) {
        // Because show and dismiss each check isShowing, toggle reduces to picking one of them
        // from the current state.
        if (popupWindow.isShowing()) {
            dismiss();
        } else {
            show(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
