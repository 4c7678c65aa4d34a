/*
 * Serializable holder for a gift shown on a seat: the gift id, a count in nums and a small image
 * address. Both ints read 0 until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 麦位礼物
 */
public class SeatGiftInfo implements Serializable {
    private int id;
    private int nums;
    private String image_small_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }
}
