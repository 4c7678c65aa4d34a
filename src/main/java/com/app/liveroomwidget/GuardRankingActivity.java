/*
 * Shows a list of guard users for the user id in the screen's form parameter. initializeView sets
 * up the title, back button, list and empty view. onAfterCreate asks the presenter to load the
 * ranking, and showGuardRanking either shows the empty view or hands the users to the adapter.
 */
package com.app.liveroomwidget;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.form.SimpleForm;
import com.app.liveroomwidget.adapter.GuardRankingAdapter;
import com.app.liveroomwidget.iview.IGuardRankingView;
import com.app.liveroomwidget.presenter.GuardRankingPresenter;
import com.app.model.protocol.GuardsP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;

/**
 * 守护榜：守护某个用户的人，按守护值排名
 */
public class GuardRankingActivity extends BaseActivity implements IGuardRankingView {
    private GuardRankingPresenter presenter;
    private GuardRankingAdapter adapter;
    private View emptyView;

    /**
     * Lazily creates the presenter, so both the base class and onAfterCreate get the same
     * instance.
     */
    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new GuardRankingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guard_ranking);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(getString(R.string.txt_guard_ranking));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.tv_guard_empty);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_guard_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuardRankingAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Without a form no request is made and the list stays blank.
        SimpleForm form = (SimpleForm) getParam();
        if (form != null) {
            // Makes sure the field is set before it is used on the next line.
            getPresenter();
            presenter.loadGuardRanking(form.getUser_id());
        }
    }

    @Override
    public void showGuardRanking(GuardsP guards) {
        // An empty or missing list shows the empty view and leaves the adapter's existing rows
        // untouched.
        if (BaseUtils.isEmpty(guards.getUsers())) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        adapter.updateGuards(guards.getUsers());
    }
}
