/*
 * Hosts a two-tab screen: a ViewPager holding a MessageFragment and a ContactUserFragment, with a
 * MagicIndicator tab strip bound to it. onAfterCreate runs initView, which reads the "src"
 * argument, wires the optional back arrow and the top-right popup, fills titles, attaches
 * MyPagerAdapter and then builds the indicator from the same titles list. The adapter creates each
 * tab lazily and keeps it in a field, so addUsers, refreshMessages, addMessage and getSelectedUser
 * reach the message tab only once it exists and otherwise do nothing or return null. The popup
 * dims the host window while open and restores it on dismiss.
 */
package chat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;

import chat.activity.CreateGroupActivity;
import chat.activity.SearchGroupActivity;

import com.app.activity.BaseFragment;
import com.app.click.SingleClick;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.views.ScaleTransitionPagerTitleView;
import com.hyphenate.chat.EMMessage;

import demo.tuboshu.com.chatlib.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class MsgAndUserFragment extends BaseFragment {
	private ViewPager pager;
	private MagicIndicator magicIndicator;

	/**
	 * Receives each tab fragment when MyPagerAdapter first creates it.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	/**
	 * Tab labels. Their size sets the pager's page count, its offscreen limit and the indicator's
	 * count, so their order must match the position check in MyPagerAdapter.getItem, where 0 is
	 * messages and any other position is contacts.
	 */
	private List<String> titles = new ArrayList<>();

	/**
	 * Taken from the boolean "src" argument. When true the back arrow is shown and the same flag
	 * is handed on to the message tab.
	 */
	private boolean showBackButton;
	/**
	 * Filled lazily by MyPagerAdapter.getItem and stays null until the pager asks for the contacts
	 * page.
	 */
	private ContactUserFragment contactFragment;
	/**
	 * Filled lazily by MyPagerAdapter.getItem; every forwarding method below checks it first and
	 * is a no-op while it is still null.
	 */
	private MessageFragment messageFragment;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_msg_user, container,
				false);
		setRootView(view);
		return view;
	}

	@Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// getString needs an attached fragment, so initView stops here if the fragment was
		// detached before onAfterCreate reached it.
		if (!isAdded())
			return;
		// With no arguments the flag keeps its default false, so the back arrow stays hidden.
		if (!BaseUtils.isEmpty(getArguments())) {
			showBackButton = getArguments().getBoolean("src", false);
		}

		// 添加返回事件
		if (showBackButton) {
			ImageView back = (ImageView) findViewById(R.id.iv_top_left);
			showView(back);
			back.setImageResource(R.drawable.icon_black_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				@SingleClick
				public void onClick(View v) {
					// Returns the message tab's unread count to the caller under "data" with
					// RESULT_OK, or 0 if the message tab was never created, then closes the
					// activity.
					if (activity != null) {
						Intent intent = new Intent();
						intent.putExtra("data", BaseUtils
								.isEmpty(messageFragment) ? 0
								: messageFragment.getUnreadCount());
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			});
		}

		((ImageView) findViewById(R.id.iv_top_right))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAddPopup(v);
					}
				});

		pager = (ViewPager) findViewById(R.id.viewPager);
		magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);

		// Two labels give two pages; getPageTitle returns an empty string because the labels are
		// drawn by the indicator's title views instead.
		titles.add(getString(R.string.tab_shopping_cart));
		titles.add(getString(R.string.txt_contact));

		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(
				getChildFragmentManager());
		// With two titles the limit is 2, more than the one neighbour a two-page pager has, so
		// neither tab's view is torn down when switching.
		pager.setOffscreenPageLimit(titles.size());
		pager.setAdapter(myPagerAdapter);
		pager.setCurrentItem(0);
		// All three callbacks are empty; the indicator tracks page changes through
		// ViewPagerHelper.bind instead.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		initIndicator();
	}

	/**
	 * Builds the tab strip with one ScaleTransitionPagerTitleView per entry in titles and a single
	 * line indicator, then binds it to pager so swipes and tab taps stay in step.
	 */
	private void initIndicator() {

		CommonNavigator commonNavigator = new CommonNavigator(getContext());
		commonNavigator.setScrollPivotX(0.65f);
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(
						context);
				colorTransitionPagerTitleView.setText(titles.get(index));
				colorTransitionPagerTitleView.setNormalColor(Color
						.parseColor("#969696"));
				// Selected text is set to size 19 and unselected to 17, with separate colours for
				// each state.
				colorTransitionPagerTitleView.setChooseTextSize(19);
				colorTransitionPagerTitleView.setNormalTextSize(17);
				colorTransitionPagerTitleView.setBold(true); // 设置时候加粗
				colorTransitionPagerTitleView.setSelectedColor(Color
						.parseColor("#2D2D2D"));
				colorTransitionPagerTitleView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping a label moves the pager to that page; the bound
								// indicator follows the pager.
								pager.setCurrentItem(index);
							}
						});
				return colorTransitionPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				// MODE_EXACTLY draws the line at the fixed 17dp width set below rather than at the
				// title's width.
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(UIUtil.dip2px(context, 3));
				indicator.setLineWidth(UIUtil.dip2px(context, 17));
				indicator.setRoundRadius(UIUtil.dip2px(context, 1));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(Color.parseColor("#FFFF7458"));

				return indicator;
			}
		});
		magicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(magicIndicator, pager);
	}

	/**
	 * Hands a fresh user list to the message tab; when BaseUtils.isEmpty reports the list or the
	 * tab as empty, nothing changes.
	 */
	public void addUsers(List<ChatListP.User> list) {
		if (!BaseUtils.isEmpty(messageFragment) && !BaseUtils.isEmpty(list)) {
			messageFragment.updateUserList(list);
		}
	}

	public void refreshMessages() {
		if (!BaseUtils.isEmpty(messageFragment))
			messageFragment.refresh();
	}

	/**
	 * Forwards a chat message and the isInsert flag unchanged to the message tab, and drops the
	 * message while that tab does not exist yet.
	 */
	public void addMessage(@NonNull EMMessage message, boolean isInsert) {
		if (!BaseUtils.isEmpty(messageFragment))
			messageFragment.showLastMessage(message, isInsert);
	}

	/**
	 * Returns null until the message tab has been created.
	 */
	public ChatListP.User getSelectedUser() {
		if (!BaseUtils.isEmpty(messageFragment)) {
			return messageFragment.getSelectedUser();
		}
		return null;
	}

	/**
	 * Shows the add menu under the top-right icon and does nothing when no user is cached. Users
	 * with a role above 0 get a create-group entry that first asks the server through
	 * checkCanCreateGroup; the search-group entry is shown for every cached user.
	 */
	private void showAddPopup(View anchorView) {

		final UserSimpleP user = UserControllerImpl.getInstance().getCachedUser();
		if (null == user) {
			return;
		}
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_contacts_add, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 非主播不能建立群
		if (user.getUser_role() > 0) {
			// A role above 0, for example 1, unhides the create-group entry; a role of 0 or below
			// leaves that entry as the layout defines it and swaps the popup background instead.
			contentView.findViewById(R.id.tv_add_group).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.tv_add_group).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup closes before the request starts, and startRequestData is matched
					// by requestDataFinish on every path of handleResult, including a null result.
					popupWindow.dismiss();
					startRequestData();
					UserControllerImpl.getInstance().checkCanCreateGroup(new RequestDataCallback<GeneralResultP>() {
						@Override
						public void dataCallback(GeneralResultP result) {
							handleResult(result);
						}

						public void handleResult(GeneralResultP result) {
							if (null == result) {
								requestDataFinish();
								return;
							}
							// Success opens CreateGroupActivity. An error_reason is toasted
							// whenever one is present, so a successful reply that also carries a
							// reason both navigates and shows it.
							if (result.isErrorNone()) {
								goTo(CreateGroupActivity.class);
							}
							if (!BaseUtils.isEmpty(result.getError_reason())) {
								showToast(result.getError_reason());
							}

							requestDataFinish();
						}
					});
				}
			});
		} else {
			//群成员显示与背景同步调整
			contentView.findViewById(R.id.ll_bg).setBackgroundResource(R.drawable.img_contacts_add_bg2);
		}

		//群成员显示所有用户都显示查询群
		contentView.findViewById(R.id.tv_search_group).setVisibility(View.VISIBLE);
		// Opens SearchGroupActivity and then closes the popup.
		contentView.findViewById(R.id.tv_search_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(SearchGroupActivity.class);
				popupWindow.dismiss();
			}
		});

		// 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// 设置弹出窗体可点击
		popupWindow.setOutsideTouchable(true);
		// 设置背景透明
		setWindowAlpha(0.5f);
		// 设置窗口的显示位置
		popupWindow.showAsDropDown(anchorView,
				-BaseUtils.dp2px(getActivity(), 100f), 0);

		// Attached after showing, which still takes effect because dismissal only happens later,
		// through an outside tap, the back key on this focusable popup, or an item click; it
		// undoes the 0.5 dim applied above.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// 设置背景为不透明
				setWindowAlpha(1f);
			}
		});
	}

	//设置背景透明
	private void setWindowAlpha(float alpha) {
		// getActivity() is used without a check, so this needs an attached activity. The window
		// attributes are read, their alpha changed (0.5 while the popup is open, 1 after) and
		// written back so the change applies.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = alpha;
		getActivity().getWindow().setAttributes(lp);
	}


	@Override
	protected Presenter getPresenter() {
		// No presenter; the popup's request goes directly through UserControllerImpl.
		return null;
	}

	/**
	 * Maps page positions to the two cached tab fragments. FragmentPagerAdapter calls getItem only
	 * when no fragment for that position is already in the child FragmentManager, so each tab is
	 * normally created once.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new Bundle carrying the "src" flag is set each time page 0 is requested, so the
			// message tab sees the same back-arrow mode as this fragment.
			if (position == 0) {
				if (BaseUtils.isEmpty(messageFragment)) {
					messageFragment = new MessageFragment();
					fragments.add(messageFragment);
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("src", showBackButton);
				messageFragment.setArguments(bundle);
				return messageFragment;
			} else {
				if (BaseUtils.isEmpty(contactFragment)) {
					contactFragment = new ContactUserFragment();
					fragments.add(contactFragment);
				}
				return contactFragment;
			}
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Empty because tab labels come from the indicator's title views.
			return "";
		}

	}
}
