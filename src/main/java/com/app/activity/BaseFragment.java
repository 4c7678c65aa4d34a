/*
 * Runs onAfterCreate once the activity is created, then tracks visibility from two inputs: the
 * user-visible hint that ViewPager sets, and the hidden state from hide and show. A fragment
 * counts as visible only when the hint is true and it is not hidden. onFragmentFirstVisible fires
 * once, and onFragmentVisibleChange fires only when that combined value flips. Navigation,
 * progress and toasts go to a hosting CoreActivity when there is one.
 */
package com.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.core.R;
import com.app.iview.IView;
import com.app.presenter.Presenter;

import java.io.Serializable;

/**
 * Fragment 基类：视图建好后调用 onAfterCreate；第一次可见时调用 onFragmentFirstVisible，
 * 之后每次可见性变化调用 onFragmentVisibleChange（ViewPager 切页和 hide/show 都算）。
 */
public abstract class BaseFragment extends Fragment implements IView {
    /**
     * Host activity captured in onAttach; the helpers below check that it is a CoreActivity before
     * casting.
     */
    protected Activity activity;
    private View rootView;
    /**
     * False until onAfterCreate has run. Visibility calls before then are ignored, and
     * onActivityCreated works out the first state itself.
     */
    private boolean created;
    private boolean firstVisible = true;
    /**
     * Starts false, so an initially visible fragment gets onFragmentVisibleChange(true), while an
     * initially invisible one gets nothing.
     */
    private boolean visible;

    protected Presenter getPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives subclasses with lazy presenters the chance to create them here, before any view
        // exists.
        getPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A root already given through setRootView is kept; only otherwise does it fall back to
        // getView.
        if (rootView == null) {
            rootView = getView();
        }
        onAfterCreate(savedInstanceState);
        created = true;
        // Runs after onAfterCreate and created = true, so subclasses already have their views when
        // the first visibility callback arrives.
        changeVisible(getUserVisibleHint() && !isHidden());
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (created) {
            // The hint alone is not enough: a hidden fragment stays invisible.
            changeVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (created) {
            changeVisible(!hidden && getUserVisibleHint());
        }
    }

    private void changeVisible(boolean isVisible) {
        // Checked before the change test, so on the first show onFragmentFirstVisible runs before
        // onFragmentVisibleChange(true). A later hide brings only onFragmentVisibleChange(false).
        if (isVisible && firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        if (isVisible != visible) {
            visible = isVisible;
            onFragmentVisibleChange(isVisible);
        }
    }

    /**
     * 第一次可见
     */
    protected void onFragmentFirstVisible() {
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View findViewById(int id) {
        // Returns null while no root is known, which is why setLeftPic and setTitle check for
        // null.
        return rootView == null ? null : rootView.findViewById(id);
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    public int getColor(int resId) {
        return getResources().getColor(resId);
    }

    protected void setLeftPic(int res, View.OnClickListener listener) {
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_top_left);
        if (ivLeft != null) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setImageResource(res);
            ivLeft.setOnClickListener(listener);
        }
    }

    /**
     * 标题栏（txt_top_center）的文字
     */
    protected void setTitle(String title) {
        TextView txtTitle = (TextView) findViewById(R.id.txt_top_center);
        if (txtTitle != null) {
            txtTitle.setText(title);
        }
    }

    protected void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void goTo(Class<?> cls) {
        // With a host that is not a CoreActivity, nothing happens.
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).goTo(cls);
        }
    }

    public void goTo(Class<?> cls, Serializable form) {
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).goTo(cls, form);
        }
    }

    /**
     * 从这个 Fragment 打开页面，结果回到它的 onActivityResult
     */
    public void goToForResult(Class<?> cls, Serializable form, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (form != null) {
            // The form goes under CoreActivity.PARAM; a null form adds no extra.
            intent.putExtra(CoreActivity.PARAM, form);
        }
        startActivityForResult(intent, requestCode);
    }

    public void hideProgress() {
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).hideProgress();
        }
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        // Progress is hidden before the error toast.
        hideProgress();
        showToast(error);
    }

    @Override
    public void showToast(String msg) {
        // A CoreActivity host gets every message as is; otherwise a plain Toast is shown, skipping
        // null or empty text.
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).showToast(msg);
        } else if (activity != null && msg != null && msg.length() > 0) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int msgId) {
        showToast(getResString(msgId));
    }
}
