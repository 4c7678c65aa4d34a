/*
 * Searches groups by keyword and also shows a grid of recommended groups. initializeView builds
 * both adapters, shows the first prompt and calls updateGroup on GroupPresenter; its result
 * arrives in showGroupUpdated and fills the grid. The keyboard's search action and the search
 * button both go through searchGroups to loadGroupByKey, whose result arrives in showGroup and
 * fills the list. Typing only shows or hides the clear button.
 */
package chat.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import chat.adapter.GroupAdapter;
import chat.adapter.RecommendGroupAdapter;
import chat.iview.IGroupView;
import chat.presenter.GroupPresenter;

import com.app.activity.BaseActivity;
import com.app.click.SingleClick;
import com.app.model.protocol.GroupP;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.utils.BaseUtils;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoScrollListView;

import demo.tuboshu.com.chatlib.R;

public class SearchGroupActivity extends BaseActivity implements TextWatcher, View.OnClickListener, IGroupView {

    private View clearView;
    private EditText searchEdit;
    private View searchView;
    private GroupAdapter groupAdapter;
    private View searchPrompt2;
    private View searchPrompt3;
    private GroupPresenter presenter;
    private RecommendGroupAdapter recommendAdapter;

    @Override
    protected Presenter getPresenter() {
        return getGroupPresenter();
    }

    /**
     * Creates one GroupPresenter on first use; getPresenter and every data call share it.
     */
    protected GroupPresenter getGroupPresenter(){
        if(BaseUtils.isEmpty(presenter)){
            presenter = new GroupPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_group);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        super.initializeView();
        ImageView leftView = (ImageView)findViewById(R.id.iv_top_left);
        showView(leftView);
        leftView.setImageResource(R.drawable.icon_black_back);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.txt_search_group));
        NoScrollGridView recommendView = (NoScrollGridView)findViewById(R.id.rv_recommend);
        recommendAdapter = new RecommendGroupAdapter(this);
        recommendView.setAdapter(recommendAdapter);
        searchEdit = (EditText)findViewById(R.id.et_input);
        clearView = findViewById(R.id.v_group_search_del);
        searchView = findViewById(R.id.v_search);
        searchPrompt2 = findViewById(R.id.v_search_prompt2);
        searchPrompt3 = findViewById(R.id.v_search_prompt3);
        NoScrollListView listView = (NoScrollListView)findViewById(R.id.rv_list);
        groupAdapter = new GroupAdapter(this);
        listView.setAdapter(groupAdapter);

        // searchPrompt2 is the starting hint and searchPrompt3 the no-result hint. The first
        // search result hides prompt2, and nothing shows it again.
        showView(searchPrompt2);
        hideView(searchPrompt3);
        startRequestData();
        getGroupPresenter().updateGroup();
    }

    @Override
    protected void initializeListener() {
        super.initializeListener();
        clearView.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchView.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false, so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchGroups();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the keyboard before reading the text. An empty key shows a toast and calls
     * requestDataFinish itself, because no request is made that would end the loading state.
     */
    private void searchGroups(){
        BaseUtils.hideSoftInput(this);
        String key = BaseUtils.getText(searchEdit);
        if(BaseUtils.isEmpty(key)){
            showToast(getString(R.string.txt_please_input_key));
            requestDataFinish();
        }else{
            getGroupPresenter().loadGroupByKey(key);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One typed character is enough to show the clear button. Clearing the field sets the text
        // to "", which comes back through here and hides it.
        if (s.length() > 0) {
            showView(clearView);
        } else {
            hideView(clearView);
        }
    }

    /**
     * Results that arrive after the activity is finishing, or a null response, are dropped. An
     * empty group list clears the adapter and shows prompt3; a non-empty one hides both prompts
     * and replaces the rows.
     */
    @Override
    public void showGroup(GroupP group) {
        if(BaseUtils.isActivityFinished(this)){
            return;
        }
        if(BaseUtils.isEmpty(group)){
            return;
        }
        if(BaseUtils.isEmpty(group.getGroups())) {
            hideView(searchPrompt2);
            groupAdapter.clearGroups();
            showView(searchPrompt3);
        }else{
            hideView(searchPrompt2);
            hideView(searchPrompt3);
            groupAdapter.replaceGroups(group.getGroups());
        }
    }

    /**
     * Replaces the recommended grid only, never touching the prompts; it also drops results when
     * finishing or null.
     */
    @Override
    public void showGroupUpdated(GroupP group) {
        if(BaseUtils.isActivityFinished(this)){
            return;
        }
        if(BaseUtils.isEmpty(group)){
            return;
        }
        this.recommendAdapter.setGroups(group.getGroups());
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        int id = v.getId();
        // Setting the text to "" fires onTextChanged, which hides the clear button; the result
        // list is left as it is.
        if (id == R.id.v_group_search_del) {
            searchEdit.setText("");
            MLog.log("dev", "清空群聊搜索框");
        } else if (id == R.id.v_search) {
            searchGroups();
        }
    }
}
