/*
 * Stand-in for Getui push's GTTransmitMessage (com.igexin.sdk.message): a pass-through message,
 * whose payload is the bytes the server pushed.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
