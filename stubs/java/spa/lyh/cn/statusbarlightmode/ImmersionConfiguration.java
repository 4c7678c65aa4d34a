/*
 * Stand-in for statusbarlightmode's ImmersionConfiguration (spa.lyh.cn.statusbarlightmode): the
 * status bar's colour and opacity, built through the one-letter Builder calls the app makes.
 */
package spa.lyh.cn.statusbarlightmode;

import android.content.Context;

public class ImmersionConfiguration {

    final int colorRes;
    final int alpha;

    private ImmersionConfiguration(Builder builder) {
        this.colorRes = builder.colorRes;
        this.alpha = builder.alpha;
    }

    public static class Builder {
        private int colorRes;
        private int alpha = 255;

        public Builder(Context context) {
        }

        /** Opacity of the status bar colour, 0 to 255. */
        public Builder a(int alpha) {
            this.alpha = alpha;
            return this;
        }

        /** The status bar colour, as a colour resource id. */
        public Builder b(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public ImmersionConfiguration a() {
            return new ImmersionConfiguration(this);
        }
    }
}
