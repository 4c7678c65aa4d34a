/*
 * Keeps the user's share record stored locally; it holds only the red packet share, whose close
 * time in milliseconds lives in the nested RedPackageB.
 */
package com.app.model.protocol;

import java.io.Serializable;

/**
 * 用户分享记录(存在本地)
 */
public class UserShareP extends BaseProtocol {
    private RedPackageB redPackageB;

    public RedPackageB getRedPackageB() {
        return redPackageB;
    }

    public void setRedPackageB(RedPackageB redPackageB) {
        this.redPackageB = redPackageB;
    }

    /**
     * 红包分享
     */
    public static class RedPackageB implements Serializable {
        /**
         * A long in milliseconds; an unset close time reads 0.
         */
        private long time; //关闭时间(毫秒)

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
