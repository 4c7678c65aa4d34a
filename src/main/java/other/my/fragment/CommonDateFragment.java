/*
 * Shows one home tab as a refreshable list whose content depends on the type read from the
 * "h_type" argument. Type 0 lists users, and types 1 to 5 list rooms with a voice, video,
 * two-column grid, many-date or second grid adapter. The view is inflated first, but the list,
 * adapters and loading listener are only built when the page first becomes visible. Refresh and
 * load-more go to a lazily created CommonDatePresenter. The users and rooms lists are shared with
 * the adapters and changed in place before each notify.
 */
package other.my.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import chat.ChatUtils;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.controller.BaseControllerFactory;
import com.app.form.EventBusModel;
import com.app.form.LiveRoomForm;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.HomeP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.ToastUtils;
import com.app.utils.BaseUtils;
import com.app.utils.HomeDialogShowUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import other.meeting.UsersListAdapter;
import other.meeting.UsersListClick;
import other.meeting.rank.adapter.AllThreeDateAdapter;
import other.my.adapter.AllManyDateAdapter;
import other.my.adapter.VideoRoomListAdapter;
import other.my.adapter.VoiceRoomListAdapter;
import other.my.iview.ICommonDateView;
import other.my.presenter.CommonDatePresenter;
import other.view.HomeSayHiDialog;

