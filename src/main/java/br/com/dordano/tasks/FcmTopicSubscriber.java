/*
 * Moves the app's FCM topic subscription to "loterias-v5". The stored "fcm_api" value is read
 * first. If it names another version, "loterias-<value>" is unsubscribed first and the v5
 * subscription follows its completion. Otherwise, the app subscribes directly.
 */
package br.com.dordano.tasks;

import br.com.dordano.application.DordaNoApp;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FcmTopicSubscriber implements Runnable {

    private final DordaNoApp app;

    public FcmTopicSubscriber(DordaNoApp app) {
        this.app = app;
    }

    private void subscribeV5() {
        FirebaseMessaging.getInstance().subscribeToTopic("loterias-v5")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // OnCompleteListener fires on failure as well as success, so "v5" is
                        // stored even when the subscription fails.
                        app.getDbHelper().setConfig("fcm_api", "v5");
                    }
                });
    }

    @Override
    public void run() {
        String topicName = this.app.getDbHelper().getConfig("fcm_api");

        if (topicName != null && !"v5".equals(topicName)) {
            topicName = "loterias-" + topicName;
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Chained so the old topic is dropped before the new one is requested,
                            // whatever the outcome of the unsubscribe.
                            subscribeV5();
                        }
                    });
        } else {
            this.subscribeV5();
        }
    }
}
