/*
 * Builds a multi-condition user search from text fields, spinners and two check boxes, and lists
 * the results with load-more paging. search writes every condition into the presenter's own
 * UserSearchP each time, using empty text for unset values, then asks for the first page.
 * onLoadMore asks for the next page of that stored search. Results merge into the users list
 * shared with UsersListAdapter. handleProtocol opens the error_url of any response it receives
 * that carries one.
 */
package other.meeting.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import other.meeting.UsersListAdapter;
import other.meeting.UsersListClick;
import other.meeting.search.iview.IConditionalSearchView;
import other.meeting.search.presenter.ConditionalSearchPresenter;

/**
 * 条件搜索（s_type 2）：城市、年龄、身高、收入、学历、婚况、是否要孩子、有车、有房；
 * 留空或“不限”的条件不发送。选项的位置就是服务端的编码（0 为不限）
 */
public class ConditionalSearchFragment extends BaseFragment implements IConditionalSearchView, XRecyclerView.LoadingListener, OnItemClickListener {
    private ConditionalSearchPresenter presenter;
    private EditText cityEdit;
    private EditText ageMinEdit;
    private EditText ageMaxEdit;
    private EditText heightMinEdit;
    private EditText heightMaxEdit;
    private Spinner incomeSpinner;
    private Spinner educationSpinner;
    private Spinner marriedSpinner;
    private Spinner wantChildSpinner;
    private CheckBox carCheck;
    private CheckBox houseCheck;
    private XRecyclerView recyclerView;
    private View emptyView;
    private List<UserSimpleP> users = new ArrayList<>();
    private UsersListAdapter adapter;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ConditionalSearchPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conditional_search, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        cityEdit = (EditText) findViewById(R.id.et_city);
        ageMinEdit = (EditText) findViewById(R.id.et_age_min);
        ageMaxEdit = (EditText) findViewById(R.id.et_age_max);
        heightMinEdit = (EditText) findViewById(R.id.et_height_min);
        heightMaxEdit = (EditText) findViewById(R.id.et_height_max);
        incomeSpinner = (Spinner) findViewById(R.id.sp_income);
        educationSpinner = (Spinner) findViewById(R.id.sp_education);
        marriedSpinner = (Spinner) findViewById(R.id.sp_married);
        wantChildSpinner = (Spinner) findViewById(R.id.sp_want_child);
        carCheck = (CheckBox) findViewById(R.id.cb_car);
        houseCheck = (CheckBox) findViewById(R.id.cb_house);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off, so only the search button and load-more start requests.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new UsersListAdapter(getContext(), users, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        BaseUtils.hideSoftInput(getActivity());
        // The presenter's search object is reused and every condition is overwritten, so a
        // condition the user cleared is also cleared in the next request.
        UserSearchP search = presenter.getSearch();
        search.setS_type(2);
        // Text inputs go in as strings, and an empty field yields empty text.
        search.setCity_name(BaseUtils.getInputText(cityEdit));
        search.setAge_min(BaseUtils.getInputText(ageMinEdit));
        search.setAge_max(BaseUtils.getInputText(ageMaxEdit));
        search.setHeight_min(BaseUtils.getInputText(heightMinEdit));
        search.setHeight_max(BaseUtils.getInputText(heightMaxEdit));
        search.setIncome(code(incomeSpinner));
        search.setEducation(code(educationSpinner));
        search.setMarried(code(marriedSpinner));
        search.setWant_child(code(wantChildSpinner));
        // A check box sends "1" only when ticked. Unticked sends empty text rather than "0", so it
        // adds no condition.
        search.setCar(carCheck.isChecked() ? "1" : "");
        search.setHouse(houseCheck.isChecked() ? "1" : "");
        // Always starts from the first page, so changed conditions never append to the previous
        // results.
        presenter.loadFirstPage();
    }

    /**
     * 选中项的位置即编码，“不限”（0）不发送
     */
    private String code(Spinner spinner) {
        // Example: the third item (position 2) sends "2". Position 0 and no selection (-1) both
        // send empty text.
        int position = spinner.getSelectedItemPosition();
        return position > 0 ? String.valueOf(position) : "";
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void showSearchResult(UserSearchP result) {
        // Page 1 replaces earlier rows and later pages append; an empty page leaves the existing
        // rows in place.
        if (result.getCurrent_page() <= 1) {
            users.clear();
        }
        if (!BaseUtils.isEmpty(result.getUsers())) {
            users.addAll(result.getUsers());
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 搜索出错且带 error_url（如开通会员）时打开该页面
     */
    @Override
    public void handleProtocol(BaseProtocol response) {
        // A response without error_url is ignored here.
        if (!BaseUtils.isEmpty(response.getError_url())) {
            BaseControllerFactory.getFunctionRouter().openWeex(response.getError_url());
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.e();
        recyclerView.b();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped view, its user and the adapter go to UsersListClick, which handles the click.
        UsersListClick.onClick(view, users.get(position), adapter);
    }
}
