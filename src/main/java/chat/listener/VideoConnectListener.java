/*
 * Callback pair for the outcome of connecting a video call.
 */
package chat.listener;

/**
 * 接通视频通话的结果
 */
public interface VideoConnectListener {

    void onSuccess();

    /**
     * 余额不足（error_code -2）
     */
    void onFailure();
}
