package com.app.floatView;

import com.app.model.protocol.bean.MeetFateB;

import java.util.List;

/**
 * 首页推荐浮层：下拉刷新时取到的缘分用户和已牵手人数；没有用户时清空（传 null）
 */
public class RecommendFloatControl {
    private static RecommendFloatControl instance;
    private List<MeetFateB> recommendUsers;
    private String marriageNum;

    public static RecommendFloatControl getInstance() {
        if (instance == null) {
            instance = new RecommendFloatControl();
        }
        return instance;
    }

    public void updateRecommendUsers(List<MeetFateB> users, String marriageNum) {
        this.recommendUsers = users;
        this.marriageNum = marriageNum;
    }

    public List<MeetFateB> getRecommendUsers() {
        return recommendUsers;
    }

    public String getMarriageNum() {
        return marriageNum;
    }
}
