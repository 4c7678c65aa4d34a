/*
 * Stand-in for Getui push's PushManager (com.igexin.sdk): a push service, plain. Once initialized
 * and given the app's intent service, it gives that service a client id (a new 32-hex-digit id for
 * this install, kept in the app's preferences). No push network is reachable here: a payload the
 * server would push through Getui is handed to transmit(...), which passes it to the service's
 * onReceiveMessageData as the SDK does, on the SDK's worker thread.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushManager {
    private static PushManager instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;
    private Class<?> pushService;
    private Class<? extends GTIntentService> intentServiceClass;
    private GTIntentService intentService;
    private String clientId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        this.context = context.getApplicationContext();
        this.pushService = userPushService;
        giveClientId();
    }

    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        if (intentServiceClass != userIntentService) {
            intentServiceClass = userIntentService;
            intentService = null;
        }
        giveClientId();
    }

    /**
     * The server pushes a pass-through payload to this install.
     */
    public synchronized void transmit(byte[] payload) {
        final GTIntentService service = service();
        if (service == null) {
            return;
        }
        final GTTransmitMessage msg = new GTTransmitMessage(payload);
        final Context ctx = context;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                service.onReceiveMessageData(ctx, msg);
            }
        });
    }

    private void giveClientId() {
        final GTIntentService service = service();
        if (service == null || pushService == null) {
            return;
        }
        if (clientId == null) {
            SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
            clientId = prefs.getString("clientid", null);
            if (clientId == null) {
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("clientid", clientId).apply();
            }
        }
        final String cid = clientId;
        final Context ctx = context;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                service.onReceiveClientId(ctx, cid);
            }
        });
    }

    private GTIntentService service() {
        if (intentService == null && intentServiceClass != null) {
            try {
                intentService = intentServiceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + intentServiceClass.getName(), e);
            }
        }
        return intentService;
    }
}
