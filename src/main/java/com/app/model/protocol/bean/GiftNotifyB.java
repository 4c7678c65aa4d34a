/*
 * Carries a gift-giving notice: which gift was sent and how many, how to render and play it, the
 * sender, one or more receivers, and the updated flower counts and rankings per seat. Receivers
 * appear in several forms: a comma-separated id String with one nickname and avatar, a list of
 * ids, and lists of per-seat entries. Every field but allSeat is private behind a getter and
 * setter that store and return references as they are.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 送礼通知
 */
public class GiftNotifyB implements Serializable {
    private int id; //礼物id
    private String name; //礼物名称
    private String image_url;
    private String image_small_url;
    /**
     * Counts the gifts in this notice; an unset count reads 0.
     */
    private int num; //礼物数量
    /**
     * Only 2 is named, an SVGA gift that pairs with the two svga fields; an unset value reads 0.
     */
    private int render_type; //2:SVGA礼物
    private String svga_image_name;
    private String svga_image_url;
    private String music_url;
    /**
     * Text for a mount's entrance notice, so the same notice type carries mount entries as well as
     * gifts.
     */
    private String notice_content; //座驾进场公告
    /**
     * An int flag, not a boolean, so callers compare it with a number; an unset value reads 0.
     */
    private int is_backpack; //是否背包礼物
    private int show_rank;
    private boolean is_interest_gift;
    private int sender_id;
    private String sender_nickname;
    private String sender_avatar_small_url;
    /**
     * A String, so several receivers fit in one value: receivers 3 and 7 are sent as "3,7", and
     * splitting it on commas is left to callers.
     */
    private String user_id; //收礼人id，多人时用逗号分隔
    private String user_nickname;
    private String user_avatar_small_url;
    /**
     * The receiver ids as a list; nothing here keeps this list in step with user_id, so the two
     * can differ if only one is set.
     */
    private List<Integer> receiver_ids; //收礼人id
    /**
     * multi_receiver and multi_seats_flower_num both hold SeatFlowerNumB entries but are separate
     * lists, each set on its own.
     */
    private List<SeatFlowerNumB> multi_receiver;
    private List<SeatFlowerNumB> multi_seats_flower_num; //各麦位的花数
    /**
     * Declared as HashMap, not Map, so the setter takes only a HashMap; each Integer key is a seat
     * and its value is that seat's ranking list, which may be empty or null.
     */
    private HashMap<Integer, List<FlowerRankUserB>> rank_list; //各麦位的送花榜
    /**
     * A list of LiveRankB, stored and returned by reference like the other lists.
     */
    private List<LiveRankB> current_live_user_rank;
    /**
     * Public with no accessor, unlike every other field, so callers read and write it directly; it
     * is an int where 0 means one seat and 1 means several.
     */
    public int allSeat; //0:单个麦位 1:多个麦位

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public int getIs_backpack() {
        return is_backpack;
    }

    public void setIs_backpack(int is_backpack) {
        this.is_backpack = is_backpack;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public boolean isIs_interest_gift() {
        return is_interest_gift;
    }

    public void setIs_interest_gift(boolean is_interest_gift) {
        this.is_interest_gift = is_interest_gift;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }

    public String getSender_avatar_small_url() {
        return sender_avatar_small_url;
    }

    public void setSender_avatar_small_url(String sender_avatar_small_url) {
        this.sender_avatar_small_url = sender_avatar_small_url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }

    public List<Integer> getReceiver_ids() {
        return receiver_ids;
    }

    public void setReceiver_ids(List<Integer> receiver_ids) {
        this.receiver_ids = receiver_ids;
    }

    public List<SeatFlowerNumB> getMulti_receiver() {
        return multi_receiver;
    }

    public void setMulti_receiver(List<SeatFlowerNumB> multi_receiver) {
        this.multi_receiver = multi_receiver;
    }

    public List<SeatFlowerNumB> getMulti_seats_flower_num() {
        return multi_seats_flower_num;
    }

    public void setMulti_seats_flower_num(List<SeatFlowerNumB> multi_seats_flower_num) {
        this.multi_seats_flower_num = multi_seats_flower_num;
    }

    public HashMap<Integer, List<FlowerRankUserB>> getRank_list() {
        return rank_list;
    }

    public void setRank_list(HashMap<Integer, List<FlowerRankUserB>> rank_list) {
        this.rank_list = rank_list;
    }

    public List<LiveRankB> getCurrent_live_user_rank() {
        return current_live_user_rank;
    }

    public void setCurrent_live_user_rank(List<LiveRankB> current_live_user_rank) {
        this.current_live_user_rank = current_live_user_rank;
    }
}
