/*
 * Receives push data messages, turns their "info", "loteria", "resultado" and "notificar" entries
 * into a Bundle, and hands that Bundle to NotificationTask on a background thread. An "info" entry
 * takes priority over a lottery result. A result is queued only when both "loteria" and
 * "resultado" are non-blank; otherwise nothing is queued. A new registration token is only logged.
 */
package br.com.dordano.fcm;

import android.os.Bundle;
import android.util.Log;

import br.com.dordano.notification.NotificationTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FcmMessagingReceiver extends FirebaseMessagingService {
    /**
     * Static and single-threaded, so notification tasks from every message run one at a time, in
     * the order they were submitted, off the thread that delivers the message.
     */
    private static final ExecutorService NOTIFICATION_EXECUTOR = Executors.newSingleThreadExecutor();

    public FcmMessagingReceiver() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a data payload are ignored entirely.
        if (remoteMessage.getData().size() > 0) {
            try {
                Bundle data = null;
                final String infoMsg = remoteMessage.getData().get("info");
                final String lottery = remoteMessage.getData().get("loteria");
                final String result = remoteMessage.getData().get("resultado");
                final String notify = remoteMessage.getData().get("notificar");
                if (infoMsg != null && !infoMsg.trim().isEmpty()) {
                    data = new Bundle();
                    data.putString("info", infoMsg);
                } else if (lottery != null && !lottery.trim().isEmpty() && result != null && !result.trim().isEmpty()) {
                    data = new Bundle();
                    // A missing or blank "notificar" defaults to true. Otherwise
                    // Boolean.parseBoolean yields true only for "true" in any case, so a value
                    // like "yes" gives false.
                    if (notify == null || notify.trim().isEmpty()) {
                        data.putBoolean("notificar", true);
                    } else {
                        data.putBoolean("notificar", Boolean.parseBoolean(notify));
                    }
                    data.putString("loteria", lottery);
                    data.putString("resultado", result);
                }
                if (data != null) {
                    NOTIFICATION_EXECUTOR.execute(new NotificationTask(this, data));
                }
            } catch (final Exception e) {
                // Any exception while building the bundle or submitting the task, such as the
                // executor rejecting it, is logged and the message is dropped.
                Log.e("LOTERIAS_MOBILE", "Erro ao processar notificação: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.i("LOTERIAS_MOBILE", token);
    }
}
