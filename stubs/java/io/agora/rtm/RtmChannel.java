/*
 * Stand-in for Agora RTM's RtmChannel (io.agora.rtm): a channel of the signalling service, made
 * by RtmClient.createChannel and relayed through the hub. Results and messages from other
 * members are reported on background threads.
 */
package io.agora.rtm;

public class RtmChannel {

    private final RtmClient client;
    final String channelId;
    private final RtmChannelListener listener;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        client.joinChannel(this, callback);
    }

    public void leave(ResultCallback<Void> callback) {
        client.leaveChannel(this, callback);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        client.sendChannelMessage(this, message, callback);
    }

    /** Frees the channel object; it gets no more messages. */
    public void release() {
        client.forgetChannel(this);
    }

    void receive(String fromUserId, String text) {
        if (listener != null) {
            RtmMessage message = new RtmMessage();
            message.setText(text);
            listener.onMessageReceived(message, new RtmChannelMember(fromUserId, channelId));
        }
    }
}
