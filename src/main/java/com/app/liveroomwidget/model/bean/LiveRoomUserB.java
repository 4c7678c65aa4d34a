/*
 * Describes one user as seen inside a live room: identity and avatar links, seat and room
 * placement, profile details such as age, height and location, charm and wealth levels with their
 * image strings, and four authentication statuses. Unlike LiveRoomInfoP, it stands alone with no
 * base type and no Serializable marker. Every field is private, with a getter and setter that
 * store and return the value unchanged.
 */
package com.app.liveroomwidget.model.bean;

/**
 * This class is not Serializable, so an instance cannot be written with standard Java
 * serialization. A Serializable class holding one in a non-transient field would fail when it is
 * serialized.
 */
public class LiveRoomUserB {

    private int id;
    private String nickname;
    private int vip_status;
    /**
     * in_room_seat, current_room_id and current_room_seat_id are stored independently, and setting
     * one does not update the others. Whatever fills the object must keep them consistent.
     */
    private boolean in_room_seat;
    private int sex;
    private String avatar_url;
    private String avatar_small_url;
    private int room_id;
    private int current_room_id;
    private int current_room_seat_id;
    /**
     * The is prefix of the field name carries into the accessor, giving isIs_silent and
     * setIs_silent.
     */
    private boolean is_silent;

    /**
     * age is a String while height is an int. age can hold any text and reads as null when unset,
     * while height reads as 0.
     */
    private String age;
    private String address_name;
    private int height;
    /**
     * Each level is kept as a number with a separate image string, and changing one does not
     * change the other.
     */
    private int charm_level;
    private String charm_level_image;
    private int wealth_level;
    private String wealth_level_image;
    private String monologue;

    /**
     * The four auth status codes are plain ints with no meaning defined here. Any that are unset
     * read as 0.
     */
    private int id_card_auth_status;
    private int face_auth_status;
    private int car_auth_status;
    private int house_auth_status;

    private String industry_name;
    private String occupation_name;

    /**
     * The location is held both as three parts and as the separate address_name string. Neither is
     * built from the other.
     */
    private String province_name;
    private String city_name;
    private String area_name;

    /**
     * A third avatar link besides avatar_url and avatar_small_url, stored and returned as given.
     */
    private String avatar_100x100_url;

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getWealth_level_image() {
        return wealth_level_image;
    }

    public void setWealth_level_image(String wealth_level_image) {
        this.wealth_level_image = wealth_level_image;
    }

    public String getCharm_level_image() {
        return charm_level_image;
    }

    public void setCharm_level_image(String charm_level_image) {
        this.charm_level_image = charm_level_image;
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

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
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

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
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

    public int getVip_status() {
        return vip_status;
    }

    public void setVip_status(int vip_status) {
        this.vip_status = vip_status;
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

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isIn_room_seat() {
        return in_room_seat;
    }

    public void setIn_room_seat(boolean in_room_seat) {
        this.in_room_seat = in_room_seat;
    }

    public boolean isIs_silent() {
        return is_silent;
    }

    public void setIs_silent(boolean is_silent) {
        this.is_silent = is_silent;
    }
}
