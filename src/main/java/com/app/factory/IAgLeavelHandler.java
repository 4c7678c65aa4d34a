/*
 * Defines one no-argument callback, onLeave, that a caller invokes to report a leave.
 */
package com.app.factory;

/**
 * 离开声网频道后回调（一次性）
 */
public interface IAgLeavelHandler {

    void onLeave();
}
