/*
 * Describes one user entry with a rank, level and flower count, along with profile, avatar, VIP
 * and authentication fields. It is a standalone class whose private fields sit behind accessors
 * that store and return values unchanged. The one exception is the province value, which has a
 * setter but is read back through getAddress_name.
 */
package com.app.liveroomwidget.model.bean;

public class RedFlowerB {

    /**
     * id and uid are separate int fields with no link between them, and each defaults to 0.
     */
    private int id;
    private int uid;
    private int sex;
    /**
     * birthday is a String and age is a separate int. Neither is computed from the other, so they
     * can disagree when set independently.
     */
    private String birthday;
    private int age;
    private String avatar_url;
    private String avatar_big_url;
    private String avatar_small_url;
    /**
     * avatar_auth is an int code with no meaning defined here, kept beside the three avatar links.
     */
    private int avatar_auth;
    private String nickname;
    private String current_channel_name;
    private String province_name;
    private String city_name;
    private String monologue;
    private String industry_name;
    private String occupation_name;
    /**
     * ormosia is an int stored as given with no range check, so negative values are kept too.
     */
    private int ormosia;
    private int vip_status;
    /**
     * vip_status and vip_status_text are set separately, and the text is not derived from the
     * status code.
     */
    private String vip_status_text;
    private int id_card_auth_status;
    private int face_auth_status;
    private int car_auth_status;
    private int house_auth_status;
    /**
     * say_hi_status is an int code stored as given, and it reads 0 when unset.
     */
    private int say_hi_status;

    /**
     * rank is an int, while level and flower_num are Strings. A flower count therefore arrives as
     * text, and a caller that wants to compare or add counts must parse it first.
     */
    private int rank;
    private String level;
    private String flower_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getAvatar_auth() {
        return avatar_auth;
    }

    public void setAvatar_auth(int avatar_auth) {
        this.avatar_auth = avatar_auth;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCurrent_channel_name() {
        return current_channel_name;
    }

    public void setCurrent_channel_name(String current_channel_name) {
        this.current_channel_name = current_channel_name;
    }

    /**
     * There is no address_name field and no getProvince_name. This getter returns province_name,
     * the value stored by setProvince_name below, so renaming either method splits the pair.
     */
    public String getAddress_name() {
        return province_name;
    }

    /**
     * Writes the field that getAddress_name above reads back.
     */
    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getOccupation_name() {
        return occupation_name;
    }

    public void setOccupation_name(String occupation_name) {
        this.occupation_name = occupation_name;
    }

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
    }

    public String getVip_status_text() {
        return vip_status_text;
    }

    public void setVip_status_text(String vip_status_text) {
        this.vip_status_text = vip_status_text;
    }

    public int getId_card_auth_status() {
        return id_card_auth_status;
    }

    public void setId_card_auth_status(int id_card_auth_status) {
        this.id_card_auth_status = id_card_auth_status;
    }

    public int getFace_auth_status() {
        return face_auth_status;
    }

    public void setFace_auth_status(int face_auth_status) {
        this.face_auth_status = face_auth_status;
    }

    public int getCar_auth_status() {
        return car_auth_status;
    }

    public void setCar_auth_status(int car_auth_status) {
        this.car_auth_status = car_auth_status;
    }

    public int getHouse_auth_status() {
        return house_auth_status;
    }

    public void setHouse_auth_status(int house_auth_status) {
        this.house_auth_status = house_auth_status;
    }

    public int getSay_hi_status() {
        return say_hi_status;
    }

    public void setSay_hi_status(int say_hi_status) {
        this.say_hi_status = say_hi_status;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Returns the stored text, or null when it was never set.
     */
    public String getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }
}
