/*
 * Holds a user's basic profile as display values: location, age, birthday, star sign, height,
 * income, marriage, education, children, wish for children, industry and job. Every value is a
 * String except height, which is a number. It implements Serializable, so the whole profile can go
 * through Java serialization.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 用户基本资料
 */
public class BasicInfoB implements Serializable {
    private String address_name; //所在地
    /**
     * Age is a String, so it is stored as given and no arithmetic is done on it here; birthday is
     * kept separately and nothing ties the two together.
     */
    private String age;
    private String birthday;
    private String constellation_text; //星座
    /**
     * An int in centimetres, so an unset height reads 0 rather than null, and callers cannot tell
     * unset from 0.
     */
    private int height; //身高(cm)
    private String income_name; //收入
    private String married_name; //婚姻状况
    private String edu_name; //学历
    /**
     * A String, like the other label fields, so it carries whatever text is set rather than a
     * code.
     */
    private String child; //有无子女
    private String want_child_name; //是否想要孩子
    private String industry_name; //行业
    private String occupation_name; //职业

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation_text() {
        return constellation_text;
    }

    public void setConstellation_text(String constellation_text) {
        this.constellation_text = constellation_text;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getIncome_name() {
        return income_name;
    }

    public void setIncome_name(String income_name) {
        this.income_name = income_name;
    }

    public String getMarried_name() {
        return married_name;
    }

    public void setMarried_name(String married_name) {
        this.married_name = married_name;
    }

    public String getEdu_name() {
        return edu_name;
    }

    public void setEdu_name(String edu_name) {
        this.edu_name = edu_name;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getWant_child_name() {
        return want_child_name;
    }

    public void setWant_child_name(String want_child_name) {
        this.want_child_name = want_child_name;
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
}
