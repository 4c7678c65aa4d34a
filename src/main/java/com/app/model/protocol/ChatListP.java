/*
 * Holds the data for the recent-chat list: top-level flags and counts, tip entries, and a list of
 * chat rows. Two header entries use SystemUser and three use OtherTipsUser, and each row is a User
 * that may carry a nested Chat with its latest message. The setters only assign. Some getters
 * change what they return: getUsers may swap in a new list, and several nested string getters pass
 * their value through BaseUtils.nullToEmpty. There is no required call order, and any value never
 * set keeps its Java default or the initializer written beside it.
 */
package com.app.model.protocol;

import com.app.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近聊天列表协议
 */
public class ChatListP extends BaseListProtocol {

    /**
     * This is a primitive, so it reads false until setCan_read is called and it never has a null
     * state.
     */
    private boolean can_read;//是否可以读
    /**
     * notice_user and system_user have the same SystemUser type, and both getters return the
     * stored object as is, so each stays null until its setter runs and callers must check before
     * reading its fields.
     */
    private SystemUser notice_user;
    /**
     * like_user, liked_user and visited_user all use OtherTipsUser and are returned as stored, so
     * each is null until set.
     */
    private OtherTipsUser like_user;
    private OtherTipsUser liked_user;
    private OtherTipsUser visited_user;
    private boolean is_show_share;
    /**
     * getOrmosia_tip returns this raw, with no BaseUtils.nullToEmpty step, so it can be null.
     */
    private String ormosia_tip;
    private SystemUser system_user;
    /**
     * Read through getUsers, not the field, so the BaseUtils.isEmpty check below is applied.
     */
    private List<User> users;

    public boolean isCan_read() {
        return can_read;
    }

    public void setCan_read(boolean can_read) {
        this.can_read = can_read;
    }

    public SystemUser getNotice_user() {
        return notice_user;
    }

    public void setNotice_user(SystemUser notice_user) {
        this.notice_user = notice_user;
    }

    /**
     * This is declared between the accessors but behaves like the other primitives: it is 0 until
     * setLast_greet_num is called.
     */
    private int last_greet_num;//打招呼的数

    public int getLast_greet_num() {
        return last_greet_num;
    }

    public void setLast_greet_num(int last_greet_num) {
        this.last_greet_num = last_greet_num;
    }


    public OtherTipsUser getLike_user() {
        return like_user;
    }

    public void setLike_user(OtherTipsUser like_user) {
        this.like_user = like_user;
    }

    public boolean isIs_show_share() {
        return is_show_share;
    }

    public void setIs_show_share(boolean is_show_share) {
        this.is_show_share = is_show_share;
    }

    public OtherTipsUser getLiked_user() {
        return liked_user;
    }

    public void setLiked_user(OtherTipsUser liked_user) {
        this.liked_user = liked_user;
    }

    public OtherTipsUser getVisited_user() {
        return visited_user;
    }

    public void setVisited_user(OtherTipsUser visited_user) {
        this.visited_user = visited_user;
    }

    public String getOrmosia_tip() {
        return ormosia_tip;
    }

    public void setOrmosia_tip(String ormosia_tip) {
        this.ormosia_tip = ormosia_tip;
    }

    public SystemUser getSystem_user() {
        return system_user;
    }

    public void setSystem_user(SystemUser system_user) {
        this.system_user = system_user;
    }

    public List<User> getUsers() {
        // Whenever BaseUtils.isEmpty(users) is true, a new empty ArrayList is returned instead of the
        // field. That list is not stored, so adding to it leaves this object unchanged. Otherwise
        // the stored list itself is returned, and changes go into it.
        if (BaseUtils.isEmpty(users)) {
            return new ArrayList<>();
        }
        return users;
    }

