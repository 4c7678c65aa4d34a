/*
 * Stand-in for statusbarlightmode's ImmersionMode (spa.lyh.cn.statusbarlightmode): colours an
 * activity's status bar and, on a light colour, switches the bar's icons to dark. a(config) sets
 * the app-wide default; b(config) sets the configuration for the next a(activity) only.
 */
package spa.lyh.cn.statusbarlightmode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionMode {

    private static ImmersionMode instance;
    private ImmersionConfiguration defaultConfiguration;
    private ImmersionConfiguration nextConfiguration;

    public static ImmersionMode a() {
        if (instance == null) {
            instance = new ImmersionMode();
        }
        return instance;
    }

    public void a(ImmersionConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public void b(ImmersionConfiguration configuration) {
        nextConfiguration = configuration;
    }

    public void a(Activity activity) {
        ImmersionConfiguration configuration = nextConfiguration != null ? nextConfiguration : defaultConfiguration;
        nextConfiguration = null;
        if (configuration == null || configuration.colorRes == 0
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        int color = ContextCompat.getColor(activity, configuration.colorRes);
        color = Color.argb(configuration.alpha, Color.red(color), Color.green(color), Color.blue(color));
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (luminance > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
