/*
 * Holds one user's profile, membership, relationship and room state as a flat serializable bean;
 * most fields are private with a plain getter and setter, and a few flags are public fields read
 * and written directly. Most numeric profile and partner-preference fields start at -2, and most
 * descriptive text fields start as an empty string, so an unset value can be told apart from a
 * real 0 or from null. A few predicates turn raw int codes into booleans by comparing one field
 * against a fixed value. Equality and hashing use the id field alone, so collections treat two
 * instances with the same id as one user. The nested ShieldGroupId type pairs a numeric group id
 * with a text group id for the blocked-group list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.BasicInfoB;
import com.app.model.protocol.bean.GroupB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.model.protocol.bean.SpouseInfoB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSimpleP extends BaseProtocol implements Serializable {
    /**
     * isVip compares vip_status against this value, so only 0 means no membership and any other
     * value counts as a member; for example, 2 gives true and 0 gives false.
     */
    public static final int NO_VIP = 0;
    /**
     * The int timestamp and the text date below it are set separately; nothing in this class
     * derives one from the other, so both must be updated together.
     */
    private int vip_expired_at;//会员到期时间戳
    private String vip_expired_at_date;//会员到期时间
    private int annual_vip_expired_at;//年度会员到期时间戳
    private String annual_vip_expired_at_date;//年度会员到期时间
    /**
     * This is the only field that equals and hashCode read, so it alone decides whether two
     * instances count as the same user.
     */
    private int id;//该字段id为用户id

    private int vip_status;
    private String vip_status_text;
    private int blind_date_times;//相亲次数
    private int gift_num;//礼物数量
    private int video_call_num;
    /**
     * Compare these against the sex field; its default of -2 matches neither, so an unset sex is
     * never mistaken for either value.
     */
    public static final int SEX_BOY = 1;
    public static final int SEX_GIRL = 0;

    public static final int TYPE_SEE_NUM = 1; //查看数字号码
    public static final int TYPE_SEE_MSG = 2; //私信
    public static final int TYPE_SEE_CHAT = 3; //语音视频


    /**
     * Holds the avatar and id of the other party in a pairing, kept apart from this user's own
     * avatar and id fields.
     */
    private String other_user_avatar_url;
    private int other_user_id;

    /**
     * Read by isRelative and isFriend: any positive value counts as a relation, and only 1 counts
     * as a friend.
     */
    private int user_friend_relative;
    /**
     * These public flags have no accessors and default to false until something assigns them.
     */
    public boolean is_guard_mine; //守护你
    public boolean is_my_guard; //你的守护
    public boolean is_heart;
    private int user_role;
    /**
     * Starts at -2, so a value that was never set stays apart from a real level of 0.
     */
    private int grade = -2;//亲密度
    public boolean isInvite;//是否为邀请查看真实资料界面
    /**
     * Starts as an empty string rather than null, so reading it before assignment gives "" and
     * never null.
     */
    public String click_from = "";//点击来源
    /**
     * isSaidHello turns this code into a boolean and is true only when the value is 1.
     */
    private int say_hi_status;//打招呼状态,同时也表示没有发送文字消息过去
    /**
     * Starts at 1, so a freshly built instance reports the reply-received state until a setter
     * changes it.
     */
    private int last_message_status = 1;//状态1是对方有回复了，可以发语音私信，状态0是没有
    private String guard_me_avatar_url;//守护你, 用户头像
    public boolean isInviteSelect;

    /**
     * Public flags like these have no getters or setters; code reads and writes the field itself.
     */
    public boolean is_top;//置顶联系人
    /**
     * This public boolean and the private int ormosia further down are separate fields; no code in
     * this class keeps them in step, so updating one leaves the other as it was.
     */
    public boolean is_ormosia;//是否显示重点关注
    public boolean can_change_mobile;

    /**
     * Read through isIs_blacked, which adds an extra "Is" prefix because the field name already
     * starts with "is_".
     */
    private boolean is_blacked;//是否拉黑
    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    } 


    private int coupler_id;

    private String address_name;

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    /************是否是代理的群*************/
    private boolean isIntroduced;

    /**
     * Under JavaBeans naming, this getter and setter pair exposes a property called "introduced"
     * while the field itself is named isIntroduced.
     */
    public boolean isIntroduced() {
        return isIntroduced;
    }

    public void setIntroduced(boolean introduced) {
        isIntroduced = introduced;
    }

    /**
     * Null until set; the getter returns this same list reference, so changes made through it
     * change this object.
     */
    private List<ShieldGroupId> shield_groups; //已添加的所有黑名单群

    public List<ShieldGroupId> getShield_groups() {
        return shield_groups;
    }

    public void setShield_groups(List<ShieldGroupId> shield_groups) {
        this.shield_groups = shield_groups;
    }

    /**
     * Set independently of the groups list; nothing here computes it from groups.size(), so the
     * two can differ.
     */
    private int group_num; //群聊数量
    private List<GroupB> groups;

    public int getGroup_num() {
        return group_num;
    }

    public void setGroup_num(int group_num) {
        this.group_num = group_num;
    }

    public List<GroupB> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupB> groups) {
        this.groups = groups;
    }
    
    /************end*************/
    private int type;
    /**
     * The type field behind this getter has no default beyond 0 and is not read by any other
     * method here.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String group_nickname; //用户的群内昵称，若用户未设置群内昵称，该字段为空。
    public String getGroup_nickname() {
        return group_nickname;
    }

    public void setGroup_nickname(String group_nickname) {
        this.group_nickname = group_nickname;
    }

    private String friend_status_text; //0:空状态，1:用户关闭了自己名片，2:用户关闭朋友圈，3:用户关闭私信，0实际不存在
    public String getFriend_status_text() {
        return friend_status_text;
    }

    public void setFriend_status_text(String friend_status_text) {
        this.friend_status_text = friend_status_text;
    }

    /**
     * The other_user_role field further down is a separate code with its own meaning; the two are
     * never compared or converted here.
     */
    private int role; //1:表示朋友，2:粉丝，3:偶像第一级别，4：偶像第二级别，:5偶像最高级大
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    private int user_online_time_status; //用户在线状态
    public int getUser_online_time_status() {
        return user_online_time_status;
    }

    public void setUser_online_time_status(int user_online_time_status) {
        this.user_online_time_status = user_online_time_status;
    }

    /**
     * Treats every positive user_friend_relative as a relation; for example, 2 gives true, while 0
     * or any negative value gives false.
     */
    public boolean isRelative(){
        return user_friend_relative > 0;
    }
    /**
     * Narrower than isRelative: only the exact value 1 passes, so a value of 2 is a relation but
     * not a friend.
     */
    public boolean isFriend(){
        return user_friend_relative == 1;
    }

    private int heart_num; //收到心动数
    public int getHeart_num() {
        return heart_num;
    }

    public void setHeart_num(int heart_num) {
        this.heart_num = heart_num;
    }

    private int matchmaker_call_num; //红娘电话数量

    public int getMatchmaker_call_num() {
        return matchmaker_call_num;
    }

    public void setMatchmaker_call_num(int matchmaker_call_num) {
        this.matchmaker_call_num = matchmaker_call_num;
    }

    /**
     * The getter and setter pairs from here on follow no fixed order relative to their fields;
     * some fields are declared far from their accessors.
     */
    public void setVideo_call_num(int video_call_num) {
        this.video_call_num = video_call_num;
    }

    public int getVideo_call_num() {
        return video_call_num;
    }

    public int getBlind_date_times() {
        return blind_date_times;
    }

    public void setBlind_date_times(int blind_date_times) {
        this.blind_date_times = blind_date_times;
    }

    private int emotion_label;//情感状态0-4的枚举值，默认是0;0:单身, 1:恋爱, 2:订婚, 3:已婚, 4:离异

    public int getEmotion_label() {
        return emotion_label;
    }

    public void setEmotion_label(int emotion_label) {
        this.emotion_label = emotion_label;
    }

    private String active_time_text;

    public String getActive_time_text() {
        return active_time_text;
    }

    public void setActive_time_text(String active_time_text) {
        this.active_time_text = active_time_text;
    }

    private int current_room_live_type;

    public int getCurrent_room_live_type() {
        return current_room_live_type;
    }

    public void setCurrent_room_live_type(int current_room_live_type) {
        this.current_room_live_type = current_room_live_type;
    }

    public String getOther_user_avatar_url() {
        return other_user_avatar_url;
    }

    public void setOther_user_avatar_url(String other_user_avatar_url) {
        this.other_user_avatar_url = other_user_avatar_url;
    }

    public int getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(int other_user_id) {
        this.other_user_id = other_user_id;
    }

    /**
     * Defaults to false; nothing in this class sets it except its own setter.
     */
    private boolean insufficient;
    public boolean isInsufficient() {
        return insufficient;
    }

    public void setInsufficient(boolean insufficient) {
        this.insufficient = insufficient;
    }

    /**
     * Int counterpart of the public is_ormosia flag; the two are stored and set independently.
     */
    private int ormosia; //是否设为重点关注，0：未加 1:已加

    public int getOrmosia() {
        return ormosia;
    }

    public void setOrmosia(int ormosia) {
        this.ormosia = ormosia;
    }

    /**
     * Separate from in_room_seat further down; each has its own accessors and neither is derived
     * from the other.
     */
    private boolean is_on_seat; //是否在房间麦上

    public boolean isIs_on_seat() {
        return is_on_seat;
    }

    public void setIs_on_seat(boolean is_on_seat) {
        this.is_on_seat = is_on_seat;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }

    /**
     * A token string held as-is; this class neither checks nor refreshes it.
     */
    private String agora_rtm_token;

    public String getAgora_rtm_token() {
        return agora_rtm_token;
    }

    public void setAgora_rtm_token(String agora_rtm_token) {
        this.agora_rtm_token = agora_rtm_token;
    }

    private String ormosia_tip; //重点关注的时候弹窗提示文案

    public String getOrmosia_tip() {
        return ormosia_tip;
    }

    public void setOrmosia_tip(String ormosia_tip) {
        this.ormosia_tip = ormosia_tip;
    }

    /**
     * Distinct from current_room_id further down; the two room ids are set independently and may
     * differ.
     */
    private int room_id;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    private String wealth_level_image_url;

    public String getWealth_level_image_url() {
        return wealth_level_image_url;
    }

    public void setWealth_level_image_url(String wealth_level_image_url) {
        this.wealth_level_image_url = wealth_level_image_url;
    }

    private String charm_level_image_url;

    public String getCharm_level_image_url() {
        return charm_level_image_url;
    }

    public void setCharm_level_image_url(String charm_level_image_url) {
        this.charm_level_image_url = charm_level_image_url;
    }

    /**
     * The level is an int while wealth_value and wealth_num are strings, so any math on the value
     * or count must parse them first.
     */
    private int wealth_level; //财富等级,即贵族等级
    private String wealth_value;

    public int getWealth_level() {
        return wealth_level;
    }

    public void setWealth_level(int wealth_level) {
        this.wealth_level = wealth_level;
    }

    public String getWealth_value() {
        return wealth_value;
    }

    public void setWealth_value(String wealth_value) {
        this.wealth_value = wealth_value;
    }

    /**
     * Paired with charm_value below, which is a string and is not computed from this level.
     */
    private int charm_level; //魅力等级

    public int getCharm_level() {
        return charm_level;
    }

    public void setCharm_level(int charm_level) {
        this.charm_level = charm_level;
    }

    private String charm_value;

    public String getCharm_value() {
        return charm_value;
    }

    public void setCharm_value(String charm_value) {
        this.charm_value = charm_value;
    }

    public int getLast_message_status() {
        return last_message_status;
    }

    public void setLast_message_status(int last_message_status) {
        this.last_message_status = last_message_status;
    }

    private String wealth_num;

    public String getWealth_num() {
        return wealth_num;
    }

    public void setWealth_num(String wealth_num) {
        this.wealth_num = wealth_num;
    }

    private String system_tip;

    public String getSystem_tip() {
        return system_tip;
    }

    public void setSystem_tip(String system_tip) {
        this.system_tip = system_tip;
    }

    /**
     * A text identifier held apart from the numeric id; equality ignores it, so two instances with
     * the same id but different values here still compare equal.
     */
    private String emchat_id;

    public String getEmchat_id() {
        return emchat_id;
    }

    public void setEmchat_id(String emchat_id) {
        this.emchat_id = emchat_id;
    }

    // 手机号码
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    // 是否拉黑
    public boolean isIs_blacked() {
        return is_blacked;
    }

    public void setIs_blacked(boolean is_blacked) {
        this.is_blacked = is_blacked;
    }

    //添加好友之后，设置的聊天头部提示
    private String chat_tip;
    public String getChat_tip() {
        return chat_tip;
    }

    public void setChat_tip(String chat_tip) {
        this.chat_tip = chat_tip;
    }

    /**
     * Changing id changes both equals and hashCode, so do not call this while the instance is a
     * key in a HashMap or an element of a HashSet, or lookups will miss it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Both strings default to null and travel with the object on Java serialization, since neither
     * field is marked transient.
     */
    private String app_id;
    private String im_password; //IM登录密码

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getIm_password() {
        return im_password;
    }

    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    private String avatar_small_url;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    private String avatar_big_url;

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    //仅用于个人中心的呢称更新
    private List<String> nicknames = new ArrayList<>();

    public List<String> getNicknames() {
        return nicknames;
    }

    public void setNicknames(List<String> nicknames) {
        this.nicknames = nicknames;
    }

    /**
     * Defaults to an empty string, unlike the three URL avatar fields above, which default to
     * null.
     */
    private String avatar_file = "";

    public String getAvatar_file() {
        return avatar_file;
    }

    public void setAvatar_file(String avatar_file) {
        this.avatar_file = avatar_file;
    }

    /**
     * The own-location fields here and the spouse_ location fields below all start as empty
     * strings, so a blank check covers both unset and cleared values.
     */
    private String province_name = "";

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    private String city_name = "";

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    private String area_name = "";

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    /**
     * -2 matches neither SEX_BOY nor SEX_GIRL, so readers can tell "not provided" apart from
     * either sex.
     */
    private int sex = -2;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private String birthday = "";

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Starts at -2 like the other coded profile fields, so 0 stays free to be a real choice.
     */
    private int constellation = -2;

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    private String spouse_province_name = "";

    public String getSpouse_province_name() {
        return spouse_province_name;
    }

    public void setSpouse_province_name(String spouse_province_name) {
        this.spouse_province_name = spouse_province_name;
    }

    private String spouse_city_name = "";

    public String getSpouse_city_name() {
        return spouse_city_name;
    }

    public void setSpouse_city_name(String spouse_city_name) {
        this.spouse_city_name = spouse_city_name;
    }

    private String spouse_area_name = "";

    public String getSpouse_area_name() {
        return spouse_area_name;
    }

    public void setSpouse_area_name(String spouse_area_name) {
        this.spouse_area_name = spouse_area_name;
    }

    private String monologue = "";

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    /**
     * The min and max bounds are stored independently with no check that min is at most max; both
     * start at -2 until set.
     */
    private int spouse_age_min = -2;

    public int getSpouse_age_min() {
        return spouse_age_min;
    }

    public void setSpouse_age_min(int spouse_age_min) {
        this.spouse_age_min = spouse_age_min;
    }

    private int spouse_age_max = -2;

    public int getSpouse_age_max() {
        return spouse_age_max;
    }

    public void setSpouse_age_max(int spouse_age_max) {
        this.spouse_age_max = spouse_age_max;
    }

    /**
     * Same pattern as the age range: two independent bounds, each -2 until set.
     */
    private int spouse_height_min = -2;

    public int getSpouse_height_min() {
        return spouse_height_min;
    }

    public void setSpouse_height_min(int spouse_height_min) {
        this.spouse_height_min = spouse_height_min;
    }

    private int spouse_height_max = -2;

    public int getSpouse_height_max() {
        return spouse_height_max;
    }

    public void setSpouse_height_max(int spouse_height_max) {
        this.spouse_height_max = spouse_height_max;
    }

    /**
     * The coded partner-preference fields from here through spouse_want_child all start at -2 so
     * that unset values are recognizable.
     */
    private int spouse_income = -2;

    public int getSpouse_income() {
        return spouse_income;
    }

    public void setSpouse_income(int spouse_income) {
        this.spouse_income = spouse_income;
    }

    private int spouse_edu = -2;

    public int getSpouse_edu() {
        return spouse_edu;
    }

    public void setSpouse_edu(int spouse_edu) {
        this.spouse_edu = spouse_edu;
    }

    private int spouse_married = -2;

    public int getSpouse_married() {
        return spouse_married;
    }

    public void setSpouse_married(int spouse_married) {
        this.spouse_married = spouse_married;
    }

    private int spouse_want_child = -2;

    public int getSpouse_want_child() {
        return spouse_want_child;
    }

    public void setSpouse_want_child(int spouse_want_child) {
        this.spouse_want_child = spouse_want_child;
    }

    /**
     * The own-profile coded fields from here through want_child use the same -2 default as the
     * matching spouse_ preference fields.
     */
    private int height = -2;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private int income = -2;

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    private int education = -2;

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    private int married = -2;

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    private int child = -2;

    public int getChild() {
        return child;
    }

    public void setChild(int child) {
        this.child = child;
    }

    private int want_child = -2;

    public int getWant_child() {
        return want_child;
    }

    public void setWant_child(int want_child) {
        this.want_child = want_child;
    }

    /**
     * The free-text favorite fields from here through place all start as empty strings rather than
     * null.
     */
    private String song = "";

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    private String person = "";

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    private String book = "";

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    private String movie = "";

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    private String place = "";

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Separate from id; equals and hashCode ignore uid, so two instances with the same uid but
     * different ids are unequal.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Null until set, unlike nicknames, which starts as an empty list, so callers must check for
     * null before iterating.
     */
    private List<AlbumB> albums;

    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }

    /**
     * The raw code read by isVip; 0 (NO_VIP) is the only value treated as no membership.
     */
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

    public int getVip_expired_at() {
        return vip_expired_at;
    }

    public void setVip_expired_at(int vip_expired_at) {
        this.vip_expired_at = vip_expired_at;
    }

    public String getVip_expired_at_date() {
        return vip_expired_at_date;
    }

    public void setVip_expired_at_date(String vip_expired_at_date) {
        this.vip_expired_at_date = vip_expired_at_date;
    }

    public int getAnnual_vip_expired_at() {
        return annual_vip_expired_at;
    }

    public void setAnnual_vip_expired_at(int annual_vip_expired_at) {
        this.annual_vip_expired_at = annual_vip_expired_at;
    }

    public String getAnnual_vip_expired_at_date() {
        return annual_vip_expired_at_date;
    }

    public void setAnnual_vip_expired_at_date(String annual_vip_expired_at_date) {
        this.annual_vip_expired_at_date = annual_vip_expired_at_date;
    }

    /**
     * The four verification status codes default to 0, which the face status comment lists as no
     * status; none of them is read by other methods here.
     */
    private int id_card_auth_status;
    private int face_auth_status;// 当前状态, 0-无状态, 1-认证中, 2-认证成功, 3-认证失败
    private int car_auth_status;

    private int house_auth_status;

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

    /**
     * Age is kept as a string, unlike the int height and income fields, so numeric comparisons
     * must parse it first.
     */
    private String age;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    private String industry_name;

    public String getIndustry_name() {
        return industry_name;
    }

    public void setIndustry_name(String industry_name) {
        this.industry_name = industry_name;
    }

    private String occupation_name;

    public String getOccupation_name() {
        return occupation_name;
    }

    public void setOccupation_name(String occupation_name) {
        this.occupation_name = occupation_name;
    }

    private int avatar_auth;

    public int getAvatar_auth() {
        return avatar_auth;
    }

    public void setAvatar_auth(int avatar_auth) {
        this.avatar_auth = avatar_auth;
    }

    /**
     * These nested bean objects are null until set and are held apart from the flat profile fields
     * above; no code copies values between them.
     */
    private BasicInfoB basic;

    public BasicInfoB getBasic() {
        return basic;
    }

    public void setBasic(BasicInfoB basic) {
        this.basic = basic;
    }

    private SpouseInfoB spouse;

    public SpouseInfoB getSpouse() {
        return spouse;
    }

    public void setSpouse(SpouseInfoB spouse) {
        this.spouse = spouse;
    }

    /**
     * Distance is stored as text exactly as supplied; nothing here computes or formats it.
     */
    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private int edit_avatar_auth;

    public int getEdit_avatar_auth() {
        return edit_avatar_auth;
    }

    public void setEdit_avatar_auth(int edit_avatar_auth) {
        this.edit_avatar_auth = edit_avatar_auth;
    }



    private String avatar_60x60_url;

    public String getAvatar_60x60_url() {
        return avatar_60x60_url;
    }

    public void setAvatar_60x60_url(String avatar_60x60_url) {
        this.avatar_60x60_url = avatar_60x60_url;
    }

    private String avatar_100x100_url;

    public String getAvatar_100x100_url() {
        return avatar_100x100_url;
    }

    public void setAvatar_100x100_url(String avatar_100x100_url) {
        this.avatar_100x100_url = avatar_100x100_url;
    }

    public int getSay_hi_status() {
        return say_hi_status;
    }

    public void setSay_hi_status(int say_hi_status) {
        this.say_hi_status = say_hi_status;
    }

    private boolean is_follow;

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    private int visit_num;

    public int getVisit_num() {
        return visit_num;
    }

    public void setVisit_num(int visit_num) {
        this.visit_num = visit_num;
    }

    private boolean is_remind_avatar;

    public boolean isIs_remind_avatar() {
        return is_remind_avatar;
    }

    public void setIs_remind_avatar(boolean is_remind_avatar) {
        this.is_remind_avatar = is_remind_avatar;
    }

    private boolean live_status;

    public boolean isLive_status() {
        return live_status;
    }

    public void setLive_status(boolean live_status) {
        this.live_status = live_status;
    }

    /**
     * Derived each time from vip_status rather than stored; for example, vip_status 1 gives true
     * and 0 gives false.
     */
    public boolean isVip() {
        return vip_status != NO_VIP;
    }

    /**
     * Current room id and seat id are plain ints with 0 as the default; nothing here checks that a
     * seat id has a matching room id.
     */
    private int current_room_id;

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    private int current_room_seat_id;

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    /**
     * Independent of is_on_seat above; setting one does not change the other.
     */
    private boolean in_room_seat;

    public boolean isIn_room_seat() {
        return in_room_seat;
    }

    public void setIn_room_seat(boolean in_room_seat) {
        this.in_room_seat = in_room_seat;
    }

    /**
     * A count kept as text, like wealth_num; parse it before doing arithmetic.
     */
    private String flower_num;

    public String getFlower_num() {
        return flower_num;
    }

    public void setFlower_num(String flower_num) {
        this.flower_num = flower_num;
    }

    private int edit_married_auth;

    public int getEdit_married_auth() {
        return edit_married_auth;
    }

    public void setEdit_married_auth(int edit_married_auth) {
        this.edit_married_auth = edit_married_auth;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    private int follower_num; //关注我的

    public int getFollower_num() {
        return follower_num;
    }

    public void setFollower_num(int follower_num) {
        this.follower_num = follower_num;
    }

    private String native_province_name;

    public String getNative_province_name() {
        return native_province_name;
    }

    public void setNative_province_name(String native_province_name) {
        this.native_province_name = native_province_name;
    }

    private String native_city_name;

    public String getNative_city_name() {
        return native_city_name;
    }

    public void setNative_city_name(String native_city_name) {
        this.native_city_name = native_city_name;
    }

    private String native_area_name;

    public String getNative_area_name() {
        return native_area_name;
    }

    public void setNative_area_name(String native_area_name) {
        this.native_area_name = native_area_name;
    }

    private List<MenuConfigB> menu_config;

    public List<MenuConfigB> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuConfigB> menu_config) {
        this.menu_config = menu_config;
    }

    /**
     * The edit-permission flags are booleans here, while edit_avatar_auth and edit_married_auth
     * above are ints.
     */
    private boolean edit_age_auth;

    public boolean isEdit_age_auth() {
        return edit_age_auth;
    }

    public void setEdit_age_auth(boolean edit_age_auth) {
        this.edit_age_auth = edit_age_auth;
    }

    private String company_name;
    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    private String service_phone;
    public String getService_phone() {
        return service_phone;
    }

    public void setService_phone(String service_phone) {
        this.service_phone = service_phone;
    }

    private boolean edit_sex_auth;

    public boolean isEdit_sex_auth() {
        return edit_sex_auth;
    }

    public void setEdit_sex_auth(boolean edit_sex_auth) {
        this.edit_sex_auth = edit_sex_auth;
    }

    private String user_online_time_text; //在线状态
    private String created_at_text; //您于申请时间向对方发起了申请
    private int friend_status;
    public String getUser_online_time_text() {
        return user_online_time_text;
    }

    public void setUser_online_time_text(String user_online_time_text) {
        this.user_online_time_text = user_online_time_text;
    }

    public String getGuard_me_avatar_url() {
        return guard_me_avatar_url;
    }

    public void setGuard_me_avatar_url(String guard_me_avatar_url) {
        this.guard_me_avatar_url = guard_me_avatar_url;
    }

    /**
     * The accessors appear before the field they use, which Java allows for instance fields
     * referenced inside methods.
     */
    public int getOther_user_role() {
        return other_user_role;
    }

    public void setOther_user_role(int other_user_role) {
        this.other_user_role = other_user_role;
    }

    /**
     * A relationship code separate from role and user_friend_relative; none of the predicates here
     * read it.
     */
    private int other_user_role; //0:表示单独添加为朋友，1关注了，2守护了,

    public int getUser_friend_relative() {
        return user_friend_relative;
    }

    public void setUser_friend_relative(int user_friend_relative) {
        this.user_friend_relative = user_friend_relative;
    }

     /**
      * True only when say_hi_status is exactly 1; for example, 0 and 2 both give false.
      */
     public boolean isSaidHello(){
        return say_hi_status == 1;
     }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    /**
     * friend_note is null until set, and is_single_user defaults to false until set.
     */
    private String friend_note;
    private boolean is_single_user; //是否单身

    public String getFriend_note() {
        return friend_note;
    }

    public void setFriend_note(String friend_note) {
        this.friend_note = friend_note;
    }

    public boolean isIs_single_user() {
        return is_single_user;
    }

    public void setIs_single_user(boolean is_single_user) {
        this.is_single_user = is_single_user;
    }

    public int getCoupler_id() {
        return coupler_id;
    }

    public void setCoupler_id(int coupler_id) {
        this.coupler_id = coupler_id;
    }

    /**
     * Public and null by default, with no accessors; code reads and writes the field directly.
     */
    public String invited_code;



    /**
     * Returns false for null and for non-UserSimpleP objects through the instanceof check, and
     * otherwise compares ids only; for example, two instances with id 5 and different nicknames
     * are equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserSimpleP)) return false;
        return this.getId() == ((UserSimpleP)obj).getId();
    }

    /**
     * Returns the id itself, so equal ids give equal hashes, matching equals; for example, id 42
     * hashes to 42.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Entry type of the blocked-group list; it does not override equals, so two entries with the
     * same ids are still distinct objects in collections.
     */
    public static class ShieldGroupId implements Serializable {
        /**
         * The numeric group id and the text group id are stored side by side; nothing here checks
         * that they refer to the same group.
         */
        private int group_id;
        private String emchat_group_id;

        public int getGroup_id() {
            return group_id;
        }

        public void setGroup_id(int group_id) {
            this.group_id = group_id;
        }

        public String getEmchat_group_id() {
            return emchat_group_id;
        }

        public void setEmchat_group_id(String emchat_group_id) {
            this.emchat_group_id = emchat_group_id;
        }
    }
}
