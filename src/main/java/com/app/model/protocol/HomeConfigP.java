/*
 * Holds the home-page configuration: menu lists, middle tabs, a poster, upload settings in
 * OssConfigP, matchmaker line data in MatchMakerInfo, and several flags and counts. It implements
 * Serializable, so its non-transient fields must also be serializable when the object goes through
 * Java serialization. OssConfigP and MatchMakerInfo are both declared Serializable for this, and
 * every accessor simply reads or assigns its field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HomeConfigB;
import com.app.model.protocol.bean.HomeTabB;
import com.app.model.protocol.bean.PosterB;

import java.io.Serializable;
import java.util.List;

/**
 * 获取首页配置
 */
public class HomeConfigP extends BaseProtocol implements Serializable {
    private List<HomeConfigB> meet_menus;
    /**
     * Its type is the nested MatchMakerInfo, which is Serializable, so this field does not block
     * serializing the outer object.
     */
    private MatchMakerInfo matchmaker_line;
    private String upload_avatar_url;//	未上传头像用户上传头像链接
    private List<HomeTabB> middle_tabs;
    private boolean quit_need_box;//app退出 是否需要显示
    /**
     * Holds the upload settings as a nested OssConfigP, which is itself Serializable, and it is
     * returned as stored.
     */
    private OssConfigP upload_file_oss_config;//	OSS存储配置
    private PosterB poster;
    private boolean hide_video_call;//是否隐藏video_call
    private int apply_up_ormosia_num;
    private int live_ormosia_num;
    private List<HomeConfigB> product_menus;
    /**
     * The amount is stored as a String, so callers must parse it before using it as a number.
     */
    private String none_vip_need_ormosia;//非VIP拨打视频需要花费的数量

    public List<HomeConfigB> getMeet_menus() {
        return meet_menus;
    }

    public void setMeet_menus(List<HomeConfigB> meet_menus) {
        this.meet_menus = meet_menus;
    }

    public 	MatchMakerInfo getMatchmaker_line() {
        return matchmaker_line;
    }

    public void setMatchmaker_line(	MatchMakerInfo matchmaker_line) {
        this.matchmaker_line = matchmaker_line;
    }

    /**
     * Exposes room_id and room_seat_id as public fields with no accessors, and both are 0 until
     * assigned.
     */
    public static class MatchMakerInfo implements Serializable{
        public int room_id;
        public int room_seat_id;
    }

    public String getUpload_avatar_url() {
        return upload_avatar_url;
    }

    public void setUpload_avatar_url(String upload_avatar_url) {
        this.upload_avatar_url = upload_avatar_url;
    }

    public List<HomeTabB> getMiddle_tabs() {
        return middle_tabs;
    }

    public void setMiddle_tabs(List<HomeTabB> middle_tabs) {
        this.middle_tabs = middle_tabs;
    }

    public boolean isQuit_need_box() {
        return quit_need_box;
    }

    public void setQuit_need_box(boolean quit_need_box) {
        this.quit_need_box = quit_need_box;
    }

    /**
     * A public field with no getter or setter, read and written directly, and false by default.
     */
    public boolean hide_live;

    public boolean isHide_video_call() {
        return hide_video_call;
    }

    public void setHide_video_call(boolean hide_video_call) {
        this.hide_video_call = hide_video_call;
    }

    public OssConfigP getUpload_file_oss_config() {
        return upload_file_oss_config;
    }

    public void setUpload_file_oss_config(OssConfigP upload_file_oss_config) {
        this.upload_file_oss_config = upload_file_oss_config;
    }

    public PosterB getPoster() {
        return poster;
    }

    public void setPoster(PosterB poster) {
        this.poster = poster;
    }

    public int getApply_up_ormosia_num() {
        return apply_up_ormosia_num;
    }

    public void setApply_up_ormosia_num(int apply_up_ormosia_num) {
        this.apply_up_ormosia_num = apply_up_ormosia_num;
    }

    public int getLive_ormosia_num() {
        return live_ormosia_num;
    }

    public void setLive_ormosia_num(int live_ormosia_num) {
        this.live_ormosia_num = live_ormosia_num;
    }

    public List<HomeConfigB> getProduct_menus() {
        return product_menus;
    }

    public void setProduct_menus(List<HomeConfigB> product_menus) {
        this.product_menus = product_menus;
    }

    public String getNone_vip_need_ormosia() {
        return none_vip_need_ormosia;
    }

    public void setNone_vip_need_ormosia(String none_vip_need_ormosia) {
        this.none_vip_need_ormosia = none_vip_need_ormosia;
    }


}
