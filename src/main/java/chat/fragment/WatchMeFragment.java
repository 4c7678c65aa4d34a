/*
 * Shows a visitor or follow list from WatchMePresenter in mode 1, chosen by the "click_from"
 * argument (0 for visitors, any other value for follows) and reloaded on every onResume,
 * pull-to-refresh or successful say-hi. When the presenter delivers data, the fragment fills the
 * adapter and sets a tip line with the reported count. If the data is marked as not readable, the
 * list is covered with a mask and with a blurred snapshot of itself taken 500 ms later. The
 * open-member button inside that mask leads to the member page, and row clicks go to details, chat
 * or say-hi.
 */
package chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.ChatUtils;
import chat.adapter.WatchMeAdapter;
import chat.iview.IWatchAndMeView;
import chat.presenter.WatchMePresenter;

import com.app.activity.BaseFragment;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.RuntimeData;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.Presenter;
import com.app.utils.BitmapUtils;
import com.app.utils.ImageUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import demo.tuboshu.com.chatlib.R;

public class WatchMeFragment extends BaseFragment implements View.OnClickListener,
		WatchMeAdapter.OnClickListener, IWatchAndMeView,
		XRecyclerView.LoadingListener {
	
	/**
	 * Created on demand by getWatchMePresenter; onCreateView sets its mode to 1 directly on this
	 * field.
	 */
	private WatchMePresenter presenter;
	private XRecyclerView recyclerView;
	private View emptyView;
	private ImageView emptyImage;
	private TextView emptyText1;
	private TextView emptyText2;

	private WatchMeAdapter adapter;

	// 非会员遮罩
	private LinearLayout maskLayout;
	private TextView followTipText;
	private TextView openMemberButton;

	// 高斯模糊
	private ImageView blurImage;
	private FrameLayout followListLayout;

	/**
	 * Read from UserControllerImpl's cache each time initViews runs.
	 */
	private UserSimpleP currentUser;
	/**
	 * Set in onAttach and used as the Context for blurring; the delayed blur is skipped while it
	 * is null.
	 */
	private Context context;
	/**
	 * 0 loads visitors and any other value loads follows, but only exactly 1 switches the
	 * empty-state text to the no-fans hint, so a value of 2 loads follows and keeps the layout's
	 * default empty text.
	 */
	private int clickFrom = 0;

	@Override
	protected Presenter getPresenter() {
		return getWatchMePresenter();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context != null){
			this.context = context;
		}
	}

	/**
	 * Creates the presenter on first call and reuses it afterwards.
	 */
	protected WatchMePresenter getWatchMePresenter() {
		if (presenter == null) {
			presenter = new WatchMePresenter(this);
		}
		return presenter;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_watch_me, container,
				false);
		if (getArguments() != null){
			clickFrom = getArguments().getInt("click_from");
		}
		
		presenter.setMode(1);
		setRootView(view);
		return view;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		
		// Unlike MyWatchFragment, views are built right after creation, before the first onResume
		// starts a load.
		initViews();

		if (context != null) {
			context = RuntimeData.getInstance().getContext();
		}

	}

	private void initViews() {
		currentUser = UserControllerImpl.getInstance().getCachedUser();
		emptyView = findViewById(R.id.v_no_prompt);
		emptyImage = (ImageView) findViewById(R.id.iv_no_watvh);
		emptyText1 = (TextView) findViewById(R.id.tv_no_watch_1);
		emptyText2 = (TextView) findViewById(R.id.tv_no_watch_2);

		followListLayout = (FrameLayout) findViewById(R.id.fl_follow_list);
		maskLayout = (LinearLayout) findViewById(R.id.ll_follow_masking);
		followTipText = (TextView) findViewById(R.id.tv_follow_me);
		openMemberButton = (TextView) findViewById(R.id.tv_open_member);
		blurImage = (ImageView) findViewById(R.id.iv_blur);

		recyclerView = (XRecyclerView) findViewById(R.id.rv_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new WatchMeAdapter(getActivity(), presenter, clickFrom);
		recyclerView.setAdapter(adapter);
		initListeners();

		if (clickFrom == 1) {
			emptyImage.setImageResource(R.drawable.img_no_follow);
			emptyText1.setText(R.string.txt_hint_no_fans);
			emptyText2.setText(R.string.txt_hint_go_live_show_me);
		}
	}

	private void initListeners() {
		recyclerView.setLoadingListener(this);
		adapter.setClickListener(this);
		openMemberButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is fetched again each time the fragment comes back
		// to the foreground.
		if (clickFrom == 0) {
			presenter.refreshVisitors();
		} else {
			presenter.refreshFollow();
		}
	}

	// pull-to-refresh callback of XRecyclerView
	@Override
	public void onRefresh() {
		if (clickFrom == 0) {
			presenter.refreshVisitors();
		} else {
			presenter.refreshFollow();
		}
	}

	@Override
	public void requestDataFinish() {
		// Runs the base handling, then two XRecyclerView calls; the null check matters because
		// onDestroy clears recyclerView while a request may still be finishing.
		super.requestDataFinish();
		if (recyclerView != null) {
			recyclerView.e();
			recyclerView.b();
		}
	}

	// load-more callback of XRecyclerView
	@Override
	public void onLoadMore() {
		if (clickFrom == 0) {
			presenter.loadMoreVisitors();
		} else {
			presenter.loadMoreFollow();
		}
	}

	@Override
	public void showVisitUsers(VisitUserP visitUsers) {
		// Rows are updated before the isAdded check; the tip, mask and blur below need resources
		// and are skipped when the fragment is detached.
		emptyView.setVisibility(View.GONE);
		adapter.setUsers(visitUsers.getUsers());
		
		if(!isAdded()){
			return;
		}

		// The snapshot is taken 500 ms later so the rows just set have time to be drawn. If
		// getViewBitmap returns null the blur image keeps its previous content; otherwise a fresh
		// bitmap is taken and passed to blurBitmap with 19.
		if (context != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (BitmapUtils.getViewBitmap(recyclerView) != null){
						blurImage.setImageBitmap(ImageUtils.blurBitmap(context, BitmapUtils.getViewBitmap(recyclerView), 19));
					}
				}
			}, 500);
		}

		// The tip is the prefix resource, then the visit count, then a fixed suffix; a count of 3
		// gives the prefix, "3" and the suffix in that order.
		followTipText.setText(getString(R.string.txt_hint_recently_follow_1)
				+ visitUsers.getLast_visit_num() + "个人看过了你哦");
		// When can_read is false both the mask and the blur cover the list; when true both are
		// hidden and the plain list shows.
		if (visitUsers.isCan_read()) {
			maskLayout.setVisibility(View.GONE);
			blurImage.setVisibility(View.GONE);
		} else {
			maskLayout.setVisibility(View.VISIBLE);
			blurImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showFollowUsers(FollowP follow) {
		emptyView.setVisibility(View.GONE);
		adapter.setUsers(follow.getUsers());

		if(!isAdded()){
			return;
		}

		if (context != null) {
			// Same 500 ms snapshot-and-blur step as in showVisitUsers.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					blurImage.setImageBitmap(ImageUtils.blurBitmap(context,
							BitmapUtils.getViewBitmap(recyclerView), 19));
				}
			}, 500);
		}

		// The prefix resource, last_follow_num, then a second resource as suffix.
		followTipText
				.setText(getString(R.string.txt_hint_recently_follow_1)
						+ follow.getLast_follow_num()
						+ getString(R.string.txt_hint_recently_follow_2));
		// Same can_read rule as for visitors: false shows mask and blur, true hides both.
		if (follow.isCan_read()) {
			maskLayout.setVisibility(View.GONE);
			blurImage.setVisibility(View.GONE);
		} else {
			maskLayout.setVisibility(View.VISIBLE);
			blurImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showEmpty() {
		// Reveals the empty view, then clears the rows.
		emptyView.setVisibility(View.VISIBLE);
		adapter.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The progress view is hidden and the list released before its reference is cleared; later
		// requestDataFinish calls then skip the list.
		hideProgress();
		if (recyclerView != null) {
			recyclerView.a();
			recyclerView = null;
		}
	}

	@Override
	public void onItemClick(int position) {
		// The second argument is 0 here and 1 in MyWatchFragment.
		BaseControllerFactory.getFunctionRouter().gotoOtherDetails(position, 0);
	}

	@Override
	public void onChatClick(String imId, String userNickname, int level,
			String avatar) {
		BaseControllerFactory.getFunctionRouter().gotoChat(userNickname, avatar, level, imId,
				new HttpListenerForChat() {
					@Override
					public void onSuccess() {

					}
				});
	}

	@Override
	public void onSayHiClick(int position) {

		// The result may arrive off the main thread, so the refresh is posted with runOnUiThread
		// and skipped when the fragment has no activity; only success refreshes.
		ChatUtils.sayHi(new ChatUtils.SayHiListener() {
			@Override
			public void onResult(boolean success) {
				if (success) {

					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (clickFrom == 0) {
								presenter.refreshVisitors();
							} else {
								presenter.refreshFollow();
							}
						}
					});

				}
			}
		}, position);
	}

	@Override
	public void onClick(View v) {
		// openMemberButton is the only view registered with this listener; it opens the member
		// page route through the app controller.
		if (v.getId() == R.id.tv_open_member) {
			BaseControllerFactory.getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");

		}
	}

	/**
	 * Builds a reminder dialog with cancel and open-member buttons; the right button opens the
	 * member page route through the presenter's app controller and the left one runs no action.
	 */
	private void showVipDialog() {
		DialogForm dialogForm = new DialogForm();
		dialogForm.setTitle(getResString(R.string.txt_kindly_reminder));
		dialogForm.setContent(getResString(R.string.txt_members_can_use_send_message));
		dialogForm.setLeft_txt(getResString(R.string.txt_cancel));
		dialogForm.setRight_txt(getResString(R.string.txt_open_member));

		BaseDialog.getInstance().showDialog(getContext(), dialogForm, new IBaseDialogListener() {

			@Override
			public void rightListener() {
				getWatchMePresenter().getAppController().getFunctionRouter().openWeex("url://m/users/my_vip");
			}

			@Override
			public void leftListener() {

			}
		});
	}
}
