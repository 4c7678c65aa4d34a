/*
 * Hosts two search fragments in one container and switches between them with two tab texts.
 * SearchPresenter loads the caller's data so their id can be shown at the top. Both fragments are
 * added once at start and afterwards only shown or hidden, so each keeps its own inputs and
 * results while the other tab is in front.
 */
package other.meeting.search.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.wyb.otherpagelib.R;

import other.meeting.search.fragment.AccurateSearchFragment;
import other.meeting.search.fragment.ConditionalSearchFragment;
import other.meeting.search.iview.ISearchView;
import other.meeting.search.presenter.SearchPresenter;

/**
 * 搜索：精确搜索（ID、昵称、手机号）和条件搜索两页，顶部显示我的ID
 */
public class SearchActivity extends BaseActivity implements ISearchView, View.OnClickListener {
    private SearchPresenter presenter;
    private TextView myIdText;
    private TextView accurateTab;
    private TextView conditionalTab;
    private AccurateSearchFragment accurateFragment;
    private ConditionalSearchFragment conditionalFragment;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        setTitle(getString(R.string.txt_search));
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myIdText = (TextView) findViewById(R.id.tv_my_id);
        accurateTab = (TextView) findViewById(R.id.tv_tab_accurate);
        conditionalTab = (TextView) findViewById(R.id.tv_tab_conditional);
        accurateTab.setOnClickListener(this);
        conditionalTab.setOnClickListener(this);
        accurateFragment = new AccurateSearchFragment();
        conditionalFragment = new ConditionalSearchFragment();
        // commitNow attaches both fragments before initializeView returns. The conditional
        // fragment starts hidden, so accurate search is the first visible tab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_search_content, accurateFragment)
                .add(R.id.fl_search_content, conditionalFragment)
                .hide(conditionalFragment)
                .commitNow();
        accurateTab.setSelected(true);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        getPresenter();
        presenter.loadSearchData();
    }

    @Override
    public void onClick(View v) {
        // Only the two tab views use this listener, so any click that is not on the accurate tab
        // selects the conditional one.
        boolean accurate = v.getId() == R.id.tv_tab_accurate;
        Fragment show = accurate ? accurateFragment : conditionalFragment;
        Fragment hide = accurate ? conditionalFragment : accurateFragment;
        // commitAllowingStateLoss avoids an exception if a tab is tapped after the activity's
        // state has been saved.
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
        // The selected state of the tabs mirrors which fragment is shown.
        accurateTab.setSelected(accurate);
        conditionalTab.setSelected(!accurate);
    }

    @Override
    public void showSearchData(UserSimpleP user) {
        // Called back by the presenter after loadSearchData; the uid fills the my-id format
        // string.
        myIdText.setText(getString(R.string.txt_my_id, user.getUid()));
    }
}
