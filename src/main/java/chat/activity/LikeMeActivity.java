/*
 * Sets the empty layout only, without calling the base class's onCreateContent.
 */
package chat.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import demo.tuboshu.com.chatlib.R;

public class LikeMeActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty);
    }
}
