/*
 * Hosts a VideoCallListFragment in place of the window content, passing the launch form's from
 * value on as a fragment argument.
 */
package other.meeting.videoCallList;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.app.activity.BaseActivity;
import com.app.form.SimpleForm;
import com.app.utils.BaseUtils;
import com.wyb.otherpagelib.R;

/**
 * 视频通话 列表页
 * 来源 from 大于 0 时显示头部，否则不显示头部
 */
public class VideoCallListActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_message);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        VideoCallListFragment fragment = new VideoCallListFragment();
        Bundle bundle = new Bundle();
        SimpleForm simpleForm=(SimpleForm)getParam();
        // With no form the bundle stays empty; the fragment then reads from as 0 and hides its
        // header.
        if(!BaseUtils.isEmpty(simpleForm)){
            bundle.putInt("from",simpleForm.getFrom());
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even if state has already been
        // saved.
        transaction.replace(android.R.id.content, fragment).commitAllowingStateLoss();
        super.onCreateContent(savedInstanceState);
    }
}
