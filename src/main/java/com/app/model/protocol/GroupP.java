/*
 * Holds three group lists: the groups already joined, the recommended groups and a general list,
 * each made of GroupB entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupB;

import java.util.List;

/**
 * 社交圈列表协议
 */
public class GroupP extends BaseListProtocol {

    /**
     * All three lists are returned as stored, with no empty-list substitution, so each stays null
     * when it is never set.
     */
    private List<GroupB> my_groups;   //已加入圈子列表
    private List<GroupB> recommend_groups;  //推荐圈子列表
    private List<GroupB> groups;      //圈子列表

    public List<GroupB> getMy_groups() {
        return my_groups;
    }

    public void setMy_groups(List<GroupB> my_groups) {
        this.my_groups = my_groups;
    }

    public List<GroupB> getRecommend_groups() {
        return recommend_groups;
    }

    public void setRecommend_groups(List<GroupB> recommend_groups) {
        this.recommend_groups = recommend_groups;
    }

    public List<GroupB> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupB> groups) {
        this.groups = groups;
    }
}
