/*
 * Shows the current user's nickname and monologue for editing and saves both through the user
 * controller. On success it posts a SimpleForm flagged editProfile on the default EventBus and
 * closes. On failure it stays open and shows the server's reason.
 */
package other.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.form.SimpleForm;
import com.app.model.protocol.UserSimpleP;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑资料：昵称和内心独白；保存后通知“我的”页面重新加载（SimpleForm.editProfile）
 */
public class EditProfileActivity extends BaseActivity {
    private EditText nicknameInput;
    private EditText monologueInput;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_profile);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_edit_profile);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        monologueInput = (EditText) findViewById(R.id.et_monologue);
        // Fields stay blank when no current user is cached, and null values are shown as empty
        // text.
        UserSimpleP user = UserControllerImpl.getInstance().getCurrentUser();
        if (user != null) {
            nicknameInput.setText(BaseUtils.nullToEmpty(user.getNickname()));
            monologueInput.setText(BaseUtils.nullToEmpty(user.getMonologue()));
        }
        setRightText(R.string.txt_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Nickname is required; the monologue may be empty and is sent as is.
        if (BaseUtils.isInputEmpty(nicknameInput)) {
            showToast(R.string.txt_input_nickname);
            return;
        }
        UserSimpleP user = new UserSimpleP();
        user.setNickname(BaseUtils.getInputText(nicknameInput));
        user.setMonologue(BaseUtils.getInputText(monologueInput));
        // The loading state opened here is closed first in the callback, before either outcome is
        // handled.
        startRequestData();
        UserControllerImpl.getInstance().updateUserSimple(user, new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP result) {
                requestDataFinish();
                if (!result.isErrorNone()) {
                    requestDataFail(result.getError_reason());
                    return;
                }
                // On success error_reason carries the server's message, which is shown as a toast.
                showToast(result.getError_reason());
                // The posted form carries only the editProfile flag, and it is posted before
                // finish().
                SimpleForm form = new SimpleForm();
                form.setEditProfile(true);
                EventBus.getDefault().post(form);
                finish();
            }
        });
    }
}
