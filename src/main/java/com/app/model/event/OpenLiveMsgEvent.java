/*
 * Holds one int, live_type, set and read through accessors; it defaults to zero.
 */
package com.app.model.event;

public class OpenLiveMsgEvent {

    private int live_type;

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }


}
