/*
 * Loads an image url into an ImageView with Glide, optionally with a placeholder and a
 * rounded-corner transformation; the two-argument displayImage uses the resource given to the
 * constructor.
 */
package com.app.presenter;

import android.widget.ImageView;

import com.app.picasso.RoundCornerTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * 图片加载（Glide）；defaultRes 大于 0 时作为占位图和失败图
 */
public class ImagePresenter {
    private int defaultRes;

    public ImagePresenter(int defaultRes) {
        this.defaultRes = defaultRes;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, defaultRes);
    }


    public void displayImage(String url, ImageView imageView, int res) {
        // A null view returns before Glide is touched, since its context is needed to start the
        // request.
        if (imageView == null) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(imageView.getContext()).load(url);
        // 0 or a negative res skips both calls, so no placeholder or error image is set.
        if (res > 0) {
            request.placeholder(res).error(res);
        }
        request.into(imageView);
    }

    /**
     * 圆角图片：radius 为圆角半径（像素），res 大于 0 时作为占位图和失败图，listener 可为 null
     */
    public void displayRoundImage(String url, ImageView imageView, int radius, RoundCornerTransformation.CornerType cornerType,
                                  int res, RequestListener<String, GlideDrawable> listener) {
        if (imageView == null) {
            return;
        }
        DrawableTypeRequest<String> request = Glide.with(imageView.getContext()).load(url);
        if (res > 0) {
            request.placeholder(res).error(res);
        }
        // Each call makes a new transformation; its id, built from radius and cornerType, is what
        // lets Glide reuse cached rounded results across calls.
        request.bitmapTransform(new RoundCornerTransformation(imageView.getContext(), radius, cornerType));
        if (listener != null) {
            request.listener(listener);
        }
        request.into(imageView);
    }
}
