/*
 * Stand-in for Agora RTM's RtmChannelListener (io.agora.rtm): the messages other members send to
 * a channel, reported on a background thread.
 */
package io.agora.rtm;

public interface RtmChannelListener {

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);
}
