/*
 * Keeps a map from SVGA animation names to URLs, built from a GiftResourcesP, and plays animations
 * on an SVGAImageView. playSvga first resolves the address: an explicit url wins, otherwise the
 * name is looked up in the map. It then builds a dynamic entity with replacement images and texts
 * and posts the parse to the view. When parsing completes, the view is shown and animated, and a
 * sound plays if asked. Map access holds the instance lock, so replacing resources and lookups do
 * not interleave.
 */
package com.app.gift;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.GiftInfoB;
import com.app.service.AudioPlayManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 礼物动画：记住服务器给的礼物资源（SVGA 动画名 → 地址），在 SVGAImageView 上播放礼物和座驾动画。
 * 可以从任何线程调用，动画在界面线程上开始。
 */
public class GiftManager {
    /**
     * 送给全部麦位时，动画里收礼人头像位置用的占位
     */
    public static final String ALL_SEAT_AVATAR = "all_seat_avatar";

    private static GiftManager instance;
    private final Map<String, String> svgaUrls = new HashMap<>();

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public synchronized void setGiftResources(GiftResourcesP resources) {
        // Clearing first makes each call replace the previous resource set instead of merging; a
        // null gift list leaves the map empty.
        svgaUrls.clear();
        if (resources.getGifts() == null) {
            return;
        }
        for (GiftInfoB gift : resources.getGifts()) {
            // Entries with an empty name or URL are skipped; a later gift with the same name
            // overwrites the earlier URL.
            if (!TextUtils.isEmpty(gift.getSvga_image_name()) && !TextUtils.isEmpty(gift.getSvga_image_url())) {
                svgaUrls.put(gift.getSvga_image_name(), gift.getSvga_image_url());
            }
        }
    }

    /**
     * 播放一个礼物的 SVGA 动画。images / texts 是动画里按键替换的头像地址和文字（发送人、收礼人），
     * playMusic 为 true 且有音效地址时同时播放音效。
     */
    public void playSvga(final SVGAImageView view, String name, String url, HashMap<String, String> images,
                         HashMap<String, String> texts, boolean playMusic, final String musicUrl) {
        final String address = svgaUrl(name, url);
        // A missing view, or an address that resolves to empty or null, stops here and nothing
        // plays.
        if (view == null || TextUtils.isEmpty(address)) {
            return;
        }
        final URL svgaAddress;
        try {
            // A malformed address is dropped silently, and no error reaches the caller.
            svgaAddress = new URL(address);
        } catch (MalformedURLException e) {
            return;
        }
        final SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        if (images != null) {
            for (Map.Entry<String, String> entry : images.entrySet()) {
                // Map keys are the animation's slot keys and values are image URLs;
                // setDynamicImage takes the value first, then the key.
                dynamicEntity.setDynamicImage(entry.getValue(), entry.getKey());
            }
        }
        if (texts != null) {
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                // Each text gets its own anti-aliased TextPaint with the default size and color.
                dynamicEntity.setDynamicText(entry.getValue(), new TextPaint(Paint.ANTI_ALIAS_FLAG), entry.getKey());
            }
        }
        // Decided once before posting, so the callback acts on a fixed choice.
        final boolean music = playMusic && !TextUtils.isEmpty(musicUrl);
        // Posting queues the parse on the view's thread, which is why this method can be called
        // from any thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                new SVGAParser(view.getContext()).parse(svgaAddress, new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Replacement images and texts are applied by pairing the parsed animation
                        // with the dynamic entity built above.
                        view.setImageDrawable(new SVGADrawable(videoItem, dynamicEntity));
                        view.setVisibility(View.VISIBLE);
                        // Visibility is set before the start, so a hidden view becomes visible for
                        // the animation.
                        view.startAnimation();
                        if (music) {
                            AudioPlayManager.instance(view.getContext()).play(musicUrl);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    /**
     * 播放一段 SVGA 动画（座驾预览）
     */
    public void playSvgaAnimation(SVGAImageView view, String name, String url) {
        // No replacement content and no sound; the animation comes from the url or from a name
        // lookup.
        playSvga(view, name, url, null, null, false, null);
    }

    /**
     * 动画地址：给了地址用地址，否则按名字在礼物资源里找
     */
    private synchronized String svgaUrl(String name, String url) {
        // Example: url "" with name "rose" returns the map's URL for "rose", or null if that name
        // is absent.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return name == null ? null : svgaUrls.get(name);
    }
}
