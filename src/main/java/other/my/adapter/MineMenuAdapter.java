/*
 * Fills a menu from MenuConfigB entries. Each row shows a title, an optional icon, a number text
 * and an optional right icon, and tapping a row that has a URL opens a Weex page through the
 * presenter's function router. The entry list is the caller's own object, held by reference.
 * getView reuses convertView and keeps its holder in the view tag.
 */
package other.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.MenuConfigB;
import com.app.presenter.ImagePresenter;
import com.wyb.otherpagelib.R;

import java.util.List;

import other.my.presenter.UserInfoPresenter;

public class MineMenuAdapter extends BaseAdapter {

    private Context context;
    private ImagePresenter imagePresenter;
    private List<MenuConfigB> menuItems;
    private UserInfoPresenter presenter;

    public MineMenuAdapter(Context context, List<MenuConfigB> menuItems, UserInfoPresenter presenter) {
        this.context = context;
        this.menuItems = menuItems;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
    }

    @Override
    public int getCount() {
        // The count includes hidden entries. getView collapses those rows instead of leaving them
        // out of the count.
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so AdapterView item lookups
        // give no entry.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel holder;
        // Inflates and looks up the child views only for a new row. A reused row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHodel();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_menu, parent, false);
            holder.iconImage = convertView.findViewById(R.id.item_menu_icon);
            holder.titleText = convertView.findViewById(R.id.item_menu_txt);
            holder.numberText = convertView.findViewById(R.id.txt_content);
            holder.rightIcon = convertView.findViewById(R.id.iv_menu_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodel) convertView.getTag();
        }
        final MenuConfigB menuItem = menuItems.get(position);
        // A hidden entry is set to GONE and the method returns before binding, so that view keeps
        // its earlier contents. A reused view shown again is made VISIBLE here.
        if (menuItem.isShow()) {
            convertView.setVisibility(View.VISIBLE);
        } else {
            convertView.setVisibility(View.GONE);
            return convertView;
        }
        if (!TextUtils.isEmpty(menuItem.getTitle())) {
            holder.titleText.setText(menuItem.getTitle());
        } else {
            holder.titleText.setText("");
        }

        // The icon view is collapsed when there is no icon URL, so the title moves into its space.
        if (!TextUtils.isEmpty(menuItem.getIcon())) {
            holder.iconImage.setVisibility(View.VISIBLE);
            imagePresenter.displayImage(menuItem.getIcon(), holder.iconImage);
        } else {
            holder.iconImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(menuItem.getNumber())) {
            holder.numberText.setText(menuItem.getNumber());
        } else {
            holder.numberText.setText("");
        }

        if (!TextUtils.isEmpty(menuItem.getRight_icon())) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            imagePresenter.displayImage(menuItem.getRight_icon(), holder.rightIcon);
        } else {
            holder.rightIcon.setVisibility(View.GONE);
        }
        // Without a URL, both the click listener and clickability are cleared, so a recycled row
        // that once held a URL entry does not keep that entry's handler.
        if (!TextUtils.isEmpty(menuItem.getUrl())) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.getAppController().getFunctionRouter().openWeex(menuItem.getUrl());
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views of one menu row in its tag.
     */
    class ViewHodel {
        private ImageView iconImage;
        private TextView titleText;
        private TextView numberText;
        private ImageView rightIcon;
    }
}
