/*
 * Shows one group's profile and the actions the viewer may take on it, chosen by the viewer's role
 * in the group. onCreateContent reads the passed GroupDetailsForm and the cached user, then asks
 * GroupDetailsPresenter to load the group. The presenter answers through the IGroupDetailsView
 * callbacks, which store the result in details and render it with fillGroupInfo. After that, the
 * role inside details decides which buttons, menu entries and member-list mode appear, and the
 * click handlers read details and form. Child screens opened with request code 200 cause a reload
 * when they finish with result code 200.
 */
package chat.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.adapter.GroupMemberAdapter;
import chat.iview.IGroupDetailsView;
import chat.presenter.GroupDetailsPresenter;

import com.app.activity.BaseActivity;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.DialogForm;
import com.app.form.EventBusModel;
import com.app.form.GroupDetailsForm;
import com.app.listener.OnItemClickListener;
import com.app.model.protocol.UserSimpleP;
import com.app.model.protocol.bean.GroupB;
import com.app.model.protocol.bean.GroupDetailsP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.CircleImageView;
import com.app.widget.IBaseDialogListener;
import com.suke.widget.SwitchButton;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;

public class GroupDetailsActivity extends BaseActivity implements
		View.OnClickListener, IGroupDetailsView, OnItemClickListener {

	private ImageView returnView;
	private ImageView moreView;
	private TextView nameView;
	private CircleImageView headView;
	private TextView hostNameView;
	private TextView groupIdView;
	private TextView introductionView;
	private TextView memberNumView;
	private TextView oppositeSexNumView;
	private RecyclerView membersView;
	private RelativeLayout bottomLayout;
	private TextView addGroupView;
	private SwitchButton switchButton;
	private LinearLayout memberLayout;
	private LinearLayout manageLayout;
	private LinearLayout doNotDisturbLayout;
	private TextView manageNumView;
	private TextView editDetailsView;

	private GroupDetailsPresenter presenter;
	private UserSimpleP user;
	private ImagePresenter imagePresenter;
	/**
	 * Last loaded group details, null until showGroupDetails runs. onItemClick and several onClick
	 * branches dereference it without a check, so they rely on a load having finished.
	 */
	private GroupDetailsP details;
	/**
	 * Parameters this screen was opened with. Its id is the group id used for every presenter
	 * call, reload and posted event.
	 */
	private GroupDetailsForm form;
	@Override
	public Presenter getPresenter() {
		return obtainPresenter();
	}

	/**
	 * Creates the presenter lazily, so getPresenter, the switch listener and the dialogs all share
	 * one instance.
	 */
	public GroupDetailsPresenter obtainPresenter() {
		if (presenter == null) {
			presenter = new GroupDetailsPresenter(this);
		}
		return presenter;
	}

	@Override
	public boolean isApplySystemBarTint() {
		return false;
	}
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_details);
		Window window = getWindow();
        //取消透明状态栏
        window.clearFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //内容延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //添加 Flag 把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏为透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
		super.onCreateContent(savedInstanceState);
		bindViews();
		setListeners();
		imagePresenter = new ImagePresenter(0);
		user = UserControllerImpl.getInstance().getCachedUser();
		form = (GroupDetailsForm) getParam();
		// && binds before ||, so loading is skipped only when form is null, or when both the
		// cached user is null and the id is 0.
		if (form == null || user == null && form.getId() == 0) {
			return;
		}
		obtainPresenter().loadGroupDetails(form.getId());
	}

	private void bindViews() {
		returnView = (ImageView) findViewById(R.id.iv_return);
		moreView = (ImageView) findViewById(R.id.iv_more);
		nameView = (TextView) findViewById(R.id.tv_name);
		headView = (CircleImageView) findViewById(R.id.civ_group_head);
		hostNameView = (TextView) findViewById(R.id.tv_host_name);
		groupIdView = (TextView) findViewById(R.id.tv_group_id);
		introductionView = (TextView) findViewById(R.id.tv_group_introduction);
		memberNumView = (TextView) findViewById(R.id.tv_group_member_num);
		oppositeSexNumView = (TextView) findViewById(R.id.tv_other_sex_num);
		membersView = (RecyclerView) findViewById(R.id.rv_group_members);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		addGroupView = (TextView) findViewById(R.id.tv_add_group);
		switchButton = (SwitchButton) findViewById(R.id.v_switch);
		manageLayout = (LinearLayout) findViewById(R.id.ll_manage);
		doNotDisturbLayout = (LinearLayout) findViewById(R.id.ll_do_not_disturb);
		manageNumView = (TextView) findViewById(R.id.tv_manage_num);
		memberLayout = (LinearLayout) findViewById(R.id.ll_member);
		editDetailsView = (TextView) findViewById(R.id.tv_edit_details);
	}

	private void setListeners() {
		returnView.setOnClickListener(this);
		moreView.setOnClickListener(this);
		addGroupView.setOnClickListener(this);
		manageLayout.setOnClickListener(this);
		doNotDisturbLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		editDetailsView.setOnClickListener(this);
		switchButton
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(SwitchButton view, boolean isChecked) {
						// 切换群消息提醒方式
						if (isChecked) {
							// Checked maps to remind type 0 and unchecked to 1. This is the same
							// mapping fillGroupInfo uses when it sets the switch from
							// getRemind_type.
							obtainPresenter().loadMemberInfo(
									form.getId(), 0);
						} else {
							obtainPresenter().loadMemberInfo(
									form.getId(), 1);
						}
					}
				});
	}

	@Override
	public void onItemClick(View view, int position) {
		// For roles below 4, a position equal to the member count counts as the add slot. For
		// example, with 5 users, position 5 acts as a tap on the invite button, while position 3
		// opens the member screen.
		if (details.getGroup().getRole() < 4
				&& position == details.getUsers().size()) {
			addGroupView.performClick();
		} else {
			memberLayout.performClick();
		}
	}

	@Override
	public void onItemLongClick(View view, int position) {

	}

	/**
	 * Text is only overwritten when the new value is non-empty, so a reload keeps old text for
	 * fields that come back empty. Visibility and enabled states set here are never set back.
	 */
	private void fillGroupInfo() {
		if (details.getGroup() != null) {
			GroupB g = details.getGroup();
			if (!BaseUtils.isEmpty(g.getName())) {
				nameView.setText(g.getName());
			}
			if (!BaseUtils.isEmpty(g.getAvatar_file_small_url())) {
				imagePresenter.displayImage(
						g.getAvatar_file_small_url(), headView);
			}
			if (!BaseUtils.isEmpty(g.getUser_name())) {
				hostNameView.setText(g.getUser_name());
			}
			groupIdView.setText("群ID:" + g.getUid());
			if (!BaseUtils.isEmpty(g.getIntroduce())) {
				introductionView.setText(g.getIntroduce());
			}
			memberNumView.setText("群成员（" + g.getUser_number() + "）");
			// A sex of 0 labels the count 女生 and any other value 男生. For example, sex 0 with 12
			// opposite members shows 女生12人.
			oppositeSexNumView.setText((user.getSex() == 0 ? "女生" : "男生")
					+ g.getUser_number_opposite() + "人");
			bottomLayout.setVisibility(View.VISIBLE);
			// Role 4 gets the join button and role 5 a disabled waiting button. Any other role
			// gets the invite button, the more icon and the do-not-disturb row. The role 1 check
			// below is separate, so an owner also gets the manage row and the edit entry.
			if (g.getRole() == 4) {
				// 未加入的群成员
				// 判断用户性别
				if (user.getSex() == 0) {
					// 男性
					addGroupView.setText("申请加入群聊");
				} else {
					addGroupView.setText("申请加入群聊（1红豆）");
				}
			} else if (g.getRole() == 5) {
				// 等待审核
				addGroupView.setText("等待群主同意");
				addGroupView.setEnabled(false);
			} else {
				addGroupView.setText("邀请好友");
				moreView.setVisibility(View.VISIBLE);
				doNotDisturbLayout.setVisibility(View.VISIBLE);
			}
			if (g.getRole() == 1) {
				// 群主
				manageLayout.setVisibility(View.VISIBLE);
				// 设置管理员数目
				manageNumView.setText(g.getManager_number() + "人");
				// 编辑资料
				editDetailsView.setVisibility(View.VISIBLE);
			}
			// 群消息提醒方式
			if (g.getRemind_type() == 0) {
				switchButton.setChecked(true);
			} else {
				switchButton.setChecked(false);
			}
		}
		if (details.getUsers() != null) {
			membersView.setLayoutManager(new LinearLayoutManager(this,
					LinearLayoutManager.HORIZONTAL, false));
			// The adapter flag is false when the group is missing or the role is 4 or higher, and
			// true otherwise. This matches the role < 4 test in onItemClick.
			if (details.getGroup() == null
					|| details.getGroup().getRole() >= 4) {
				membersView.setAdapter(new GroupMemberAdapter(details
						.getUsers(), false, this));
			} else {
				membersView.setAdapter(new GroupMemberAdapter(details
						.getUsers(), true, this));
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_return) {
			finish();
		} else if (id == R.id.iv_more) {
			/**
			 * 更多功能弹窗
			 */
			showMoreMenu(v);
		} else if (id == R.id.tv_add_group) {
			// Role 4 calls the presenter's quitGroup with the form's id. Every other case opens
			// InviteGroupActivity with the id taken from details.
			if (details != null && details.getGroup() != null
					&& details.getGroup().getRole() == 4) {
				/**
				 * 申请加入群聊
				 */
				obtainPresenter().quitGroup(form.getId());
			} else {
				/**
				 * 邀请好友入群页面
				 */
				GroupDetailsForm form2 = new GroupDetailsForm();
				form2.setId(details.getGroup().getId());
				goTo(InviteGroupActivity.class, form2);
			}
		} else if (id == R.id.ll_manage) {
			GroupDetailsForm form2 = new GroupDetailsForm();
			form2.setId(details.getGroup().getId());
			// Request code 200, together with the child's result code 200, is what makes
			// onActivityResult reload the details.
			goToForResult(GroupManageActivity.class, form2, 200);
		} else if (id == R.id.ll_member) {
			if (details != null && details.getGroup() != null) {
				GroupDetailsForm form2 = new GroupDetailsForm();
				form2.setId(details.getGroup().getId());
				// Passes the viewer's role along so the member screen receives it together with
				// the group id.
				form2.setRole(details.getGroup().getRole());
				goToForResult(GroupMemberActivity.class, form2, 200);
			}
		} else if (id == R.id.tv_edit_details) {
			GroupDetailsForm form2 = new GroupDetailsForm();
			form2.setId(details.getGroup().getId());
			form2.setName(details.getGroup().getName());
			form2.setIntroduce(details.getGroup().getIntroduce());
			form2.setAvatar_file(details.getGroup()
					.getAvatar_file_small_url());
			goToForResult(CreateGroupActivity.class, form2, 200);
		}
	}

	@Override
	public void showGroupDetails(GroupDetailsP details) {
		if (BaseUtils.isActivityFinished(this)) {
			return;
		}
		this.details = details;
		fillGroupInfo();
	}

	@Override
	public void showGroupDismissed() {
		if (BaseUtils.isActivityFinished(this)) {
			return;
		}
		// Changes the local copy to role 5 without reloading. Later taps on the add button
		// therefore no longer take the role 4 branch, and the button shows the waiting state.
		details.getGroup().setRole(5);
		addGroupView.setText("等待群主同意");
		addGroupView.setEnabled(false);
	}

	@Override
	public void showGroupExitSuccess() {
		if (BaseUtils.isActivityFinished(this)) {
			return;
		}
		// Posts event code 21 with the group id on the default EventBus before closing, so
		// subscribers can react to this group. refreshGroupMembers posts the same event.
		EventBusModel event = new EventBusModel();
		event.setCode(21);
		event.setGroup_id(form.getId());
		EventBus.getDefault().post(event);
		finish();
	}

	@Override
	public void refreshGroupMembers() {
		if (BaseUtils.isActivityFinished(this)) {
			return;
		}
		EventBusModel event = new EventBusModel();
		event.setCode(21);
		event.setGroup_id(form.getId());
		EventBus.getDefault().post(event);
		finish();
	}

	@Override
	public void showMemberAt(int type, UserSimpleP user) {
		// 更新当前用户的屏蔽群组
		this.user.setShield_groups(user.getShield_groups());
		// Hands the updated cached user to the user controller's clearUserSimple after copying in
		// the shield groups from the response.
		UserControllerImpl.getInstance().clearUserSimple(
				this.user);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child finishing with 200 triggers a fresh load
		// of the same group.
		if (resultCode == 200) {
			obtainPresenter().loadGroupDetails(form.getId());
		}
	}

	/**
	 * Builds the more popup from pop_contacts_add. Role 1 sees only the disband entry with another
	 * background, while every other role sees the report and leave entries.
	 */
	private void showMoreMenu(View view) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_contacts_add, null);
		final PopupWindow popupWindow = new PopupWindow(v,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		if (details != null && details.getGroup() != null
				&& details.getGroup().getRole() == 1) {
			v.findViewById(R.id.tv_dismiss_group).setVisibility(View.VISIBLE);
			v.findViewById(R.id.tv_dismiss_group).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							/**
							 * 解散群聊
							 */
							showDisbandDialog();
						}
					});
			v.findViewById(R.id.ll_bg).setBackgroundResource(
					R.drawable.img_contacts_add_bg2);
		} else {
			v.findViewById(R.id.tv_report_group).setVisibility(View.VISIBLE);
			v.findViewById(R.id.tv_report_group).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							presenter.getAppController().getFunctionRouter().openWeex("url://m/complaints?group_id=" + form.getId());
						}
					});
			v.findViewById(R.id.tv_sign_out_group).setVisibility(View.VISIBLE);
			v.findViewById(R.id.tv_sign_out_group).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							/**
							 * 退出群聊
							 */
							showQuitDialog();
						}
					});
		}
		// A background together with outside touch lets taps outside the popup close it, and that
		// triggers the dismiss listener below.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// Dims the whole activity to half opacity while the popup is open. The dismiss listener
		// sets it back to 1.0.
		setWindowAlpha(0.5f);
		// Shifts the popup 100dp to the left of the anchor icon.
		popupWindow.showAsDropDown(view, -BaseUtils.dp2px(
				getActivity(), 100.0f), 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	private void showDisbandDialog() {
		// This local form shadows the field, which is why the listener reaches the group id
		// through GroupDetailsActivity.this.form.
		DialogForm form = new DialogForm();
		form.setTitle("温馨提示");
		form.setContent("你正在解散群组，请确认是否解散");
		form.setLeft_txt("取消");
		form.setRight_txt("解散");
		BaseDialog.getInstance().showDialog(this, form,
				new IBaseDialogListener() {
					@Override
					public void rightListener() {
						obtainPresenter().disbandGroup(GroupDetailsActivity.this.form.getId());
					}

					@Override
					public void leftListener() {

					}
				});
	}

	private void showQuitDialog() {
		DialogForm form = new DialogForm();
		form.setTitle("温馨提示");
		form.setContent("请确认是否退出群组，退出后群组将在你的聊天列表删除");
		form.setLeft_txt("取消");
		form.setRight_txt("退出");
		BaseDialog.getInstance().showDialog(this, form,
				new IBaseDialogListener() {
					@Override
					public void rightListener() {
						// Confirming calls the presenter's muteGroup with the group id, and the
						// left button does nothing.
						obtainPresenter().muteGroup(GroupDetailsActivity.this.form.getId());
					}

					@Override
					public void leftListener() {

					}
				});
	}

	/**
	 * Changes the alpha of the activity's own window, not the popup.
	 */
	private void setWindowAlpha(float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);

	}
}
