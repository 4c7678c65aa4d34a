/*
 * Builds a screen that either creates a new group or, when launched with a GroupDetailsForm
 * parameter, edits that group's name, introduction and avatar. Name and introduction edits, avatar
 * picks and protocol agreement all go through updateCreateButton, which decides whether the submit
 * button is enabled. A submit tap hands the form values to a lazily built CreateGroupPresenter,
 * which reports back through the ICreateGroupView callbacks showGroupCreated and showCreating. The
 * group-rule protocol dialog opens on every launch, and agreeing to it is the one condition both
 * modes share.
 */
package chat.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.iview.ICreateGroupView;
import chat.presenter.CreateGroupPresenter;

import com.app.activity.BaseCameraActivity;
import com.app.activity.CropActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.form.EventBusModel;
import com.app.form.GroupDetailsForm;
import com.app.listener.HttpListenerForChat;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupDetailsP;
import com.app.presenter.ImagePresenter;
import com.app.presenter.Presenter;
import com.app.util.NUtil;
import com.app.utils.BaseUtils;
import com.app.widget.CircleImageView;

import demo.tuboshu.com.chatlib.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建群组界面
 */

public class CreateGroupActivity extends BaseCameraActivity implements View.OnClickListener,ICreateGroupView {
    /**
     * Created on first use by getGroupPresenter; getPresenter hands the same instance to the base
     * class.
     */
    private CreateGroupPresenter presenter;

    @Override
    public Presenter getPresenter() {
        return getGroupPresenter();
    }

    /**
     * 群组表述层
     */
    public CreateGroupPresenter getGroupPresenter() {
        if (presenter == null) {
            presenter = new CreateGroupPresenter(this);
        }
        return presenter;
    }