public class CommonDateFragment extends BaseFragment implements OnItemClickListener,XRecyclerView.LoadingListener,VideoRoomListAdapter.OnClickListener,ICommonDateView {
    private XRecyclerView recyclerView;
    /**
     * These same list objects are handed to the adapters in initRecyclerView, so showHomeData must
     * clear them and append to them instead of replacing them.
     */
    private List<UserSimpleP> users;
    private List<BasicRoomB> rooms;
    private UsersListAdapter usersAdapter;
    private AllThreeDateAdapter threeGridAdapter;
    private AllThreeDateAdapter threeGridAltAdapter;
    private AllManyDateAdapter manyDateAdapter;
    private VideoRoomListAdapter videoRoomAdapter;
    private VoiceRoomListAdapter voiceRoomAdapter;
    private CommonDatePresenter presenter;
    /**
     * Stays 0, the users list, unless the arguments and parent checks in onCreateView pass.
     */
    private int type=0;
    private HomeSayHiDialog sayHiDialog;
    /**
     * Time in milliseconds when the page last became visible; 0 means onFragmentVisibleChange has
     * not yet seen it visible.
     */
    private long lastVisibleTime;
    private View promptView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_date, container, false);
        setRootView(view);
        // The type is read only while both this fragment and its parent are added, and it is also
        // handed to the presenter through setPageNo.
        if(getArguments()!=null&&!BaseUtils.isEmpty(getParentFragment())&&getParentFragment().isAdded()&&isAdded()) {
            type = getArguments().getInt("h_type");
            obtainPresenter().setPageNo(type);
        }
        return view;
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        promptView=findViewById(R.id.v_prompt);

        // Linear by default; types 3 and 5 replace it below with a two-column grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        findViewById(R.id.tv_start_date).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Posts an EventBusModel with code 9 and tab 0 on the default EventBus; what
                // follows depends on its subscribers.
                EventBusModel eventBusModel=new EventBusModel();
                eventBusModel.setCode(9);
                eventBusModel.setTab(0);
                EventBus.getDefault().post(eventBusModel);
            }
        });
        
        users = new ArrayList<>();
        rooms=new ArrayList<>();
        // Only the adapter for the current type is created; a type outside 0 to 5 leaves the list
        // without an adapter, and showHomeData then notifies none.
        if(type==0){
            usersAdapter = new UsersListAdapter(getContext(), users, this);
            recyclerView.setAdapter(usersAdapter);
        }else if(type==1){
            voiceRoomAdapter=new VoiceRoomListAdapter(getContext(),rooms,this);
            recyclerView.setAdapter(voiceRoomAdapter);
        }else if(type==2){
            videoRoomAdapter=new VideoRoomListAdapter(getContext(),rooms,this);
            recyclerView.setAdapter(videoRoomAdapter);
        }else if(type==3) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            threeGridAdapter=new AllThreeDateAdapter(getContext(),rooms,this);
            recyclerView.setAdapter(threeGridAdapter);
        }else if(type==4){
            manyDateAdapter=new AllManyDateAdapter(getContext(),rooms,this);
            recyclerView.setAdapter(manyDateAdapter);
        }else if(type==5){
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            threeGridAltAdapter=new AllThreeDateAdapter(getContext(),rooms,this);
            recyclerView.setAdapter(threeGridAltAdapter);
        }
        recyclerView.setLoadingListener(this);
        recyclerView.c();
    }

    @Override
    protected Presenter getPresenter() {
        return obtainPresenter();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if(isVisible){
            // reload when the page comes back after at least 30 seconds
            if(lastVisibleTime!=0&&System.currentTimeMillis()-lastVisibleTime>=30000&&!BaseUtils.isEmpty(recyclerView)){
                recyclerView.c();
            }
            lastVisibleTime=System.currentTimeMillis();
        }

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The list is built lazily here, and only while both this fragment and its parent are
        // added.
        if(!BaseUtils.isEmpty(getParentFragment())&&getParentFragment().isAdded()&&isAdded()){
            initRecyclerView();
        }
    }
    private void showSayHiDialog(final List<UserSimpleP> list){
        dismissSayHiDialog();
        // The say-hi dialog is skipped entirely when MLog.debug is set.
        if(!MLog.debug){
            sayHiDialog=new HomeSayHiDialog(getContext(), list, new HomeSayHiDialog.OnSayHiListener() {
                @Override
                public void onSayHi(List<UserSimpleP> list1) {
                    // Copies the ids of the users chosen in the dialog, in dialog order, into the
                    // array passed to ChatUtils.sayHi.
                    int[] ids=new int[list1.size()];
                    for (int i=0;i<list1.size();i++){
                        ids[i]=list1.get(i).getId();
                    }
                    ChatUtils.sayHi(new ChatUtils.SayHiListener() {
                        @Override
                        public void onResult(boolean result) {
                            // A failed send shows nothing and does not refresh.
                            if(!result){
                                return;
                            }
                            ToastUtils.show(getContext(), getResString(R.string.txt_send_success),Toast.LENGTH_SHORT);
                            // onRefresh() then asks the presenter for a fresh list.
                            CommonDateFragment.this.onRefresh();
                        }
                    },ids);
                }
            });
            HomeDialogShowUtils.getInstance().showDialog(sayHiDialog);
        }
    }

    /**
     * Cancels the dialog only if one exists and is still showing; the field keeps the old dialog
     * object.
     */
    public void dismissSayHiDialog(){
        if(sayHiDialog!=null){
            if(sayHiDialog.isShowing()){
                sayHiDialog.cancel();
            }
        }
    }
    /**
     * Creates the presenter on first use and returns the same one afterwards, so onCreateView,
     * getPresenter, refresh and load-more all share it.
     */
    protected CommonDatePresenter obtainPresenter(){
        if(presenter==null){
            presenter=new CommonDatePresenter(this);
        }
        return presenter;
    }

    @Override
    public void showHomeData(HomeP homeP) {
        // Results that arrive after either fragment is detached are dropped.
        if(BaseUtils.isEmpty(getParentFragment())||!getParentFragment().isAdded()||!isAdded()){
            return;
        }
        if(BaseUtils.isEmpty(homeP)){
            return;
        }
        // Page 1 starts over: both lists are cleared, and the empty prompt shows when the list for
        // this type came back empty. Later pages only append and leave the prompt as it was.
        // Example: type 2, page 1 with 10 rooms hides the prompt and shows 10 rows; page 2 with no
        // rooms adds nothing but still notifies.
        if(homeP.getCurrent_page()==1){
            users.clear();
            rooms.clear();
            if(type==0&&BaseUtils.isEmpty(homeP.getUsers())){
                showView(promptView);
            }else if(type!=0&&BaseUtils.isEmpty(homeP.getRooms())){
                showView(promptView);
            }else{
                hideView(promptView);
            }
        }
        if(type==0) {
            if (!BaseUtils.isEmpty(homeP.getUsers())) {
                users.addAll(homeP.getUsers());
            }
            usersAdapter.notifyDataSetChanged();
        }else {
            if(!BaseUtils.isEmpty(homeP.getRooms())){
                rooms.addAll(homeP.getRooms());
                // The whole merged list, earlier and new pages together, is passed to
                // BaseUtils.removeDuplicates after each append.
                BaseUtils.removeDuplicates(rooms);
            }
            if(type==1){
                voiceRoomAdapter.notifyDataSetChanged();
            }else if(type==2){
                videoRoomAdapter.notifyDataSetChanged();
            }else if(type==3){
                threeGridAdapter.notifyDataSetChanged();
            }else if(type==4) {
                manyDateAdapter.notifyDataSetChanged();
            }else if(type==5){
                threeGridAltAdapter.notifyDataSetChanged();
            }
        }

        // Checked on every page, so any response with recommended users opens the say-hi dialog
        // and replaces one already showing.
        if (!BaseUtils.isEmpty(homeP.getRecommend_users())){
            showSayHiDialog(homeP.getRecommend_users());
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        recyclerView.e();
        recyclerView.b();
    }

    @Override
    public void onRefresh() {
        obtainPresenter().refreshHome();
    }

    @Override
    public void onLoadMore() {
        obtainPresenter().loadMoreHome();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Type 0 lists users, not rooms: its rows open the profile, say hi or chat, as in the
        // other user lists. The grid types list rooms.
        if (type == 0) {
            UsersListClick.onClick(view, users.get(position), usersAdapter);
        } else {
            onRoomClick(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onRoomClick(int position) {
        LiveRoomForm liveRoomForm=new LiveRoomForm();
        // The position must index rooms as the adapters bound them; only the room's id is put in
        // the LiveRoomForm.
        liveRoomForm.id=rooms.get(position).getId();
        BaseControllerFactory.getFunctionRouter().gotoLiveRoom(liveRoomForm);
    }

}
