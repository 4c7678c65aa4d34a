/*
 * Holds two server-supplied prices as mutable static ints; both read as zero until something
 * assigns them.
 */
package com.app.utils;

/**
 * 服务器下发的价格（红豆）：开直播与申请上麦
 */
public class BaseConstants {
    public static int LIVE_ORMOSIA_NUM;
    public static int APPLY_UP_ORMOSIA_NUM;
}
