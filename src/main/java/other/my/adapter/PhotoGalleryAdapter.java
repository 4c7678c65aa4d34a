/*
 * Binds album photos to rows and leaves what a tap does to subclasses through
 * onItemClick(position). Position 0 always shows the fixed img_photo_default image instead of its
 * album's picture. Other positions load the album's small image URL, or show the round default
 * avatar when there is none.
 */
package other.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.AlbumB;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;
import com.wyb.otherpagelib.R;

import java.util.List;

public abstract class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.GalleryHolder> {

    /**
     * This is the caller's list, held by reference. setData clears and refills this same object,
     * so the caller sees the change too.
     */
    private List<AlbumB> albums;
    private ImagePresenter imagePresenter;
    private Context context;

    public PhotoGalleryAdapter(Context context, List<AlbumB> albums) {
        this.context = context;
        this.albums = albums;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_gallery, parent, false);
        return new GalleryHolder(view);
    }

    /**
     * The current list is always emptied. If BaseUtils reports beans as empty, the adapter ends
     * with no items.
     */
    public void setData(List<AlbumB> beans) {
        if (albums.size() > 0) {
            albums.clear();
        }
        if (!BaseUtils.isEmpty(beans))
            albums.addAll(beans);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GalleryHolder holder, final int position) {
        final AlbumB album = albums.get(position);
        // Sets the corner radius on every row before the branch below.
        holder.image.setCornerRadius(8, 8);
        // The first slot is a fixed entry. Its album item is fetched but its image is not used.
        if (position == 0) {
            holder.image.setCornerRadius(8, 8);
            holder.image.setImageResource(R.drawable.img_photo_default);
        } else {
            if (!TextUtils.isEmpty(album.getImage_small_url()))
                imagePresenter.displayImage(album.getImage_small_url(), holder.image, R.drawable.avatar_default_round);
            else
                holder.image.setImageResource(R.drawable.avatar_default_round);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed to the subclass.
                onItemClick(position);
            }
        });
    }

    protected abstract void onItemClick(int position);

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class GalleryHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;

        GalleryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_photo);
        }
    }
}