    /**
     * Stores the caller's list reference without copying it, so whenever getUsers returns the
     * stored list, changes made through either reference affect the same rows.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

    //系统用户
    public static class SystemUser {
        /**
         * nickname, description and last_message_time go through BaseUtils.nullToEmpty on read; content_type
         * is returned raw and is null until set.
         */
        private String content_type;            //类型
        private String nickname;                //名称
        /**
         * An int counter that is 0 until set, with no range check on the value passed in.
         */
        private int unread_num;                 //未读数量
        private String description;             //简介
        private String last_message_time;       //最后一条时间

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        public String getNickname() {
            return BaseUtils.nullToEmpty(nickname);
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public String getDescription() {
            return BaseUtils.nullToEmpty(description);
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLast_message_time() {
            return BaseUtils.nullToEmpty(last_message_time);
        }

        public void setLast_message_time(String last_message_time) {
            this.last_message_time = last_message_time;
        }
    }

    /**
     * Holds four plain fields with no normalization. Its two counters and liked_un_read_num start
     * at 0, and getTip_message returns null until set, unlike the string getters in SystemUser.
     */
    public static class OtherTipsUser {
        private int liked_un_read_num;     //未读消息条数
        private String tip_message;        //提示消息
        private int last_visit_num;        //最后查看的个数
        private int last_liked_num;        //最后的喜欢个数


        public int getLiked_un_read_num() {
            return liked_un_read_num;
        }

        public void setLiked_un_read_num(int liked_un_read_num) {
            this.liked_un_read_num = liked_un_read_num;
        }

        public String getTip_message() {
            return tip_message;
        }

        public void setTip_message(String tip_message) {
            this.tip_message = tip_message;
        }


        public int getLast_visit_num() {
            return last_visit_num;
        }

        public void setLast_visit_num(int last_visit_num) {
            this.last_visit_num = last_visit_num;
        }


        public int getLast_liked_num() {
            return last_liked_num;
        }

        public void setLast_liked_num(int last_liked_num) {
            this.last_liked_num = last_liked_num;
        }

    }

    /**
     * One row of the chat list, either a one-to-one chat or a group chat depending on chat_type.
     * It carries identity fields, display fields and an optional nested Chat, and most of its
     * getters return fields raw.
     */
    public static class User {

        private String emchat_id;             //环信Id
        private int id;                       //用户Id
        /**
         * The only value the shown code tests is 2, through isGroup, and the field defaults to 0.
         */
        private int chat_type;                //聊天类型，2 为圈子群聊
        private String nickname;              //昵称
        private String friend_note;           //好友备注
        private String group_name;            //群名称
        private String emchat_group_id;       //群环信id
        private String avatar_small_url;      //链接
        private int age;
        private String city_name;
        private int unread_num;               //未读条数
        /**
         * Null until setChat is called, and getChat returns it unchanged, so a row can exist
         * without any message data.
         */
        private Chat chat;
        /**
         * The setters for this flag and for isReceive are named setNowContact and setReceive, with
         * the "is" dropped, while the getters keep the field names.
         */
        private boolean isNowContact;         //是否正在联系
        private boolean isReceive;
        /**
         * The explicit false matches the primitive default, so the initializer changes nothing.
         */
        private boolean is_show_lock = false; //是否需要显示锁
        private String province_name;         //用户所在省
        private int last_message_status = 1;  //最后一条消息的状态，默认 1

        public String getGroup_name() {
            return BaseUtils.nullToEmpty(group_name);
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        /**
         * Returned raw, while getGroup_name goes through BaseUtils.nullToEmpty.
         */
        public String getEmchat_group_id() {
            return emchat_group_id;
        }

        public void setEmchat_group_id(String emchat_group_id) {
            this.emchat_group_id = emchat_group_id;
        }

        /**
         * This getter sits apart from its setter, setProvince_name, further down, and reads the
         * same field as getAddress_name.
         */
        public String getProvince_name() {
            return province_name;
        }

        public int getChat_type() {
            return chat_type;
        }

        public void setChat_type(int chat_type) {
            this.chat_type = chat_type;
        }

        /**
         * The result comes from chat_type alone, for example chat_type 2 gives true, and a new
         * User whose setChat_type was never called has chat_type 0 and gives false.
         */
        public boolean isGroup() {
            return chat_type == 2;
        }

        public String getFriend_note() {
            return friend_note;
        }

        public void setFriend_note(String friend_note) {
            this.friend_note = friend_note;
        }

        public int getLast_message_status() {
            return last_message_status;
        }

        public void setLast_message_status(int last_message_status) {
            this.last_message_status = last_message_status;
        }

        public boolean isIs_show_lock() {
            return is_show_lock;
        }

        public void setIs_show_lock(boolean is_show_lock) {
            this.is_show_lock = is_show_lock;
        }

        public String getEmchat_id() {
            return emchat_id;
        }

        public void setEmchat_id(String emchat_id) {
            this.emchat_id = emchat_id;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        /**
         * Returns province_name, not city_name, so after setProvince_name("X") both this and
         * getProvince_name return "X", and city_name plays no part.
         */
        public String getAddress_name() {
            return province_name;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public boolean isNowContact() {
            return isNowContact;
        }

        public void setNowContact(boolean nowContact) {
            isNowContact = nowContact;
        }

        public boolean isReceive() {
            return isReceive;
        }

        public void setReceive(boolean receive) {
            isReceive = receive;
        }

        public String getAvatar_small_url() {
            return avatar_small_url;
        }

        public void setAvatar_small_url(String avatar_small_url) {
            this.avatar_small_url = avatar_small_url;
        }

        /**
         * Nickname goes through BaseUtils.nullToEmpty; friend_note and avatar_small_url are returned raw and
         * may be null.
         */
        public String getNickname() {
            return BaseUtils.nullToEmpty(nickname);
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

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public Chat getChat() {
            return chat;
        }

        public void setChat(Chat chat) {
            this.chat = chat;
        }

        /**
         * Message data carried by a row. Only message_type passes through BaseUtils.nullToEmpty on read; the
         * other strings come back raw.
         */
        public static class Chat {
            private String content_type;        //类型
            /**
             * The time is held as an int, and the shown code does no conversion on it.
             */
            private int created_at;            //时间
            private String content;             //内容
            private String message_type;          //聊天消息类型
            private int sender_id;
            private int receiver_id;
            private int status;
            /**
             * Starts at 1 rather than 0, so a Chat whose setIs_main_list is never called reports
             * 1.
             */
            private int is_main_list = 1;

            /**
             * This field and the two that follow are returned raw and stay null unless set.
             */
            private String dynamic_image_url;//如果分享的话，动态或日志的图片地址
            private String dynamic_name;//如果分享的话，动态或日志的名字
            private String dynamic_thumbnail_image_url;//如果分享的话，动态或日志的缩略图地址

            public int getIs_main_list() {
                return is_main_list;
            }

            public void setIs_main_list(int is_main_list) {
                this.is_main_list = is_main_list;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getSender_id() {
                return sender_id;
            }

            public void setSender_id(int sender_id) {
                this.sender_id = sender_id;
            }

            public int getReceiver_id() {
                return receiver_id;
            }

            public void setReceiver_id(int receiver_id) {
                this.receiver_id = receiver_id;
            }

            public String getDynamic_image_url() {
                return dynamic_image_url;
            }

            public void setDynamic_image_url(String dynamic_image_url) {
                this.dynamic_image_url = dynamic_image_url;
            }

            public String getDynamic_name() {
                return dynamic_name;
            }

            public void setDynamic_name(String dynamic_name) {
                this.dynamic_name = dynamic_name;
            }

            public String getDynamic_thumbnail_image_url() {
                return dynamic_thumbnail_image_url;
            }

            public void setDynamic_thumbnail_image_url(String dynamic_thumbnail_image_url) {
                this.dynamic_thumbnail_image_url = dynamic_thumbnail_image_url;
            }

            public String getContent_type() {
                return content_type;
            }

            public void setContent_type(String content_type) {
                this.content_type = content_type;
            }

            public int getCreated_at() {
                return created_at;
            }

            public void setCreated_at(int created_at) {
                this.created_at = created_at;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }


            /**
             * The only string getter in Chat that goes through BaseUtils.nullToEmpty, while
             * content_type and content come back as stored.
             */
            public String getMessage_type() {
                return BaseUtils.nullToEmpty(message_type);
            }

            public void setMessage_type(String message_type) {
                this.message_type = message_type;
            }
        }
    }


}
