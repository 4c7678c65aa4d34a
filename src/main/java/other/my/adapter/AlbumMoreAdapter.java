/*
 * Grid adapter for album images with an add tile at position 0 and the images after it, so adapter
 * position p shows items.get(p - 1). A position set through setSelectedPosition shows its delete
 * bar. Cancel clears the selection and refreshes, while delete passes the image id and list index
 * to AlbumMorePresenter.loadAlbum. Each tile is sized to a third of the screen width minus fixed
 * gaps.
 */
package other.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.imagePicker.bean.ImageItem;
import com.app.presenter.ImagePresenter;
import com.app.util.Util;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;

import other.my.presenter.AlbumMorePresenter;

public class AlbumMoreAdapter extends BaseAdapter {

    private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
    LayoutInflater inflater;
    Context context;
    /**
     * Adapter position whose delete bar is shown, counting the add tile. -1 means no cell is
     * selected.
     */
    private int selectedPosition = -1;
    private AlbumMorePresenter presenter;
    private ImagePresenter imagePresenter;

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    public AlbumMoreAdapter(Context context, ArrayList<ImageItem> arrayList, AlbumMorePresenter presenter) {
        this.context = context;
        items = arrayList;
        this.presenter= presenter;
        inflater = LayoutInflater.from(context);
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public int getCount() {
        // One more than the image count for the add tile, so an empty list still gives a single
        // cell.
        return items.size() + 1;//+1 add item
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHodel hodel;
        View view = null;
        // Cells are reused through the ViewHodel tag. Both branches below reset the delete-bar and
        // badge visibility so a recycled cell keeps no state from another item.
        if (convertView == null) {
            hodel = new ViewHodel();
            view = inflater.inflate(R.layout.item_albummore, parent, false);

            hodel.deleteLayout = view.findViewById(R.id.ll_del);
            hodel.deleteText = view.findViewById(R.id.tv_del);
            hodel.cancelText = view.findViewById(R.id.tv_cancle);
            hodel.avatarView = view.findViewById(R.id.img_item_photo);
            hodel.avatarView.setCornerRadius(8, 8);
            hodel.authPicView= view.findViewById(R.id.iv_album_auth_pic);
            view.setTag(hodel);
        } else {
            hodel = (ViewHodel) convertView.getTag();
            view = convertView;
        }
       if(position == 0){//+一个加号
           hodel.avatarView.setImageResource(R.drawable.img_photo_default);
           hodel.deleteLayout.setVisibility(View.GONE);
           hodel.authPicView.setVisibility(View.GONE);
        }else{//相册
            // Image cells are shifted by one for the add tile, e.g. position 3 shows items.get(2).
            final ImageItem imageItem = items.get(position-1);
           Glide.with(context).load(imageItem.getPath()).error(R.drawable.avatar_default_edit).into(hodel.avatarView);
           //判断是否在编辑模式
           if (selectedPosition > -1 && selectedPosition == position) {
               hodel.deleteLayout.setVisibility(View.VISIBLE);
           } else {
               hodel.deleteLayout.setVisibility(View.GONE);
           }
           // The pending badge shows only when the status text equals the txt_wait_check string
           // resource.
           if(imageItem.getStatus().equals(context.getString(R.string.txt_wait_check))){
               hodel.authPicView.setVisibility(View.VISIBLE);
           }else{
               hodel.authPicView.setVisibility(View.GONE);
           }

           hodel.cancelText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   setSelectedPosition(-1);
                   notifyDataSetChanged();
               }
           });
           hodel.deleteText.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // position - 1 is the index into items, not the adapter position.
                   presenter.loadAlbum(imageItem.getId(),position-1);
                   setSelectedPosition(-1);
                   }
           });
        }
        // Three tiles fill a row after six 7dp gaps. On a 1080px screen at density 3, 7dp is 21px,
        // so px = 1080 - 126 = 954 and each tile is 318px square. The badge gets the same width
        // and is pinned to the tile's bottom.
        int px = Util.getScreenWidth(context) - dpToPx(context, 7) * 6;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px / 3, px / 3);
        hodel.avatarView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(px / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hodel.authPicView.setLayoutParams(layoutParams1);
        return view;
    }

    public class ViewHodel {
        private CircleImageView avatarView;
        private LinearLayout deleteLayout;
        private TextView deleteText;
        private TextView cancelText;
        private ImageView authPicView;
    }

    /**
     * Multiplies by display density and adds 0.5 before the int cast, which rounds positive values
     * to nearest. For example, 7dp at density 1.5 gives 10.5 + 0.5 = 11px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
