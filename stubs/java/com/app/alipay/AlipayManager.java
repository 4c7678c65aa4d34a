/*
 * Stand-in for the Alipay payment manager (a billing service, not rebuilt here): every payment
 * answers unpaid.
 */
package com.app.alipay;

import com.app.model.form.PayForm;

public class AlipayManager {
    private static AlipayManager instance;

    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public boolean pay(PayForm payForm) {
        return false;
    }
}
