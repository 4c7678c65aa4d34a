/*
 * Describes a gift, also used for backpack items and mounts: two ids, a status, how it renders,
 * its SVGA file name and URL, its name, its price in red beans, a small image and the count held
 * in the backpack.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 礼物
 */
public class GiftInfoB implements Serializable {
    private int id;
    /**
     * id and gift_id are separate ints, and nothing here links them or checks that they agree.
     */
    private int gift_id;
    private int status; //1:正在使用的座驾
    /**
     * Only 2 is named, meaning an SVGA gift, which pairs with the two svga fields below; an unset
     * value reads 0.
     */
    private int render_type; //2:SVGA礼物
    private String svga_image_name;
    private String svga_image_url;
    private String name;
    private int amount; //价格（红豆）
    private String image_small_url;
    /**
     * Backpack count; it reads 0 when unset, which cannot be told apart from an empty stack.
     */
    private int num; //背包里的数量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRender_type() {
        return render_type;
    }

    public void setRender_type(int render_type) {
        this.render_type = render_type;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
