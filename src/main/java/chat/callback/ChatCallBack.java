/*
 * Hands Hyphenate message callbacks to the main thread. Batches of chat messages and of command
 * messages are each posted through a main-looper Handler to the matching MessageListener method.
 * Read, delivered, recalled and changed events are accepted and ignored.
 */
package chat.callback;

import android.content.Context;
import android.os.Handler;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 首页注册的环信消息监听：收到的聊天消息和透传（系统通知）消息转到主线程交给 MessageListener
 */
public class ChatCallBack implements EMMessageListener {
    private final Handler handler;
    private final MessageListener listener;

    public interface MessageListener {
        void onChatMessages(List<EMMessage> messages);

        void onCmdMessages(List<EMMessage> messages);
    }

    public ChatCallBack(Context context, MessageListener listener) {
        // The handler is bound to the context's main looper, so the listener runs on the UI thread
        // whatever thread the SDK calls from.
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void onMessageReceived(final List<EMMessage> messages) {
        // Posting means the listener runs later, after this callback has already returned, and
        // receives the same list reference.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onChatMessages(messages);
            }
        });
    }

    @Override
    public void onCmdMessageReceived(final List<EMMessage> messages) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCmdMessages(messages);
            }
        });
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
