/*
 * Stand-in for Agora RTM's RtmClientListener (io.agora.rtm): the client's connection state and
 * the peer messages it receives, reported on a background thread.
 */
package io.agora.rtm;

public interface RtmClientListener {

    /**
     * state: 1 disconnected, 3 connected, 5 aborted; reason: 2 login success, 5 interrupted,
     * 6 logout.
     */
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);
}
