/*
 * Receives msg.obj from NoticeHandler while its activity is still open.
 */
package com.app.notice;

public interface NoticeListener {

    void dealMessage(Object object);
}