    private LinearLayout groupHeadLayout;
    private CircleImageView groupHeadImage;
    private EditText groupNameEdit;
    private EditText introductionEdit;
    private TextView createButton;
    private ImageView protocolIcon;
    private TextView protocolText;
    private TextView textSizeView;
    /**
     * Path of the picked, cropped avatar; stays null until the picker returns a path, so edit mode
     * may submit null here.
     */
    private String avatarPath;
    /**
     * Only ever set to true, by the protocol icon or the dialog's agree button; nothing in this
     * screen clears it.
     */
    private boolean protocolAgreed;
    /**
     * Non-null only in edit mode; its presence selects the edit branch in onCreateContent, onClick
     * and updateCreateButton.
     */
    private GroupDetailsForm groupDetails;
    private ImagePresenter imagePresenter;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_group);
        super.onCreateContent(savedInstanceState);
        initViews();
        bindListeners();
        // The parameter is read after bindListeners, so the setText calls below fire the
        // TextWatchers; groupDetails is assigned first so those callbacks already take the edit
        // branch of updateCreateButton.
        groupDetails = (GroupDetailsForm) getParam();
        if (groupDetails != null) {
            setTitle("修改群资料");
            createButton.setText("修改群组");
            imagePresenter=new ImagePresenter(0);
            imagePresenter.displayImage(groupDetails.getAvatar_file(),groupHeadImage, R.drawable.img_group_avatar);
            groupNameEdit.setText(groupDetails.getName());
            // Puts the cursor after the prefilled text, e.g. a 6-character name places it at index
            // 6.
            groupNameEdit.setSelection(groupDetails.getName().length());
            introductionEdit.setText(groupDetails.getIntroduce());
            introductionEdit.setSelection(groupDetails.getIntroduce().length());
        }
        // Shown in both modes each time the screen is created; until the user agrees, the submit
        // button stays disabled.
        showProtocolDialog();
    }

    private void bindListeners() {
        groupHeadLayout.setOnClickListener(this);
        createButton.setOnClickListener(this);
        protocolIcon.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        groupNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any name change re-evaluates the button, so clearing the name in create mode
                // disables it again.
                updateCreateButton();
            }
        });

        introductionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 50, e.g. 12 characters reads 12/50; this line
                // only reports the length and does not cut the text.
                textSizeView.setText(s.toString().length() + "/50");
                updateCreateButton();
            }
        });
    }

    private void initViews() {
        setTitle("创建群组");
        // The back arrow closes the screen without submitting anything.
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupHeadLayout = (LinearLayout) findViewById(R.id.ll_group_head);
        groupHeadImage = (CircleImageView) findViewById(R.id.civ_group_head);
        groupNameEdit = (EditText) findViewById(R.id.et_group_name);
        introductionEdit = (EditText) findViewById(R.id.et_group_introduction);
        createButton = (TextView) findViewById(R.id.tv_create_group);
        protocolIcon = (ImageView) findViewById(R.id.iv_group_protocol);
        protocolText = (TextView) findViewById(R.id.tv_group_protocol);
        textSizeView = (TextView) findViewById(R.id.tv_text_size);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_group_head) {
            // Starts the base class's picture flow with CropActivity for cropping; the callback
            // receives the resulting path as a String.
            takePicture(new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    setAvatar((String) object);
                }

                public void setAvatar(String pathName) {
                    // A null path leaves the previous image and avatarPath untouched.
                    if (null != pathName) {
                        groupHeadImage.setImageURI(Uri.parse(pathName));
                        avatarPath = pathName;
                        updateCreateButton();
                    }
                }
            }, CropActivity.class, 0);
        } else if (id == R.id.tv_create_group) {
            // The mode decides the call: create sends only the form values, update also sends the
            // existing group's id.
            if (groupDetails == null) {
                getGroupPresenter().createGroup(groupNameEdit.getText().toString(), introductionEdit.getText().toString(), avatarPath);
            } else {
                getGroupPresenter().updateGroupInfo(groupDetails.getId(), groupNameEdit.getText().toString(), introductionEdit.getText().toString(), avatarPath);
            }
        } else if (id == R.id.iv_group_protocol) {
            // Tapping the icon marks agreement directly, the same as the dialog's agree button; a
            // second tap does not undo it.
            protocolIcon.setImageResource(R.drawable.icon_group_select);
            protocolAgreed = true;
            updateCreateButton();
        } else if (id == R.id.tv_group_protocol) {
            // Reopens the same rule dialog so the user can read or accept it again.
            showProtocolDialog();
        }
    }

    /**
     * Create mode needs all four of avatar, name, introduction and agreement, e.g. filled name and
     * introduction with agreement but no avatar keeps the button disabled. Edit mode needs
     * agreement only, so unchanged fields can be resubmitted.
     */
    private void updateCreateButton() {
        if (groupDetails == null) {
            if (!BaseUtils.isEmpty(avatarPath)
                    && !BaseUtils.isEmpty(groupNameEdit.getText().toString())
                    && !BaseUtils.isEmpty(introductionEdit.getText().toString())
                    && protocolAgreed) {
                createButton.setEnabled(true);
            } else {
                createButton.setEnabled(false);
            }
        } else {
            if (protocolAgreed) {
                createButton.setEnabled(true);
            } else {
                createButton.setEnabled(false);
            }
        }
    }

    //显示群组创建完成消息
    @Override
    public void showGroupCreated(GroupDetailsP p) {
        // The response may arrive after the screen has closed; nothing is done then.
        if (BaseUtils.isActivityFinished(this))
            return;
        // Posts code 21 with the new group's id before opening its chat; an open GroupChatActivity
        // whose group id matches finishes on that event.
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.setCode(21);
        eventBusModel.setGroup_id(p.getGroup().getId());
        EventBus.getDefault().post(eventBusModel);
        // Opens the chat with both the emchat group id and the server id, and closes this screen
        // only from the listener's onSuccess.
        BaseControllerFactory.getFunctionRouter().goToGroupChat(p.getGroup().getEmchat_group_id(), p.getGroup().getId(), new HttpListenerForChat(){
            @Override
            public void onSuccess() {
                finish();
            }
        });


    }

    @Override
    public void showCreating() {
        if (BaseUtils.isActivityFinished(this))
            return;
        // Returns result code 200 to the caller before closing.
        setResult(200);
        finish();
    }


    private void showProtocolDialog() {
        // The dialog's views come from a separately inflated layout, so they are looked up on that
        // view rather than on the activity.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_group_protocol, null);
        final TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        WebView webView = (WebView) v.findViewById(R.id.webView);
        TextView cancelButton = (TextView) v.findViewById(R.id.tv_cancel);
        TextView agreeButton = (TextView) v.findViewById(R.id.tv_agree);

        // The rule page address is built from the runtime base URL plus a fixed path, then passed
        // through NUtil.formatUrl.
        webView.loadUrl(NUtil.formatUrl(RuntimeData.getInstance().getURL("/m/product_channels/group_rule")));
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The dialog title follows the page title, but only when the page reports a
                // non-null one.
                if (title != null)
                    tv_title.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // Loads each followed link in the same WebView and returns true, so navigation
                // stays inside the dialog.
                webView.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog but leaves protocolAgreed as it was.
                dialog.cancel();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing closes the dialog and records agreement exactly as tapping the protocol
                // icon does.
                dialog.cancel();
                protocolIcon.setImageResource(R.drawable.icon_group_select);
                protocolAgreed = true;
                updateCreateButton();
            }
        });
        dialog.setContentView(v);
        // Not cancelable, so the back key or an outside tap cannot dismiss it; only the two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }
}
