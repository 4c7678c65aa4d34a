package com.app.gift;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.GiftInfoB;
import com.app.service.AudioPlayManager;
import com.opensource.svgaplayer.SVGAImageView;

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
        svgaUrls.clear();
        if (resources.getGifts() == null) {
            return;
        }
        for (GiftInfoB gift : resources.getGifts()) {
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
        if (view == null || TextUtils.isEmpty(svgaUrl(name, url))) {
            return;
        }
        final boolean music = playMusic && !TextUtils.isEmpty(musicUrl);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.VISIBLE);
                view.startAnimation();
                if (music) {
                    AudioPlayManager.instance(view.getContext()).play(musicUrl);
                }
            }
        });
    }

    /**
     * 播放一段 SVGA 动画（座驾预览）
     */
    public void playSvgaAnimation(SVGAImageView view, String name, String url) {
        playSvga(view, name, url, null, null, false, null);
    }

    /**
     * 动画地址：给了地址用地址，否则按名字在礼物资源里找
     */
    private synchronized String svgaUrl(String name, String url) {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return name == null ? null : svgaUrls.get(name);
    }
}
