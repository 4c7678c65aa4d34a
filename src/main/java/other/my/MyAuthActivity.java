/*
 * Lists the current user's real-name, house and car verification states and opens the matching
 * verification flow when a row is tapped. Labels are refreshed from the server on every onResume,
 * so returning from a verification page shows the new state. Each numeric status is turned into
 * text through the auth_status string array.
 */
package other.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.BaseControllerFactory;
import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.model.protocol.UserSimpleP;
import com.wyb.otherpagelib.R;

/**
 * 认证中心：实名、房产、车辆认证各自的状态，点一项去认证
 */
public class MyAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameStatus;
    private TextView houseStatus;
    private TextView carStatus;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_auth);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_my_auth);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameStatus = (TextView) findViewById(R.id.tv_name_auth_status);
        houseStatus = (TextView) findViewById(R.id.tv_house_auth_status);
        carStatus = (TextView) findViewById(R.id.tv_car_auth_status);
        findViewById(R.id.rl_name_auth).setOnClickListener(this);
        findViewById(R.id.rl_house_auth).setOnClickListener(this);
        findViewById(R.id.rl_car_auth).setOnClickListener(this);
    }

    /**
     * 每次回到页面重新取状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The reply is ignored when it is null, carries an error or arrives after the page began
        // finishing, so such replies never touch the views.
        UserControllerImpl.getInstance().requestUserSimple(new RequestDataCallback<UserSimpleP>() {
            @Override
            public void dataCallback(UserSimpleP user) {
                if (user != null && user.isErrorNone() && !isFinishing()) {
                    nameStatus.setText(statusText(user.getId_card_auth_status()));
                    houseStatus.setText(statusText(user.getHouse_auth_status()));
                    carStatus.setText(statusText(user.getCar_auth_status()));
                }
            }
        });
    }

    /**
     * 0 未认证，1 已认证（资料页和邀请列表也以 1 为已认证）
     */
    private String statusText(int status) {
        // The status is used as an index into the array. A value of -1, or any value at or past
        // the array's length, falls back to the first entry, so an unknown status shows the same
        // text as 0.
        String[] texts = getResources().getStringArray(R.array.auth_status);
        return status >= 0 && status < texts.length ? texts[status] : texts[0];
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_name_auth) {
            // Navigation goes through the shared function router; this page keeps no result from
            // those flows.
            BaseControllerFactory.getFunctionRouter().goNameAuth();
        } else if (v.getId() == R.id.rl_house_auth) {
            BaseControllerFactory.getFunctionRouter().goHouseAuth();
        } else if (v.getId() == R.id.rl_car_auth) {
            BaseControllerFactory.getFunctionRouter().goCarAuth();
        }
    }
}
