/*
 * Shows visitor users in a RecyclerView: avatar, nickname, monologue, visit count, badges and a
 * summary line built from address, age and industry. Data enters through setUsers, which replaces
 * or extends the list depending on whether the presenter is refreshing, then notifies the view.
 * The RecyclerView callbacks delegate to createHolder and bindHolder. Tapping a row opens that
 * user's detail screen through the function router.
 */
package chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.presenter.ILikePeoplePresenter;

import com.app.controller.BaseControllerFactory;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.ImagePresenter;
import com.app.utils.AddUserBadgeUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 谁看过我(访问用户adapter)
 */
public class VisitorUserAdapter extends RecyclerView.Adapter<VisitorUserAdapter.VUHolder> {

    private Context context;
    /**
     * Created empty in the constructor and never reassigned, so getItemCount reads its size
     * directly.
     */
    private List<UserSimpleP> users;
    private ImagePresenter imagePresenter;
    private ILikePeoplePresenter presenter;

    public VisitorUserAdapter(Context context, ILikePeoplePresenter presenter){
        this.context = context;
        this.presenter = presenter;
        imagePresenter = new ImagePresenter(0);
        users = new ArrayList<>();
    }

    public void setUsers(List<UserSimpleP> users) {
        // During a refresh the list is replaced; otherwise the incoming page is appended to the
        // rows already shown.
        if (presenter.refreshing) {//如果正在刷新,清空数据
            if (this.users != null)
                this.users.clear();
        }
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public VUHolder createHolder(ViewGroup parent, int viewType) {
        return new VUHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visitor_user, parent, false));
    }

    public void bindHolder(VUHolder vuHolder, int position) {
        if (users == null) return;

        final UserSimpleP user = users.get(position);

        // Each field falls back to a placeholder or empty text, so a recycled holder never keeps
        // the previous user's values.
        if (!TextUtils.isEmpty(user.getAvatar_small_url()))
            imagePresenter.displayImage(user.getAvatar_small_url(), vuHolder.avatar, R.drawable.avatar_default_round);//加载头像
        else
            vuHolder.avatar.setImageResource(R.drawable.avatar_default_round);

        if (!TextUtils.isEmpty(user.getNickname()))
            vuHolder.name.setText(user.getNickname());
        else
            vuHolder.name.setText("");

        if (!TextUtils.isEmpty(user.getMonologue()))
            vuHolder.content.setText(user.getMonologue());
        else
            vuHolder.content.setText("");

        vuHolder.visitNum.setText(String.valueOf(user.getVisit_num()));
        //加载用户徽章
        AddUserBadgeUtil.addBadges(user, vuHolder.badgeLayout);

        // A listener is set on every bind and captures the current user, so a recycled row opens
        // the right profile.
        vuHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseControllerFactory.getFunctionRouter().gotoOtherDetails(user.getId(), 0);
            }
        });

        StringBuffer buffer = new StringBuffer();

        // Joins address, age with its suffix string, and industry, in that order with " | ", and
        // leaves out empty parts. For example, address "A", no age and industry "B" give "A | B";
        // only an age gives the age followed by the suffix.
        if (BaseUtils.isEmpty(user.getIndustry_name())) {
            if (BaseUtils.isEmpty(user.getAge())) {
                if (!BaseUtils.isEmpty(user.getAddress_name())) {
                    buffer.append(user.getAddress_name() + "");
                }
            } else {
                if (BaseUtils.isEmpty(user.getAddress_name())) {
                    buffer.append(user.getAge() + context.getString(R.string.txt_of_age));
                } else {
                    buffer.append(user.getAddress_name() + " | ");
                    buffer.append(user.getAge() + context.getString(R.string.txt_of_age));
                }
            }
        } else {
            if (BaseUtils.isEmpty(user.getAge())) {
                if (BaseUtils.isEmpty(user.getAddress_name())) {
                    buffer.append(user.getIndustry_name());
                } else {
                    buffer.append(user.getAddress_name() + " | ");
                    buffer.append(user.getIndustry_name());
                }
            } else {
                if (BaseUtils.isEmpty(user.getAddress_name())) {
                    buffer.append(user.getAge() + context.getString(R.string.txt_of_age) + " | ");
                    buffer.append(user.getIndustry_name());
                } else {
                    buffer.append(user.getAddress_name() + " | ");
                    buffer.append(user.getAge() + context.getString(R.string.txt_of_age) + " | ");
                    buffer.append(user.getIndustry_name());
                }
            }
        }
        // When every part is empty, the TextView is cleared.
        if (!TextUtils.isEmpty(buffer.toString()))
            vuHolder.details.setText(buffer.toString());
        else
            vuHolder.details.setText("");

    }


    @Override
    public void onBindViewHolder(VUHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public VUHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    class VUHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircleImageView avatar;
        private TextView content, visitNum;
        private LinearLayout badgeLayout;
        private TextView details;

        /**
         * Each row view is looked up once, when the holder is created, and reused on every later
         * bind.
         */
        public VUHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head);
            name = itemView.findViewById(R.id.tv_name);
            content = itemView.findViewById(R.id.tv_content);
            visitNum = itemView.findViewById(R.id.tv_time);
            badgeLayout = itemView.findViewById(R.id.ll_icon);
            details = itemView.findViewById(R.id.tv_details);
        }
    }
}
