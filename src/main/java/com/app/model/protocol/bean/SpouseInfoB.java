/*
 * Serializable holder for a user's partner requirements: province and city names, age and height
 * ranges, and the chosen education, marital status, wish for children and income. The four choices
 * are Strings, not codes, so nothing here maps them back to ids.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 择偶条件
 */
public class SpouseInfoB implements Serializable {
    /**
     * Place is kept as two names, not codes; either can be null on its own, for example a province
     * with no city.
     */
    private String spouse_province_name;
    private String spouse_city_name;
    /**
     * Age range as two separate ints; the setters take any values, so nothing here makes min at
     * most max, and a range never set reads min 0 and max 0.
     */
    private int spouse_age_min;
    private int spouse_age_max;
    /**
     * Height range follows the same pattern as age: two independent ints, each 0 until set, with
     * no unit or order fixed in this class.
     */
    private int spouse_height_min;
    private int spouse_height_max;
    private String spouse_edu_name;
    private String spouse_married_name;
    private String spouse_want_child_name;
    private String spouse_income_name;

    public String getSpouse_province_name() {
        return spouse_province_name;
    }

    public void setSpouse_province_name(String spouse_province_name) {
        this.spouse_province_name = spouse_province_name;
    }

    public String getSpouse_city_name() {
        return spouse_city_name;
    }

    public void setSpouse_city_name(String spouse_city_name) {
        this.spouse_city_name = spouse_city_name;
    }

    public int getSpouse_age_min() {
        return spouse_age_min;
    }

    public void setSpouse_age_min(int spouse_age_min) {
        this.spouse_age_min = spouse_age_min;
    }

    public int getSpouse_age_max() {
        return spouse_age_max;
    }

    public void setSpouse_age_max(int spouse_age_max) {
        this.spouse_age_max = spouse_age_max;
    }

    public int getSpouse_height_min() {
        return spouse_height_min;
    }

    public void setSpouse_height_min(int spouse_height_min) {
        this.spouse_height_min = spouse_height_min;
    }

    public int getSpouse_height_max() {
        return spouse_height_max;
    }

    public void setSpouse_height_max(int spouse_height_max) {
        this.spouse_height_max = spouse_height_max;
    }

    public String getSpouse_edu_name() {
        return spouse_edu_name;
    }

    public void setSpouse_edu_name(String spouse_edu_name) {
        this.spouse_edu_name = spouse_edu_name;
    }

    public String getSpouse_married_name() {
        return spouse_married_name;
    }

    public void setSpouse_married_name(String spouse_married_name) {
        this.spouse_married_name = spouse_married_name;
    }

    public String getSpouse_want_child_name() {
        return spouse_want_child_name;
    }

    public void setSpouse_want_child_name(String spouse_want_child_name) {
        this.spouse_want_child_name = spouse_want_child_name;
    }

    public String getSpouse_income_name() {
        return spouse_income_name;
    }

    public void setSpouse_income_name(String spouse_income_name) {
        this.spouse_income_name = spouse_income_name;
    }
}
