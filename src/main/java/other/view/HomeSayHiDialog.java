/*
 * Shows recommended users in a three-column grid with every user selected at first. Tapping a cell
 * toggles that user in selectedUsers and updates its check mark directly. The say-hi button
 * refuses an empty selection with a toast; otherwise it closes the dialog and hands the listener a
 * copy of the selection. The close icon dismisses without calling the listener.
 */
package other.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐用户弹框：默认全选，点头像取消或选中，“一键打招呼”把选中的人交给 OnSayHiListener
 */
public class HomeSayHiDialog extends Dialog {

    public interface OnSayHiListener {
        void onSayHi(List<UserSimpleP> selectedUsers);
    }

    private List<UserSimpleP> users;
    /**
     * Starts as every entry of users. Membership is tested with contains and remove, so it follows
     * UserSimpleP's equals.
     */
    private List<UserSimpleP> selectedUsers = new ArrayList<>();
    private OnSayHiListener listener;
    private ImagePresenter imagePresenter = new ImagePresenter(R.drawable.avatar_default_round);

    public HomeSayHiDialog(Context context, List<UserSimpleP> users, OnSayHiListener listener) {
        super(context, R.style.myDialogTheme);
        this.users = users;
        this.listener = listener;
        selectedUsers.addAll(users);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_say_hi);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_say_hi_users);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listView.setAdapter(new UserAdapter());
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_say_hi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here, so the user can reselect and tap again.
                if (BaseUtils.isEmpty(selectedUsers)) {
                    Toast.makeText(getContext(), R.string.txt_say_hi_select, Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                // The listener gets a new list, so its contents no longer follow later changes to
                // selectedUsers. The dismiss comes first, so the dialog is already closing when
                // onSayHi runs.
                listener.onSayHi(new ArrayList<>(selectedUsers));
            }
        });
    }

    private class UserAdapter extends RecyclerView.Adapter<UserHolder> {

        @Override
        public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_home_say_hi, parent, false));
        }

        @Override
        public void onBindViewHolder(final UserHolder holder, int position) {
            final UserSimpleP user = users.get(position);
            imagePresenter.displayImage(user.getAvatar_small_url(), holder.avatar, R.drawable.avatar_default_round);
            holder.nameText.setText(BaseUtils.nullToEmpty(user.getNickname()));
            // The check mark is set from the selection on every bind, so a recycled cell shows the
            // state of the user it now holds, not the previous one.
            holder.checkImage.setSelected(selectedUsers.contains(user));
            // A fresh listener replaces the old one on each bind, tying the cell to the user at
            // this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedUsers.contains(user)) {
                        selectedUsers.remove(user);
                    } else {
                        selectedUsers.add(user);
                    }
                    // Only this holder's check mark is refreshed; no adapter notification is
                    // needed because nothing else in the grid changes.
                    holder.checkImage.setSelected(selectedUsers.contains(user));
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }

    private static class UserHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nameText;
        private ImageView checkImage;

        UserHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.img_head);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            checkImage = (ImageView) view.findViewById(R.id.img_check);
        }
    }
}
