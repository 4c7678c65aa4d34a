/*
 * Shows a paged list of gifts, either received or sent depending on the "type" argument, and lets
 * the user send a gift back from a list row. The fragment is the view side of
 * ReceivedGiftsPresenter: pull-to-refresh and load-more call the presenter's page methods, and the
 * presenter answers through showGiftList, showNoData, showGiftInfo, givingGiftSuccess and
 * requestDataFinish. A send click on a row records selectedPosition and opens the popup built in
 * showGiftInfo. The popup's choice comes back through onSendGift, which builds the request with
 * that stored position. getPresenter must have run before onCreateView, because the view setup
 * reads the presenter field directly.
 */
package other.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.liveroomwidget.views.PopupRoomGift;
import com.app.liveroomwidget.views.listener.SendGiftListener;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GivingBackP;
import com.app.model.protocol.GivingGiftP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyb.otherpagelib.R;

import other.my.adapter.ReceivedGiftsAdapter;
import other.my.iview.IReceivedGiftsView;
import other.my.presenter.ReceivedGiftsPresenter;

/**
 * 类的用途：收到和送出的礼物
 */
public class ReceivedGiftsFragment extends BaseFragment implements
        SendGiftListener, XRecyclerView.LoadingListener, ReceivedGiftsAdapter.OnClickListener, IReceivedGiftsView {
    private XRecyclerView recyclerView;
    private ReceivedGiftsAdapter adapter;
    /**
     * Read from the "type" argument. A value of 1 selects the received layout and an immediate
     * first-page load, and any other value selects the sent layout. The field stays 0 when no
     * arguments are given, which falls into the sent branch.
     */
    private int giftType;                      //gift类型
    private LinearLayout topLayout;
    private TextView noReceiveHintText1, noReceiveHintText2;
    private View noPromptView;
    private TextView giftNumText;              //礼物总数
    private ReceivedGiftsPresenter presenter = null;
    /**
     * Built again each time showGiftInfo gets a non-empty gift list. It is null until then, so
     * send clicks made earlier only record the position.
     */
    private PopupRoomGift giftPopup;
    /**
     * Row index of the last send click. onSendGift passes it as a string into the request, so a
     * row click must come before the popup's choice.
     */
    private int selectedPosition;               //选中position

    @Override
    protected Presenter getPresenter() {
        // Lazy creation keeps one presenter per fragment instance. onCreateView and initViews read
        // the field directly and rely on this having run first.
        if (presenter == null) {
            presenter = new ReceivedGiftsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Skips the refresh while the fragment is detached or before initViews has created the
        // adapter.
        if (!isAdded()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (recyclerView != null)
            recyclerView.c();  //自动刷新
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receivedgifts, container, false);
        //type: 1收到礼物，其他为送出礼物
        if (getArguments() != null) {
            giftType = getArguments().getInt("type");
        }
        // The type must reach the presenter before initViews, which may request the first page
        // straight away.
        presenter.setType(giftType);
        setRootView(view);
        return view;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (!isAdded()) {
            return;
        }
        initViews();
        bindListeners();
    }
    private void initViews() {
        topLayout = (LinearLayout) findViewById(R.id.ll_received_top);
        noPromptView = findViewById(R.id.v_no_prompt);
        noReceiveHintText1 = (TextView) findViewById(R.id.tv_no_receive_send_1);
        noReceiveHintText2 = (TextView) findViewById(R.id.tv_no_receive_send_2);
        giftNumText = (TextView) findViewById(R.id.tv_gift_num);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReceivedGiftsAdapter(getActivity(), giftType, presenter);
        recyclerView.setAdapter(adapter);
        if (giftType == 1) {
            topLayout.setVisibility(View.VISIBLE);
            noReceiveHintText1.setText(R.string.txt_hint_no_receive_gifts);
            noReceiveHintText2.setText(R.string.txt_hint_go_send_gifts);
            // Only the received view loads here. The sent view gets its data from later refresh or
            // load-more calls.
            presenter.getFirstPage();

        } else {
            topLayout.setVisibility(View.GONE);
            noReceiveHintText1.setText(R.string.txt_hint_no_send_gifts);
            noReceiveHintText2.setText(R.string.txt_hint_no_mean_your_love);
        }
    }
    private void bindListeners() {
        recyclerView.setLoadingListener(this);
        adapter.setListener(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from the first page, while onLoadMore asks the presenter
        // for the next one.
        presenter.getFirstPage();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // recyclerView is null after onDestroy, so a request that finishes late leaves the
        // released list alone.
        if (recyclerView != null) {
            recyclerView.e();
            recyclerView.b();
        }
    }

    @Override
    public void onLoadMore() {
        presenter.getNextPage();
    }

    @Override
    public void showGiftList(GiftListP giftListP) {
        if (!isAdded())
            return;
        noPromptView.setVisibility(View.GONE);
        adapter.setData(giftListP.getLists());
        // The count is the size of the list passed in, placed between two strings. For example, 3
        // items give prefix + "3" + suffix.
        giftNumText.setText(getString(R.string.txt_receive_gifts_num_1) + giftListP.getLists().size() + getString(R.string.txt_receive_gifts_num_2));
    }

    @Override
    public void showNoData() {
        // Only shows the empty hint and leaves any existing adapter rows as they are.
        noPromptView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showGiftInfo(GiftInfoP giftInfoP) {
        // An empty response or an empty gift list keeps any earlier popup in place.
        if (BaseUtils.isEmpty(giftInfoP) || BaseUtils.isEmpty(giftInfoP.getGifts()))
            return;
        if (!isAdded())
            return;
        giftPopup = new PopupRoomGift(getActivity(), this);
        giftPopup.setGiftInfo(giftInfoP, 5);
        giftPopup.setOrmosia(giftInfoP.getOrmosia());
    }

    @Override
    public void givingGiftSuccess(GivingGiftP givingGiftP) {
        giftPopup.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (recyclerView != null) {
            // The field is set to null after this call, so requestDataFinish and
            // onFragmentFirstVisible skip the list from then on.
            recyclerView.a();
            recyclerView = null;
        }

    }

    @Override
    public void onSendClick(int position, View view) {
        selectedPosition = position;
        // If no gift info has loaded yet, the click only records the position.
        if (BaseUtils.isEmpty(giftPopup))
            return;
        giftPopup.show(view);
    }

    @Override
    public void onMessageClick(String id, String nickName, int type, String avatarUrl) {
        // Opens the chat through the shared router with the row's user data. Nothing runs on
        // success.
        BaseControllerFactory.getFunctionRouter().gotoChat(id, nickName, type, avatarUrl, new HttpListenerForChat() {
            @Override
            public void onSuccess() {
            }
        });
    }


    @Override
    public void onAvatarClick(int uid) {
        BaseControllerFactory.getFunctionRouter().gotoOtherDetails(uid, 0);
    }


    private void showOpenMemberDialog() {
        final DialogForm dialogForm = new DialogForm();
        dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
        dialogForm.setContent(getResString(R.string.txt_members_can_use_send_message));
        dialogForm.setLeft_txt(getResString(R.string.txt_cancel));
        dialogForm.setRight_txt(getResString(R.string.txt_open_member));
        BaseDialog.getInstance().showDialog(getContext(), dialogForm, new IBaseDialogListener() {
            @Override
            public void leftListener() {

            }

            @Override
            public void rightListener() {
                getPresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
            }
        });

    }

    @Override
    public void onSendGift(int id, int num, boolean isSelf) {
        // isSelf selects the give-back request, and otherwise a normal gift request is built. Both
        // carry the last clicked row index as a string.
        if (isSelf) {                              //赠送一个礼物
            GivingBackP givingBackP = new GivingBackP(id, num, String.valueOf(selectedPosition), 5);
            presenter.givingBack(givingBackP);
        } else {
            GivingGiftP givingGiftP = new GivingGiftP(id, num, 0, String.valueOf(selectedPosition), 5);
            presenter.givingGift(givingGiftP);
        }
    }
}
