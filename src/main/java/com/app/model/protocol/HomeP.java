/*
 * Holds one home-page payload: tabs, banners, recommended and regular user lists, room lists,
 * free-chat durations, a count, and paging values. Every accessor reads or assigns its field
 * directly, with no defaults or null handling. Fields are null or 0 until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BannersB;
import com.app.model.protocol.bean.BasicRoomB;
import com.app.model.protocol.bean.HomeTabB;
import com.app.model.protocol.bean.MeetFateB;

import java.util.List;

/**
 * 首页协议
 */
public class HomeP extends BaseListProtocol {
    private List<HomeTabB> middle_tabs;
    private List<BannersB> banners;
    private List<UserSimpleP> recommend_users;//推荐用户
    private List<UserSimpleP> users;//用户
    /**
     * Plain ints, 0 when never set, and the shown code gives them no unit.
     */
    private int free_voice_time;//	可免费进行语音聊天的时长
    private int free_video_time;//	可免费进行视频聊天的时长
    /**
     * The count is held as a String, not a number, so arithmetic needs parsing first.
     */
    private String marriage_num;//	脱单数量
    private List<MeetFateB> meet_fate_users;
    private List<BasicRoomB> recommend_rooms;
    /**
     * page and per_page are declared here as well as on the BaseListProtocol parent, and this
     * class keeps its own copies with their own getters and setters.
     */
    private int page;//		分页参数 page
    private int per_page;//	分页参数-每页显示条数
    private int h_type;

    public List<HomeTabB> getMiddle_tabs() {
        return middle_tabs;
    }

    public void setMiddle_tabs(List<HomeTabB> middle_tabs) {
        this.middle_tabs = middle_tabs;
    }

    public List<BasicRoomB> getRecommend_rooms() {
        return recommend_rooms;
    }

    public void setRecommend_rooms(List<BasicRoomB> recommend_rooms) {
        this.recommend_rooms = recommend_rooms;
    }

    public int getFree_voice_time() {
        return free_voice_time;
    }

    public void setFree_voice_time(int free_voice_time) {
        this.free_voice_time = free_voice_time;
    }

    public int getFree_video_time() {
        return free_video_time;
    }

    public void setFree_video_time(int free_video_time) {
        this.free_video_time = free_video_time;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public int getH_type() {
        return h_type;
    }

    public void setH_type(int h_type) {
        this.h_type = h_type;
    }

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }

    /**
     * Declared below the methods but works like the other lists: it is null until setRooms is
     * called.
     */
    private List<BasicRoomB> rooms;//房间

    public List<BasicRoomB> getRooms() {
        return rooms;
    }

    public void setRooms(List<BasicRoomB> rooms) {
        this.rooms = rooms;
    }


    public List<BannersB> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersB> banners) {
        this.banners = banners;
    }

    public List<UserSimpleP> getRecommend_users() {
        return recommend_users;
    }

    public void setRecommend_users(List<UserSimpleP> recommend_users) {
        this.recommend_users = recommend_users;
    }

    public String getMarriage_num() {
        return marriage_num;
    }

    public void setMarriage_num(String marriage_num) {
        this.marriage_num = marriage_num;
    }

    public List<MeetFateB> getMeet_fate_users() {
        return meet_fate_users;
    }

    public void setMeet_fate_users(List<MeetFateB> meet_fate_users) {
        this.meet_fate_users = meet_fate_users;
    }
}
