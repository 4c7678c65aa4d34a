/*
 * Stand-in for Agora RTM's ResultCallback (io.agora.rtm): the result of an asynchronous call,
 * reported on a background thread.
 */
package io.agora.rtm;

public interface ResultCallback<T> {

    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
