/*
 * Shows a dialog of users who applied for a seat, split across two swipeable pages under tabs
 * titled male guests and female guests. The constructor inflates the layout once and sizes the
 * window. Each showApplyList call copies the users and sets the action button and tip by isAnchor
 * and mode; setupPages then rebuilds the pages and rewires the button before the dialog is shown.
 * Button and row actions call LiveRoomPresenter to apply, cancel, step down, agree or confirm an
 * invite, and they close the dialog.
 */
package com.app.liveroomwidget.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.impl.UserControllerImpl;
import com.app.liveroomwidget.R;
import com.app.liveroomwidget.adapter.ApplyMikeAdapter;
import com.app.liveroomwidget.model.ApplyUpUserP;
import com.app.liveroomwidget.model.bean.ApplyUpUserB;
import com.app.liveroomwidget.presenter.LiveRoomPresenter;
import com.app.model.protocol.UserSimpleP;
import com.app.utils.BaseUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ApplyUpUserDialog {

	private Dialog dialog;
	private ViewPager viewPager;
	private int seatIndex;
	private TextView titleView, subtitleView;
	private Button actionButton;
	private ImageView closeView;
	private TextView tipView;
	/**
	 * In mode 5 the tip is hidden for non-anchors, and modes 3 and 4 choose what a row's connect
	 * action calls.
	 */
	private int mode;

	private ImageView topImageView;
	private LiveRoomPresenter presenter;

	private Context context;
	private boolean isAnchor;
	private View emptyView;
	private int applyType;

	/**
	 * Page 0 holds sex 1 users and page 1 holds sex 0 users, matching these two tab titles in
	 * order.
	 */
	private String[] tabTitles = new String[]{"男嘉宾", "女嘉宾"};
	private LinearLayout tabContainer;
	private SegmentTabLayout segmentTab;
	/**
	 * Holds a copy of the latest list; showApplyList clears and refills it on each call.
	 */
	List<ApplyUpUserB> applyUsers = new ArrayList<>();

	private UserSimpleP currentUser;

	public ApplyUpUserDialog(Context context, LiveRoomPresenter presenter, boolean isAnchor) {
		this.context = context;
		this.isAnchor=isAnchor;
		this.presenter=presenter;
		UserControllerImpl controller = UserControllerImpl.getInstance();
		// The cached user's id is used when stepping the current user down from a seat.
		currentUser = controller.getCachedUser();

		View mView = LayoutInflater.from(context).inflate(R.layout.pop_room_apply_mike, null);
		if (dialog == null) {
			dialog = new Dialog(context, R.style.custom_dialog2);

        	segmentTab = (SegmentTabLayout) mView.findViewById(R.id.tl_6);
			segmentTab.setTabData(tabTitles);
			viewPager = (ViewPager) mView.findViewById(R.id.vp_contact);
			closeView = (ImageView) mView.findViewById(R.id.iv_apply_close);
			// A single empty-state view, kept for the case where there are no applicants at all.
			emptyView = View.inflate(context, R.layout.layout_no_apply_lianmai, null);

			topImageView = (ImageView) mView.findViewById(R.id.iv_apple_mike_top);
			closeView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});

			tipView = (TextView) mView.findViewById(R.id.txt_tip);
			actionButton = (Button) mView.findViewById(R.id.btn_lianmai);
			
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(true);

			// Fixes the window at 290 dp wide and lets its height follow the content.
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = BaseUtils.dp2px(context, 290f);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(lp);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}


    public void showApplyList(ApplyUpUserP bean) {
	    // A null response returns early, so the dialog is neither updated nor shown.
	    if(bean==null){
	        return;
        }
        if(applyUsers.size()>0){
            applyUsers.clear();
        }
        // A null user list leaves applyUsers empty, which setupPages renders as the empty page.
        if(bean.getUsers()!=null) {
            applyUsers.addAll(bean.getUsers());
        }
        topImageView.setImageResource(R.drawable.img_pop_apply_mike_top);
		segmentTab.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
		// Anchors get no action button or tip. Other users get the button, and they see the tip
		// only outside mode 5 and only when apply_tips is non-empty.
		if (isAnchor) {
			actionButton.setVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
		}
		else{
		    actionButton.setVisibility(View.VISIBLE);
			if (mode==5){
				tipView.setVisibility(View.GONE);
			}
			else {
                if (!TextUtils.isEmpty(bean.getApply_tips())) {
                    tipView.setText(bean.getApply_tips());
                    tipView.setVisibility(View.VISIBLE);
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
		}
		setupPages(applyUsers);
		// show runs only when the dialog is hidden, so repeated calls refresh an open dialog in
		// place.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

	}


	public void setSeatIndex(int index) {
		seatIndex = index;
	}

	/**
	 * 设置滑动页内容
	 */
	private void setupPages(List<ApplyUpUserB> users) {
		List<View> pageList = new ArrayList<>();
		// With no applicants the pager gets a single page, the shared empty view, and a
		// non-anchor's button applies for seat 0.
		if (users.size() == 0) {

			pageList.add(emptyView);
			if (!isAnchor) {
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter.applyForSeat(0);
						dialog.dismiss();
					}
				});
				actionButton.setText(context.getResources().getString(R.string.want_connect));
			}
		} else {
			List<ApplyUpUserB> maleUsers = new ArrayList<>();
			List<ApplyUpUserB> femaleUsers = new ArrayList<>();
			boolean isUserSubmit = false;
			boolean isSubmitUserInSeat = false;
            int submitSeatId=0;
			// Users whose sex is neither 1 nor 0 appear on neither page, but they still count for
			// the current-user match below.
			for (ApplyUpUserB user : users) {
				if (user.getSex() == 1) {
					maleUsers.add(user);
				} else if (user.getSex() == 0) {
					femaleUsers.add(user);
				}
				// Compared against the presenter's current user. The last matching entry sets the
				// seat id, and once the in-seat flag is true it stays true.
				if (user.getId() == presenter.getCurrentUser().getId()) {
					isUserSubmit = true;
					submitSeatId=user.getCurrent_room_seat_id();
					if (user.isIn_room_seat()) {
						isSubmitUserInSeat = true;
					}
                }
            }
			// If the current user is among the applicants, the button becomes a cancel button;
			// otherwise it applies for seat 0.
			if (isUserSubmit) {
				bindConnectAction(isSubmitUserInSeat,submitSeatId);
				actionButton.setText(context.getResources().getString(R.string.cancel_connect));
			} else {
				actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter.applyForSeat(0);
						dialog.dismiss();
					}
				});
				actionButton.setText(context.getResources().getString(R.string.want_connect));
			}
			for (int i = 0; i < 2; i++) {
				// An empty side gets a freshly inflated empty view, so two empty pages never share
				// one view, which can have only one parent.
				if (i == 0 && maleUsers.size() == 0 || i == 1 && femaleUsers.size() == 0) {
					pageList.add(View.inflate(context, R.layout.layout_no_apply_lianmai, null));
				} else {
					RecyclerView rv = new RecyclerView(context);
					rv.setLayoutManager(new LinearLayoutManager(context));
					rv.setItemAnimator(new DefaultItemAnimator());
					rv.setHasFixedSize(false);
					// A zero change duration makes item updates redraw without the default change
					// animation.
					rv.getItemAnimator().setChangeDuration(0);
					rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					ApplyMikeAdapter adapter = new ApplyMikeAdapter(context,isAnchor,0) {
						@Override
						protected void onAvatarClick(int userId) {
							presenter.loadUserCard(userId);
						}
						@Override
						protected void onHangUpMike(boolean b,int uid,int mseat) {
							// Row actions close the dialog before calling the presenter.
							dialog.cancel();
							presenter.requestSeatDown(mseat,b,uid,0);
						}

						@Override
						protected void onConnectMike(boolean b,int uid,int mseat) {
                            dialog.cancel();
                            // Mode 3 calls agreeUpSeat and mode 4 calls confirmInviteUpSeat; in
                            // any other mode the row only closes the dialog.
                            if(mode==3) {
                                presenter.agreeUpSeat(mseat, false, uid,0);
                            }else if(mode==4){
                                presenter.confirmInviteUpSeat(uid,mseat);
                            }
                        }
					};
					if (i == 0) {
						adapter.updateApplyUsers(maleUsers);
					} else {
						adapter.updateApplyUsers(femaleUsers);
					}
					rv.setAdapter(adapter);
					pageList.add(rv);
				}
			}
		}
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(pageList);
		viewPager.setAdapter(myPagerAdapter);
		// Old listeners are cleared first, so repeated setupPages calls do not stack page
		// listeners on the reused pager.
		viewPager.clearOnPageChangeListeners();
		// Page and tab changes drive each other, which keeps the tab highlight on the visible
		// page.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				segmentTab.setCurrentTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		segmentTab.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				viewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
		// Each rebuild starts on the first tab and page.
		segmentTab.setCurrentTab(0);
		viewPager.setCurrentItem(0);
	}

	/**
	 * Serves the prebuilt page views and uses each view itself as the page key, so
	 * isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private List<View> pages = new ArrayList<>();

		MyPagerAdapter(List<View> l) {
			if (pages.size() > 0) {
				pages.clear();
			}
			pages.addAll(l);
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		/**
		 * The page stays in the list after being removed from the pager, so swiping back adds the
		 * same view again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
    /**
     * 绑定取消连麦点击事件
     */


    private void bindConnectAction(boolean inSeat,final int seatId) {
        // An applicant who is already seated steps down from that seat using the cached user's id;
        // one who is still waiting withdraws through cancelUpSeat.
        if(inSeat){
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.requestSeatDown(seatId,false,currentUser.getId(),0);
                    dialog.cancel();
                }
            });
        }else{
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.cancelUpSeat();
                    dialog.cancel();
                }
            });
        }
    }
}
