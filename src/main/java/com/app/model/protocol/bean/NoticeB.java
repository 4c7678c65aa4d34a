/*
 * Serializable holder for one interaction notice: the user and group it concerns, its title and
 * content, an avatar, a time text, a target string, and for applications the applicant's name and
 * a required ormosia amount. The int codes type and notice_type are stored as given, and values
 * outside those listed are kept unchanged.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 互动通知
 */
public class NoticeB implements Serializable {
    private int id;
    private int type; //1:个人
    private int notice_type; //3:入群申请 6:相亲邀请
    /**
     * user_id and group_id are plain ints that read 0 when the notice does not carry them, so 0
     * cannot be told apart from a missing id here.
     */
    private int user_id;
    private int group_id;
    private String title;
    private String content;
    private String avatar_url;
    /**
     * A String, not a number, so nothing in this class can sort or compare notices by time.
     */
    private String created_at_text;
    private String target;
    private String apply_user_name; //申请人昵称
    /**
     * The int amount and apply_need_ormosia_text are set independently, so the text may not match
     * the number; nothing here derives one from the other.
     */
    private int apply_need_ormosia;
    private String apply_need_ormosia_text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getApply_user_name() {
        return apply_user_name;
    }

    public void setApply_user_name(String apply_user_name) {
        this.apply_user_name = apply_user_name;
    }

    public int getApply_need_ormosia() {
        return apply_need_ormosia;
    }

    public void setApply_need_ormosia(int apply_need_ormosia) {
        this.apply_need_ormosia = apply_need_ormosia;
    }

    public String getApply_need_ormosia_text() {
        return apply_need_ormosia_text;
    }

    public void setApply_need_ormosia_text(String apply_need_ormosia_text) {
        this.apply_need_ormosia_text = apply_need_ormosia_text;
    }
}
