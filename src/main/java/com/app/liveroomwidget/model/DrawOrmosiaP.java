/*
 * Protocol result built on BaseProtocol that carries a draw_ormosia flag and a draw_ormosia_time
 * value, both reached through plain getters and setters.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

public class DrawOrmosiaP extends BaseProtocol{
    private boolean draw_ormosia;
    private int draw_ormosia_time;

    /**
     * Follows JavaBeans boolean naming, so bean-based tools see the property as draw_ormosia.
     */
    public boolean isDraw_ormosia() {
        return draw_ormosia;
    }

    public void setDraw_ormosia(boolean draw_ormosia) {
        this.draw_ormosia = draw_ormosia;
    }

    public int getDraw_ormosia_time() {
        return draw_ormosia_time;
    }

    public void setDraw_ormosia_time(int draw_ormosia_time) {
        this.draw_ormosia_time = draw_ormosia_time;
    }
}
