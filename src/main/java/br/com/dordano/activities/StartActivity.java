/*
 * Starts the app: if Google Play Services is usable it restores purchases, shows the splash
 * background, subscribes to the messaging topic on a background thread and starts loading
 * contests, refreshing when the "atualize" extra is true. If Play Services is not usable it shows
 * a dialog that cannot be cancelled, and its single button closes the activity. A static helper
 * posts the expired-Teimosinhas notification for one lottery, which opens LoadActivity when
 * tapped.
 */
package br.com.dordano.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.ConcursoLoadTask;
import br.com.dordano.tasks.FcmTopicSubscriber;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Start activity: checks Google Play Services and starts loading the contests
 */
public class StartActivity extends AppCompatActivity {
    /**
     * Assigned only when the Play Services check passes in onCreate; onResume checks it for null
     * to decide whether to check again.
     */
    private DordaNoApp app;

    /**
     * Checks for Google Play Services availability
     *
     * @return Google Play Services is enabled
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

        // 0 means success
        if(resultCode != 0) {
            // The error dialog is shown only for errors the user can resolve, with request code
            // 2404; any non-success result returns false.
            if(googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(this, resultCode, 2404).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Shows expired notification for a particular lottery
     *
     * @param context context
     * @param lottery lottery
     */
    public static void showExpiredNotification(Context context, Lottery lottery) {
        // The application context is cast to DordaNoApp to read the database config and game
        // settings.
        DordaNoApp app = (DordaNoApp) context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon;

        // Each listed lottery gets its own large icon; any other one, including the Federal
        // lottery, uses the federal drawable.
        switch (lottery) {
            case MEGASENA:
                icon = R.drawable.megasena_card;
                break;
            case LOTOFACIL:
                icon = R.drawable.lotofacil_card;
                break;
            case QUINA:
                icon = R.drawable.quina_card;
                break;
            case LOTOMANIA:
                icon = R.drawable.lotomania_card;
                break;
            case TIMEMANIA:
                icon = R.drawable.timemania_card;
                break;
            case DUPLASENA:
                icon = R.drawable.duplasena_card;
                break;
            case DIADESORTE:
                icon = R.drawable.diadesorte;
                break;
            case SUPERSETE:
                icon = R.drawable.supersete_card;
                break;
            default:
                icon = R.drawable.federal;
        }

        String channelId = app.getString(R.string.default_notification_channel_id);
        // parseBoolean gives true only for "true" in any case, and false for null or any other
        // text.
        String notifySound = app.getDbHelper().getConfig("notificacao_sonora");
        // A resource URI for the raw sound bundled with the app.
        Uri alarmSound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.lmsound);

        // Notification channels exist only from Android 8.0 (API 26), and from then on the
        // channel's sound plays instead of the builder's. Creating a channel whose id already
        // exists adds no duplicate and changes neither its importance nor its sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Loterias Mobile", NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setSound(Boolean.parseBoolean(notifySound) ? alarmSound : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.YELLOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(app.loadGameSettings(false).get(lottery.getCode()) + ": Teimosinhas expiradas!")
                .setContentText("Verifique suas Teimosinhas")
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText("Verifique suas Teimosinhas"));

        // The builder's sound applies only on versions without channels, and only when the config
        // value is "true".
        if (notifySound != null && Boolean.parseBoolean(notifySound)) {
            builder.setSound(alarmSound);
        }

        int count = Lottery.values().length * 3;
        // The id stays the same for a given lottery, so a new notification for it replaces the
        // earlier one. For example, with 10 enum values the lottery at index 4 gets 30 + 5 = 35.
        int notificationId = count + (lottery.getIndex() + 1);

        Intent resultIntent = new Intent(context, LoadActivity.class);
        // The action carries the lottery's name, so intents for different lotteries differ.
        resultIntent.setAction(lottery.toString());
        // The notification id is also the request code, giving each lottery its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes an existing one and FLAG_ONE_SHOT lets it fire once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notificationId, resultIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);

        Notification notification = builder.build();

        notificationManager.notify(notificationId, notification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the splash layout is inflated with it.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_start);

        if (checkPlayServices()) {
            // App start
            app = (DordaNoApp) getApplication();
            app.getAppCache().restorePurchases();

            LinearLayout layout = findViewById(R.id.splash_layout);
            layout.setBackgroundResource(R.drawable.splash);

            // shutdown lets the submitted subscriber finish but takes no more tasks; onCreate does
            // not wait for it.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new FcmTopicSubscriber(app));
            executor.shutdown();

            boolean refresh = false;

            if (getIntent() != null) {
                // Defaults to no refresh when the extra is absent.
                refresh = getIntent().getBooleanExtra("atualize", false);
            }

            ConcursoLoadTask concursoLoadTask = new ConcursoLoadTask(this, null, refresh);
            concursoLoadTask.execute();
        } else {
            String message = getResources().getString(R.string.playservice_disabled);
            // Not cancelable, so only the "Fechar" button closes the dialog, and it also finishes
            // the activity.
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogCustom)
                    .setTitle("Atenção!")
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on resume only when Play Services were available at creation; the result is not used here.
        if (app != null) {
            checkPlayServices();
        }
    }
}
