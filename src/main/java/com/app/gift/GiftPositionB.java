/*
 * Serializable holder with public fields for a gift animation's x, y and seat index.
 */
package com.app.gift;

import java.io.Serializable;

/**
 * 礼物动画位置(屏幕坐标)
 */
public class GiftPositionB implements Serializable {
    public int x;
    public int y;
    public int index; //麦位序号
}
