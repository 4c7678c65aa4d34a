/*
 * Holds a user's profile: names, avatars at several sizes, location, levels, room and seat
 * placement, follow, guard, friend and chat flags, a gift summary and a flower ranking list. It
 * extends BaseProtocol, implements Serializable and has no logic beyond plain getters and setters,
 * plus is_ormosia, which is read and written directly. No serialVersionUID is declared, so Java
 * serialization derives one from the class shape. Adding or removing members therefore changes it,
 * and previously serialized instances then fail to deserialize.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FlowerRankUserB;
import com.app.model.protocol.bean.SeatGiftInfo;

import java.io.Serializable;
import java.util.List;

/**
 * <p>类描述: 用户基本信息</p>
 */
public class UserBasicInfo extends BaseProtocol implements Serializable {

    private String nickname;
    private String avatar_small_url;// 小头像
    /**
     * Kept as a String, so callers must parse it if they need a number.
     */
    private String age;
    private String avatar_60x60_url;
    private String avatar_100x100_url;
    private String city_name;
    private String address_name;// 地址信息
    private String province_name;
    private String avatar_url;// 头像
    private String other_avatar_url;
    private String charm_level_image;// 魅力值等级图片
    private String wealth_level_image;// 财富等级图片
    private String guard_me_avatar_url;
    private String emchat_id;
    /**
     * id and user_id are independent fields with their own setters; setting one never updates the
     * other.
     */
    private int id;
    /**
     * The explicit 0 matches Java's default, so getUser_id returns 0 until set.
     */
    private int user_id = 0;
    private int height;
    private int sex;
    /**
     * A long, unlike the other counters, so flower totals beyond the int range still fit.
     */
    private long flower_num;
    /**
     * One field serves both the room ranking and the profile page, so whichever setter call came
     * last decides its value.
     */
    private int rank;// 用户排名 (房间排行榜使用)个人主页使用
    private int charm_level;// 魅力值等级
    private int wealth_level;// 财富等级
    private int angel_type;// 1 :女天使 2:男天使
    private int vip_status;// VIP 等级
    private int user_role;// 用户角色
    private int current_room_id;// 用户当前房间id
    private int current_room_seat_id;// 用户当前房间麦位id
    /**
     * Defaults to false, which under the rule above reads as blacklisted. An instance whose sender
     * never set this field therefore looks blocked.
     */
    private boolean other_user_can_chat;// 用于判断 黑名单用户 ,一般用于判断和当前登录用户的黑名单屏蔽,当other_user_can_chat = false时 你被拉入黑名单
    /**
     * Separate from is_follow below. isFollow()/setFollow and isIs_follow/setIs_follow each touch
     * only their own field, so code reading one will not see a value written to the other.
     */
    private boolean isFollow;
    private boolean microphone;// 判断 当前用户是否禁麦
    private boolean my_guard;// 判断个人主页需要显示的踢走或贡献停留信息,只有大萝莉看个人主页才能返回该字段
    private boolean is_follow;// 个人主页添加关注信息
    private String coupler;// 记录该用户和当前用户是什么关系
    /**
     * This field and flower_rank_users are written with the rest of the object during Java
     * serialization. If either holds an object whose type is not serializable, writeObject fails
     * with NotSerializableException.
     */
    private SeatGiftInfo gift; // 个人主页展示礼物信息
    private List<FlowerRankUserB> flower_rank_users;
    private int user_friend_relative;// 好友状态
    /**
     * Defaults to -1 rather than 0, so getClient_status returns -1 until the setter runs.
     */
    private int client_status = -1; // 客户端状态 专门用来和后台交互,
    private boolean say_hi_status;// 打招呼状态
    /**
     * The only public field and it has no accessors, so it is read and assigned directly; it
     * defaults to false.
     */
    public boolean is_ormosia;

    public boolean isSay_hi_status() {
        return say_hi_status;
    }

    public void setSay_hi_status(boolean say_hi_status) {
        this.say_hi_status = say_hi_status;
    }

    public int getUser_friend_relative() {
        return user_friend_relative;
    }

    public void setUser_friend_relative(int user_friend_relative) {
        this.user_friend_relative = user_friend_relative;
    }

    public int getClient_status() {
        return client_status;
    }

    public void setClient_status(int client_status) {
        this.client_status = client_status;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getAngel_type() {
        return angel_type;
    }

    public void setAngel_type(int angel_type) {
        this.angel_type = angel_type;
    }

    public String getCoupler() {
        return coupler;
    }

    public void setCoupler(String coupler) {
        this.coupler = coupler;
    }

    public String getGuard_me_avatar_url() {
        return guard_me_avatar_url;
    }

    public void setGuard_me_avatar_url(String guard_me_avatar_url) {
        this.guard_me_avatar_url = guard_me_avatar_url;
    }

    public boolean isMy_guard() {
        return my_guard;
    }

    public void setMy_guard(boolean my_guard) {
        this.my_guard = my_guard;
    }

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public boolean isOther_user_can_chat() {
        return other_user_can_chat;
    }

    public void setOther_user_can_chat(boolean other_user_can_chat) {
        this.other_user_can_chat = other_user_can_chat;
    }


    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }


    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }


    public SeatGiftInfo getGift() {
        return gift;
    }

    public void setGift(SeatGiftInfo gift) {
        this.gift = gift;
    }


    /**
     * Returns the stored list itself, or null until set, so changes made through it show in this
     * object.
     */
    public List<FlowerRankUserB> getFlower_rank_users() {
        return flower_rank_users;
    }

    public void setFlower_rank_users(List<FlowerRankUserB> flower_rank_users) {
        this.flower_rank_users = flower_rank_users;
    }


    public String getWealth_level_image() {
        return wealth_level_image;
    }

    public void setWealth_level_image(String wealth_level_image) {
        this.wealth_level_image = wealth_level_image;
    }


    public boolean isMicrophone() {
        return microphone;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }


    public String getCharm_level_image() {
        return charm_level_image;
    }

    public void setCharm_level_image(String charm_level_image) {
        this.charm_level_image = charm_level_image;
    }

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }




    public int getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(int charm_level) {
        this.charm_level = charm_level;
    }

    public int getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public void setFlower_num(long flower_num) {
        this.flower_num = flower_num;
    }

    public long getFlower_num() {
        return flower_num;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getOther_avatar_url() {
        return other_avatar_url;
    }

    public void setOther_avatar_url(String other_avatar_url) {
        this.other_avatar_url = other_avatar_url;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

}
