package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 首页缘分用户
 */
public class MeetFateB implements Serializable {
}
