/*
 * Runs the bet check for one contest off the UI thread by delegating to
 * NotificationTask.checkGames, with the filter from getBolaoFilter. It then shows the outcome in a
 * screen chosen by the calling activity's class. The context is held weakly while the application
 * object is held directly, so the check can finish even if the activity goes away. The result is
 * shown only if that activity still exists and is not finishing. A connection failure ends as a
 * null result and shows nothing.
 */
package br.com.dordano.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.dordano.activities.ConferenciaScreen;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.activities.ResultadoConferenciaHelper;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.Conferencia;
import br.com.dordano.exception.ConnectionException;
import br.com.dordano.game.Lottery;
import br.com.dordano.notification.NotificationTask;

import java.lang.ref.WeakReference;

/**
 * Background task to thread bets' check.
 * 
 *
 */
public class ConferenceTask extends AsyncTask<Void, Void, Conferencia> {

    /**
     * Weak, so a pending task does not keep a closed screen in memory; it is read again in
     * onPostExecute.
     */
    private WeakReference<Context> contextRef;
    private DordaNoApp app;
    private Lottery lottery;
    private Concurso contest;
    private boolean verify;

    /**
     * Constructs the task for the given lottery, context, contest and option.
     * @param lottery the game, one of {@link Lottery}
     * @param context calling context
     * @param contest contest
     * @param verify option passed to the bets' check
     */
    public ConferenceTask(final Context context, Lottery lottery, Concurso contest, boolean verify) {
        super();
        this.contextRef = new WeakReference<>(context);
        // Taken in the constructor from the application context, so doInBackground never needs the
        // possibly collected context.
        this.app = (DordaNoApp) context.getApplicationContext();
        this.lottery = lottery;
        this.contest = contest;
        this.verify = verify;
    }

    @Override
    protected Conferencia doInBackground(Void... params) {
        try {
            // A ConnectionException is turned into a null result, which onPostExecute treats as
            // nothing to show.
            return NotificationTask.checkGames(app, lottery, contest, verify, app.getBolaoFilter());
        }
        catch (ConnectionException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(final Conferencia result) {
        if (contextRef.get() != null && result != null) {
            // The context given to the constructor must be an Activity at this point, because of
            // this cast.
            final Activity activity = (Activity) contextRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Posting to a Handler on the UI thread defers building the result screen until
                // the current message finishes.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Any activity class other than the three listed shows nothing.
                        if (activity instanceof DordaNoActivity || activity instanceof LoteriaFederalActivity) {
                            new ResultadoConferenciaHelper(activity, result);
                        }
                        else if (activity instanceof LoteriaEsportivaActivity) {
                            new ConferenciaScreen(activity, result);
                        }
                    }
                });
            }
        }
    }

}
