/*
 * Shows the chat partner passed in as the screen parameter, with their friend note and blacklist
 * flag, and turns taps into presenter calls for blocking notices, changing the note and toggling
 * the blacklist. The presenter answers through setStatus and setAlias. Each of them updates the
 * held UserSimpleP and its widget and marks the result as OK. A user toggle moves the switch back
 * at once, so the switch only shows the state that setStatus delivers.
 */
package chat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chat.iview.IChatSettingView;
import chat.presenter.ChatSettingPresenter;

import com.app.activity.BaseActivity;
import com.app.form.DialogForm;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.utils.BaseUtils;
import com.app.widget.BaseDialog;
import com.app.widget.IBaseDialogListener;
import com.suke.widget.SwitchButton;

import demo.tuboshu.com.chatlib.R;

/**
 * 聊天设置（ChatActivity 右上角进入，参数是聊天对象 UserSimpleP）：好友备注、屏蔽好友消息提示、拉黑与移出黑名单。
 * 改过设置后返回 RESULT_OK，聊天页据此刷新。
 */
public class ChatSettingActivity extends BaseActivity implements IChatSettingView {
    /**
     * Only getPresenter creates this. The click handlers use the field directly, so getPresenter
     * must have run before any of them fires.
     */
    private ChatSettingPresenter presenter;
    private UserSimpleP chatUser;
    private TextView remarkText;
    private SwitchButton blackSwitch;

    @Override
    protected Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        // The parameter must be a UserSimpleP. Its id goes with every presenter call below, and
        // the object itself is updated when a change is confirmed.
        chatUser = (UserSimpleP) getParam();
        setTitle(R.string.txt_chat_setting);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        blackSwitch = (SwitchButton) findViewById(R.id.sb_black);
        // A missing note is shown as empty text rather than handing null to the view.
        remarkText.setText(BaseUtils.nullToEmpty(chatUser.getFriend_note()));
        blackSwitch.setChecked(chatUser.isIs_blacked());
    }

    @Override
    protected void initializeListener() {
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rl_remark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editRemark();
            }
        });
        findViewById(R.id.tv_block_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the user id, and this screen changes nothing locally for it.
                presenter.blockUser(chatUser.getId());
            }
        });
        blackSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // 开关先回到原状态，服务器改好后由 setStatus 设定
                view.setChecked(!isChecked);
                // isChecked is the state the user asked for, so it is what gets sent even though
                // the switch has just been set back.
                presenter.updateStatus(isChecked, chatUser.getId());
            }
        });
    }

    private void editRemark() {
        // Left is cancel and right is confirm, matching the two listener methods below. The preset
        // text is empty, so the current note is not prefilled.
        DialogForm form = new DialogForm(getString(R.string.txt_friend_remark), "", getString(R.string.cancel),
                getString(R.string.confirm), true);
        BaseDialog.getInstance().showDialog(this, form, new IBaseDialogListener() {
            @Override
            public void rightListener() {
                EditText input = BaseDialog.getInstance().getEditText();
                // The typed text is read from the shared dialog instance when confirm is tapped.
                // The screen changes only when setAlias is called back.
                presenter.updateAlias(chatUser.getId(), BaseUtils.getInputText(input));
            }

            @Override
            public void leftListener() {
            }
        });
    }

    @Override
    public void setStatus(boolean status) {
        chatUser.setIs_blacked(status);
        blackSwitch.setChecked(status);
        // Once set, RESULT_OK stays for the rest of the screen's life, since nothing here resets
        // it.
        setResult(RESULT_OK);
    }

    @Override
    public void setAlias(String alias) {
        chatUser.setFriend_note(alias);
        remarkText.setText(alias);
        setResult(RESULT_OK);
    }
}
