/*
 * Stand-in for Easemob IM SDK 3.x (com.hyphenate.chat.EMCmdMessageBody): the action of a command
 * (CMD) message.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
