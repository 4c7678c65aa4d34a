/*
 * Full-screen pager over a list of ImageItem passed in an extra, with a text overlay showing page
 * number, total and the item's status. The views are built in code with no layout file. The pager
 * listener refreshes the overlay on each page change, and tapping any image closes the screen.
 */
package com.app.imagePicker.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.imagePicker.bean.ImageItem;
import com.app.presenter.ImagePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：extra_image_items 的图片左右翻看，从 selected_image_position 开始；上方显示
 * “第几张/共几张”和该张的审核状态文字，点图片关闭
 */
public class ImagePreviewActivity extends Activity {
    /**
     * Extra key for an ArrayList of ImageItem; ImageGridActivity reads the same key.
     */
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    /**
     * Extra key for the starting page; it defaults to 0.
     */
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";

    private List<ImageItem> images;
    private TextView titleText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        images = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        // A missing extra becomes an empty list, so the pager has no pages and the title is blank.
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(EXTRA_SELECTED_IMAGE_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleText = new TextView(this);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(16);
        titleText.setGravity(Gravity.CENTER);
        // The top padding is 48 raw pixels, not dp.
        titleText.setPadding(0, 48, 0, 0);
        root.addView(titleText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showTitle(page);
            }
        });
        // Positions that are 0, negative or past the end leave the pager on the first page; the
        // jump to another page is not animated.
        if (position > 0 && position < images.size()) {
            pager.setCurrentItem(position, false);
        }
        // Sets the overlay for the starting page directly, because the listener fires only when
        // the page changes.
        showTitle(pager.getCurrentItem());
    }

    private void showTitle(int page) {
        // Guards the get below, which would throw on an empty list.
        if (images.isEmpty()) {
            titleText.setText("");
            return;
        }
        String title = (page + 1) + "/" + images.size();
        String status = images.get(page).getStatus();
        // Example: with 3 items and page 1 the title is "2/3", followed by a space and the status
        // when that item has one.
        titleText.setText(TextUtils.isEmpty(status) ? title : title + " " + status);
    }

    private class ImageAdapter extends PagerAdapter {
        private final ImagePresenter imagePresenter = new ImagePresenter(0);

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imagePresenter.displayImage(images.get(position).getPath(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view the pager is done with; a new one is built if the page comes back.
            container.removeView((View) object);
        }
    }
}
