/*
 * Shows the about screen with a back arrow and the app's version name, read from the package
 * manager.
 */
package other.my;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.wyb.otherpagelib.R;

/**
 * 关于我们：应用名和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_about);
        setLeftPic(R.drawable.icon_black_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String version = "";
        // The version comes from this app's own package info. If the lookup fails, the format
        // string gets empty text instead of the screen failing.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.txt_version, version));
    }
}
