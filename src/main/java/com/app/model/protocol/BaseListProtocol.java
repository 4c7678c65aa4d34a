/*
 * Adds paging fields to BaseProtocol. Each defaults to 0 when not filled in, so a response that
 * lacks them reads as page 0 of 0 with no entries.
 */
package com.app.model.protocol;

/**
 * 分页协议
 */
public class BaseListProtocol extends BaseProtocol {
    private int total_page;
    private int current_page;
    private int total_entries;

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }
}
