/*
 * Shows the current user's couple pairing as two avatars, two nicknames and a type text, or shows
 * a prompt view when either side of the pair is missing. LoverFragmentPresenter fetches the data
 * through loadCouple when the fragment is first visible, when the prompt is tapped, and when an
 * EventBus event with code 5 arrives. It answers through showCouple or showPrompt, which switch
 * between the content and prompt views. The EventBus registration made in onAfterCreate is removed
 * in onDestroy.
 */
package chat.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.iview.ILoverFragmentView;
import chat.presenter.LoverFragmentPresenter;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.MyCoupleP;
import com.app.presenter.Presenter;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoverFragment extends BaseFragment implements View.OnClickListener, ILoverFragmentView {
    private CircleImageView avatarOne;
    private CircleImageView avatarTwo;
    private TextView nameOne;
    private TextView nameTwo;
    private TextView contentText;
    private View contentView;
    private View promptView;
    private View clickView;
    private LoverFragmentPresenter presenter;

    @Override
    protected Presenter getPresenter() {
        return getLoverPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lover, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        avatarOne = (CircleImageView) findViewById(R.id.iv_head1);
        avatarTwo = (CircleImageView) findViewById(R.id.iv_head2);
        nameOne = (TextView) findViewById(R.id.tv_name1);
        nameTwo = (TextView) findViewById(R.id.tv_name2);
        contentText = (TextView) findViewById(R.id.tv_content);
        contentView = findViewById(R.id.v_content);
        promptView = findViewById(R.id.v_prompt);
        clickView = findViewById(R.id.v_click);
        // Gives both avatars a white border 2 dp wide; dp2px converts that width to pixels for the
        // current screen density.
        avatarOne.setBorder(Color.parseColor("#FFFFFF"), com.app.utils.BaseUtils.dp2px(getContext(), 2.0F));
        avatarTwo.setBorder(Color.parseColor("#FFFFFF"), com.app.utils.BaseUtils.dp2px(getContext(), 2.0F));
        contentView.setOnClickListener(this);
        promptView.setOnClickListener(this);
        clickView.setOnClickListener(this);
        // The isRegistered check prevents a second registration, which EventBus would reject with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        com.app.util.MLog.log("dev","LoverFragment可见");
        getLoverPresenter().loadCouple();
    }

    /**
     * Created on first use, so getPresenter, the first-visible load, the event handler and the
     * prompt click all share one presenter.
     */
    protected LoverFragmentPresenter getLoverPresenter() {
        if (com.app.utils.BaseUtils.isNull(presenter)) {
            presenter = new LoverFragmentPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showCouple(MyCoupleP p) {
        UserSimpleP u = p.getUser();
        UserSimpleP c = p.getCoupler();
        // A null user or a null partner counts as no pairing, giving the same view state as
        // showPrompt.
        if (com.app.utils.BaseUtils.isNull(u) || com.app.utils.BaseUtils.isNull(c)) {
            promptView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            promptView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            // An empty avatar URL skips loading, so the view keeps whatever image it already had.
            // Otherwise the round default avatar shows while the image loads and replaces it if
            // loading fails.
            if (!com.app.utils.BaseUtils.isEmpty(u.getAvatar_small_url())) {
                Glide.with(getContext()).load(u.getAvatar_small_url()).placeholder(R.drawable.avatar_default_round).error(R.drawable
                        .avatar_default_round).into(avatarOne);
            }
            if (!com.app.utils.BaseUtils.isEmpty(c.getAvatar_small_url())) {
                Glide.with(getContext()).load(c.getAvatar_small_url()).placeholder(R.drawable.avatar_default_round).error(R.drawable
                        .avatar_default_round).into(avatarTwo);
            }
            // An empty nickname leaves the previous text in place rather than clearing it.
            if (!com.app.utils.BaseUtils.isEmpty(u.getNickname())) {
                nameOne.setText(u.getNickname());
            }
            if (!com.app.utils.BaseUtils.isEmpty(c.getNickname())) {
                nameTwo.setText(c.getNickname());
            }
            contentText.setText(p.getType());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(EventBusModel event) {
        if (com.app.utils.BaseUtils.isNull(event)) {
            return;
        }
        // Only code 5 triggers a reload; every other code is ignored.
        if (event.getCode() == 5) {
            getLoverPresenter().loadCouple();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showPrompt() {
        promptView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // v_content and v_click open the same CP card page, while v_prompt retries loading the
        // couple.
        if (id == R.id.v_content) {
            BaseControllerFactory.getFunctionRouter().goToCpCardPage();
        } else if (id == R.id.v_prompt) {
            getLoverPresenter().loadCouple();
        } else if (id == R.id.v_click) {
            BaseControllerFactory.getFunctionRouter().goToCpCardPage();
        }
    }
}
