/*
 * Response carrying the random result as a string.
 */
package com.app.liveroomwidget.model;

import com.app.model.protocol.BaseProtocol;

/**
 * 随机表情（骰子等）的结果
 */
public class RandomReportP extends BaseProtocol {
    /**
     * Kept as text; nothing here parses it.
     */
    private String random;

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }
}
