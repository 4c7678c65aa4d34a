/*
 * Collects the user's nickname, sex, birthday, place and an optional invite code, prefilled from
 * the current user held by UserControllerImpl, and sends them to CompleteInfoPresenter. initView
 * binds the views, selects male by default, builds the place dialog, wires the clicks and then
 * fills from the user. The click handler keeps the sex selection and the male flag in step, and
 * opens the place dialog or the birthday picker, whose callbacks write their results into two text
 * views. submitInfo reads those texts back, so the format the callbacks write is the format it
 * parses. onInfoCompleted stores a flag, routes to the avatar upload page and closes this one.
 */
package other.my;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.app.presenter.Presenter;
import com.app.util.SPManager;
import com.app.utils.BaseUtils;
import com.app.views.LocationDialog;
import com.bigkoo.pickerview.TimePickerView;
import com.wyb.otherpagelib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import other.my.iview.ICompleteInfoView;
import other.my.presenter.CompleteInfoPresenter;

@SuppressLint({"SimpleDateFormat", "SetTextI18n"})
public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, ICompleteInfoView {

    private View boyView;
    private View girlView;
    private View startView;
    private View placeView;
    private View birthdayView;
    private View changeView;
    private TextView placeText;
    private TextView birthdayText;
    private EditText nicknameInput;

    // Mirrors which sex view is selected; every place that changes the selection sets it too, and
    // submitInfo sends sex 1 for true and 0 for false.
    private boolean male;
    private LocationDialog placeDialog;
    private TimePickerView birthdayPicker;
    // The current user used for prefilling; fillUserInfo and the change-nickname click read it,
    // while submitInfo builds its own separate object.
    private UserSimpleP user;
    // Created lazily by getCompleteInfoPresenter, so getPresenter and submitInfo share one
    // instance.
    private CompleteInfoPresenter presenter;

    private EditText inviteCodeInput;

    @Override
    protected Presenter getPresenter() {
        return getCompleteInfoPresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the base method runs and before initView looks up any
        // view.
        setContentView(R.layout.activity_complete_info);
        super.onCreateContent(savedInstanceState);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        boyView = findViewById(R.id.v_sex_boy);
        girlView = findViewById(R.id.v_sex_girl);
        startView = findViewById(R.id.v_start);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        birthdayView = findViewById(R.id.v_birthday);
        placeText = (TextView) findViewById(R.id.tv_place);
        placeView = findViewById(R.id.v_place);
        changeView = findViewById(R.id.v_change);
        inviteCodeInput = (EditText) findViewById(R.id.edit_input_code);
        // 默认 焦点
        nicknameInput.clearFocus();
        nicknameInput.setSelected(false);
        boyView.requestFocus();
        boyView.setSelected(true);
        // Keeps the flag matching the boy view selected just above; fillUserInfo may flip both.
        male = true;
        initPlaceDialog();
        createBirthdayPicker();
        setClickListeners();
        // The user must be read before fillUserInfo runs, because fillUserInfo takes it from this
        // field.
        user = UserControllerImpl.getInstance().getCurrentUser();
        fillUserInfo();
    }

    /**
     * 自动补全用户信息 */
    private void fillUserInfo() {
        if (!BaseUtils.isEmpty(user)) {
            if (!BaseUtils.isEmpty(user.getNickname())) {
                nicknameInput.setText(user.getNickname());
            }
            // Sex 0 selects the girl view and sex 1 the boy view; any other value keeps the male
            // default set in initView.
            if (user.getSex() == 0) {
                boyView.clearFocus();
                boyView.setSelected(false);
                girlView.requestFocus();
                girlView.setSelected(true);
                male = false;
            } else if (user.getSex() == 1) {
                girlView.clearFocus();
                girlView.setSelected(false);
                boyView.requestFocus();
                boyView.setSelected(true);
                male = true;
            }
            if (!BaseUtils.isEmpty(user.getBirthday())) {
                birthdayText.setText(user.getBirthday());
                birthdayText.setTextColor(Color.parseColor("#ff606060"));
            }
            // Place is shown only when all three names are present, joined with '-' as
            // province-city-area, the same format submitInfo splits.
            if (!BaseUtils.isEmpty(user.getProvince_name()) && !BaseUtils.isEmpty(user.getCity_name()) && !BaseUtils.isEmpty(user.getArea_name())) {
                placeText.setText(user.getProvince_name() + "-" + user.getCity_name() + "-" + user.getArea_name());
                placeText.setTextColor(Color.parseColor("#ff606060"));
            }

            if (!BaseUtils.isEmpty(user.getNicknames())) {
                changeView.setVisibility(View.VISIBLE);
                changeView.setOnClickListener(this);
                // A saved nickname set above takes priority; the first suggested name fills the
                // field only when it is still empty, and the cursor is moved to its end.
                if (BaseUtils.isEmpty(nicknameInput.getText().toString())) {
                    String nickname = (String) user.getNicknames().get(0);
                    nicknameInput.setText(nickname);
                    nicknameInput.setSelection(nickname.length());
                }
            } else {
                changeView.setVisibility(View.GONE);
            }
        } else {
            changeView.setVisibility(View.GONE);
        }
    }

    /** 设置点击监听器 */
    private void setClickListeners() {
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        startView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        placeView.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    protected CompleteInfoPresenter getCompleteInfoPresenter() {
        // Creates the presenter on the first call and returns the same one afterwards.
        if (BaseUtils.isEmpty(presenter)) {
            presenter = new CompleteInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.v_sex_boy) {
            // 男
            girlView.clearFocus();
            girlView.setSelected(false);
            boyView.requestFocus();
            boyView.setSelected(true);
            male = true;

        } else if (id == R.id.v_sex_girl) {
            // 女
            boyView.clearFocus();
            boyView.setSelected(false);
            girlView.requestFocus();
            girlView.setSelected(true);
            male = false;

        } else if (id == R.id.v_start) {
            submitInfo();

        } else if (id == R.id.v_back) {
            // 返回
            finish();

        } else if (id == R.id.v_place) {
            // 显示地点
            showPlaceDialog();

        } else if (id == R.id.v_birthday) {
            // 显示生日
            showBirthdayPicker();

        } else if (id == R.id.v_change) {
            // Picks a random index bounded by the suggestion list size. This view only gets its
            // click listener in fillUserInfo, when the list was found non-empty.
            int position = BaseUtils.randomInt(0, user.getNicknames().size() - 1);
            String nickname = (String) user.getNicknames().get(position);
            nicknameInput.setText(nickname);
            nicknameInput.setSelection(nickname.length());

        }
    }

    /** 提交用户信息 */
    private void submitInfo() {
        // A place or birthday text equal to the 'please choose' string counts as unset; any unset
        // field shows a toast and stops the submit.
        if (BaseUtils.isInputEmpty(nicknameInput) || BaseUtils.isEqual(BaseUtils.getText(placeText), getString(R.string.txt_please_choose))
                || BaseUtils.isEqual(BaseUtils.getText(birthdayText), getString(R.string.txt_please_choose))) {
            showToast(getString(R.string.txt_please_complete_info));
            return;
        }
        // Splits the shown place back into names. 'A-B-C' gives three parts: province, city and
        // area. 'A-C', which the place dialog writes when isOver is false, gives two parts: the
        // first becomes both province and city, and the second becomes the area. One part sets
        // only the province, and four or more parts set none.
        String[] place = BaseUtils.getText(placeText).split("-");
        UserSimpleP user = new UserSimpleP();
        user.setNickname(BaseUtils.getText(nicknameInput));
        user.setSex(male ? 1 : 0);
        user.setBirthday(BaseUtils.getText(birthdayText));
        if (place.length == 1) {
            user.setProvince_name(place[0]);
        } else if (place.length == 2) {
            user.setProvince_name(place[0]);
            user.setCity_name(place[0]);
            user.setArea_name(place[1]);
        } else if (place.length == 3) {
            user.setProvince_name(place[0]);
            user.setCity_name(place[1]);
            user.setArea_name(place[2]);
        }
        // The emptiness check uses the untrimmed text, so spaces alone pass it and are sent as an
        // empty trimmed code.
        if(!TextUtils.isEmpty(inviteCodeInput.getText().toString())){
            user.invited_code=inviteCodeInput.getText().toString().trim();
        }
        // The presenter takes over from here; onInfoCompleted is the view callback in this
        // activity that ends the page.
        getCompleteInfoPresenter().submitUserInfo(user);
    }

    /** 显示地点选择器 */
    public void showPlaceDialog() {
        // The keyboard is hidden before the dialog shows. initView already built the dialog, so it
        // is rebuilt here only if it is missing.
        BaseUtils.hideSoftInput(this);
        if (BaseUtils.isEmpty(placeDialog)) {
            initPlaceDialog();
        }
        placeDialog.show();
    }

    /** 显示生日 选择器 */
    private void showBirthdayPicker() {
        BaseUtils.hideSoftInput(this);
        // birthdayPicker is assigned only here, so the first tap builds the picker and later taps
        // reuse it.
        if (BaseUtils.isEmpty(birthdayPicker)) {
            birthdayPicker = createBirthdayPicker();
        }
        birthdayPicker.e();
    }

    private void initPlaceDialog() {
        placeDialog = new LocationDialog(this, false, "", new LocationDialog.OnClickListener() {
            @Override
            public void onLocationSelected(boolean isOver, String province, String city, String district) {
                // When isOver is true it writes province-city-district; otherwise it writes only
                // province-district, which submitInfo reads as two parts.
                if (isOver) {
                    placeText.setText(province + "-" + city + "-" + district);
                } else {
                    placeText.setText(province + "-" + district);
                }
                placeText.setTextColor(Color.parseColor("#ff606060"));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 创建选择器
     */
    private TimePickerView createBirthdayPicker() {
        //选中默认时间
        Calendar selectedDate = Calendar.getInstance();
        // The default selection comes from parseDate, which returns null when parsing fails.
        selectedDate.setTime(parseDate("1994-01-01"));
        //最小可选日期
        Calendar minDate = Calendar.getInstance();
        // Calendar.set takes zero-based months, so month 0 is the first month of the year.
        minDate.set(1959, 0, 1);
        //最大可选日期
        Calendar maxDate = Calendar.getInstance();
        // The upper bound keeps today's month and day but fixes the year, so it shifts with the
        // date the page is opened.
        maxDate.set(2001, maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
        TimePickerView build =
                new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Writes the yyyy-MM-dd pattern, the same one parseDate reads.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        birthdayText.setText(sdf.format(date));
                        birthdayText.setTextColor(Color.parseColor("#ff606060"));
                    }
                }).a(TimePickerView.Type.YEAR_MONTH_DAY)
                        .j(0XFF444444)
                        .i(20)
                        .a(selectedDate)
                        .b(Color.parseColor("#ffff3033"))
                        .c(Color.parseColor("#3C3C3C"))
                        .b(getString(R.string.txt_cancel))
                        .a(minDate, maxDate)
                        .i(18)
                        .a("", "", "", "", "", "")
                        .j(getResources().getColor(R.color.color_transparent)).a();
        return build;
    }

    /** 字符串转日期，失败返回空 */
    private Date parseDate(String date) {
        // Parses yyyy-MM-dd with a new formatter on each call; on ParseException it prints the
        // stack trace and falls through to return null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 用户信息跟新成功 */
    @Override
    public void onInfoCompleted() {
        // Stores the completion flag under perfect_customer before routing to the avatar upload
        // page and closing this one.
        SPManager.getInstance().putBoolean("perfect_customer", true);
        BaseControllerFactory.getFunctionRouter().goUploadHead();
        finish();
    }
}
