/*
 * Shares the selected games as text through WhatsApp or Telegram. onPreExecute shows a spinner,
 * doInBackground loads the games' text for the selected lottery, and onPostExecute dismisses the
 * spinner. For Super Sete, a warning dialog is shown until the "AVISO_SUPERSETE" config is stored.
 * sendGames then opens a deep link with one game per line.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import br.com.dordano.R;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SuperSeteShareTask extends AsyncTask<Void, Void, List<String>> {

    private DordaNoApp app;
    private Lottery lotteryType;
    private WeakReference<DordaNoActivity> activityRef;
    private boolean viaWhatsApp;
    private ProgressDialog progressDialog;

    public SuperSeteShareTask(DordaNoActivity activity, boolean viaWhatsApp) {
        this.activityRef = new WeakReference<>(activity);
        this.app = (DordaNoApp) activity.getApplication();
        this.lotteryType = app.getSelectedGame();
        this.viaWhatsApp = viaWhatsApp;
    }

    /**
     * The dialog cannot be cancelled, so its only exit stores the flag and sends the games. Later
     * shares then skip the warning.
     */
    private void showWarningDialog(final DordaNoActivity activity, final List<String> jogos) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.DialogTheme);
        builder.setTitle("Atenção!").setMessage("As dezenas da Super Sete são enviadas com dois dígitos para identificação da coluna.").setCancelable(false).setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                app.getDbHelper().setConfig("AVISO_SUPERSETE", "ok");
                sendGames(activity, jogos);
                dialog.dismiss();
            }
        }).show();
    }

    private void sendGames(DordaNoActivity activity, List<String> jogos) {
        try {
            final String prefix = (viaWhatsApp) ?
                    "whatsapp://send?text=" :
                    "tg://msg?text=";

            // Games are joined one per line after the app's text prefix for the chosen messenger.
            Uri uri = Uri.parse(prefix + TextUtils.join("\n", jogos));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "A quantidade de jogos é muito grande para ser enviada", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        // Copies the shared selection map so that the key set passed to the query is a copy.
        final HashMap selected = new HashMap<>(MyGamesPanel.getSelectedGames());
        final Set placeholders = selected.keySet();
        Lottery game = app.getSelectedGame();
        return app.getDbHelper().listJogosTexto(game, placeholders);
    }

    @Override
    protected void onPostExecute(final List<String> jogos) {
        final DordaNoActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Empty selection shows a toast without opening any app.
        if (jogos.isEmpty()) {
            Toast.makeText(activity, "Não há jogos selecionados", Toast.LENGTH_SHORT).show();
        } else {
            if (lotteryType.equals(Lottery.SUPERSETE)) {
                String aviso = app.getDbHelper().getConfig("AVISO_SUPERSETE");
                if (aviso == null) {
                    showWarningDialog(activity, jogos);
                    return;
                }
            }

            sendGames(activity, jogos);
        }
    }

    @Override
    protected void onPreExecute() {
        // Built from the activity reference at start time. onPostExecute dismisses it only when
        // the activity is still present.
        progressDialog = new ProgressDialog(activityRef.get());
        progressDialog.setMessage("Preparando Jogos...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

    }
}
