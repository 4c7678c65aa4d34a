/*
 * Stand-in for the BannerManager helper that comes with youth Banner 1.x (com.youth.banner):
 * fills a Banner with a list of items, asking the listener to draw each item's image and telling
 * it which page was tapped.
 */
package com.youth.banner;

import android.widget.ImageView;

import java.util.List;

public class BannerManager {

    public interface DisplayImageListener {
        /** Draws one item's image into the banner's image view. */
        void a(Object item, ImageView imageView);

        /** The page at position was tapped. */
        void a(int position);
    }

    private static BannerManager instance;

    public static BannerManager a() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public void a(Banner banner, List<?> items, DisplayImageListener listener) {
        banner.show(items, listener);
    }
}
