/*
 * Carries a user search: paging values, a search type and keyword, location filters, ranges for
 * age and height, and choice filters for income, education, marriage, children, car and house,
 * together with the list of users found. It extends BaseListProtocol, and its fields are set and
 * read through plain accessors with no checks.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 搜索用户 协议
 */
public class UserSearchP extends BaseListProtocol {
    /**
     * page and per_page are ints, so unset values read 0 rather than null, and callers cannot tell
     * an unset page from page 0.
     */
    private int page;
    private int per_page;
    /**
     * An int, so an unset search type reads 0.
     */
    private int s_type; //搜索类型
    private String s_param; //搜索关键字
    private String province_name;
    private String city_name;
    private String area_name;
    /**
     * The range bounds are Strings, not numbers: an unset bound is null, and nothing here checks
     * that min is below max, so "30" and "25" can be stored as age_min and age_max together.
     */
    private String age_min;
    private String age_max;
    private String height_min;
    private String height_max;
    /**
     * These choice filters are free Strings too; any parsing or mapping to codes happens outside
     * this class.
     */
    private String income;
    private String education;
    private String married;
    private String want_child;
    private String car;
    private String house;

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

    public int getS_type() {
        return s_type;
    }

    public void setS_type(int s_type) {
        this.s_type = s_type;
    }

    public String getS_param() {
        return s_param;
    }

    public void setS_param(String s_param) {
        this.s_param = s_param;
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

    public String getAge_min() {
        return age_min;
    }

    public void setAge_min(String age_min) {
        this.age_min = age_min;
    }

    public String getAge_max() {
        return age_max;
    }

    public void setAge_max(String age_max) {
        this.age_max = age_max;
    }

    public String getHeight_min() {
        return height_min;
    }

    public void setHeight_min(String height_min) {
        this.height_min = height_min;
    }

    public String getHeight_max() {
        return height_max;
    }

    public void setHeight_max(String height_max) {
        this.height_max = height_max;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMarried() {
        return married;
    }

    public void setMarried(String married) {
        this.married = married;
    }

    public String getWant_child() {
        return want_child;
    }

    public void setWant_child(String want_child) {
        this.want_child = want_child;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    /**
     * The result list sits after the filter accessors but belongs to the same object; its getter
     * hands back the stored list itself, not a copy.
     */
    private List<UserSimpleP> users;

    public List<UserSimpleP> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleP> users) {
        this.users = users;
    }
}
