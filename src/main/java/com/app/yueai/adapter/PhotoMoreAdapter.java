/*
 * Shows a preview strip of at most five album thumbnails, with the fifth cell showing a "+N" count
 * of the albums left out, and hands taps to a subclass through onItemClick. RecyclerView calls go
 * through inflateHolder and bindItem, and the album list is held by reference and read at each
 * bind and count.
 */
package com.app.yueai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImagePresenter;
import com.app.widget.CircleImageView;
import com.yuaihunlian.main.R;

import java.util.List;

public abstract class PhotoMoreAdapter extends RecyclerView.Adapter<PhotoMoreAdapter.GalleryHolder> {
    private Context context;
    private List<AlbumB> albums;
    private ImagePresenter imagePresenter;

    public PhotoMoreAdapter(Context context, List<AlbumB> albums) {
        this.context = context;
        this.albums = albums;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, int position) {
        bindItem(holder, position);
    }

    public GalleryHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_gallery, parent, false);
        return new GalleryHolder(itemView);
    }

    public void bindItem(GalleryHolder holder, final int position) {
        AlbumB albumB = albums.get(position);
        holder.imageView.setCornerRadius(8, 8);
        if(!TextUtils.isEmpty(albumB.getImage_60x60_url())){
            imagePresenter.displayImage(albumB.getImage_60x60_url(), holder.imageView, com.app.hx_lib.R.drawable.avatar_default_round);
        } else {
            holder.imageView.setImageResource(com.app.hx_lib.R.drawable.avatar_default_round);
        }

        // Only the fifth cell (position 4) shows the overflow count, and only when there are more
        // than five albums: with 8 albums it reads "+3", and with exactly 5 it stays hidden. The
        // else branch is needed because a recycled holder may have shown the count before.
        if (position == 4 && albums.size() > 5) {
            holder.moreCountView.setVisibility(View.VISIBLE);
            holder.moreCountView.setText("+" + (albums.size() - 5));
        } else {
            holder.moreCountView.setVisibility(View.GONE);
        }
        // The position is captured at bind time, so onItemClick receives an index into the full
        // album list, even when the tap lands on the "+N" cell.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
    }

    protected abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        // Caps the cell count at five, matching the overflow check in bindItem: 3 albums give 3
        // cells, and 12 give 5.
        if (albums.size() > 5) {
            return 5;
        }
        return albums.size();
    }


    class GalleryHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView moreCountView;

        GalleryHolder(View view) {
            super(view);
            imageView = (CircleImageView) view.findViewById(R.id.img_photo);
            moreCountView = (TextView) view.findViewById(com.wyb.otherpagelib.R.id.tv_photo_more);
        }
    }
}
