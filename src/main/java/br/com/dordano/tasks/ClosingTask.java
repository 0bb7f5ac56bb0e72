/*
 * Builds bet combinations from a set of numbers split into seven groups by leading digit 1 to 7,
 * each combination taking one number per group. onPreExecute fills the groups and the product
 * count on the UI thread and, in guarantee mode, shows a progress dialog. doInBackground either
 * greedily thins the full cartesian product so kept combinations overlap less, or draws random
 * ones. onPostExecute passes the list to BetBuilder, or shows a toast if the run was cancelled
 * through the cancelled flag the dialog button sets.
 */
package br.com.dordano.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import com.google.common.collect.Sets;

public class ClosingTask extends AsyncTask<Void, Integer, List<List<String>>>
{
    /**
     * In guarantee mode this is the minimum number of matching positions; otherwise it is how many
     * random combinations to draw.
     */
    private final int guarantee;
    private final Set<String> numbers;
    private List<Set<String>> groupsByFirstDigit;
    private WeakReference<DordaNoActivity> activityRef;
    /**
     * Volatile because the cancel button sets cancelled on the UI thread while doInBackground
     * polls it on the worker thread.
     */
    private volatile boolean cancelled, useGuarantee;
    private ProgressDialog progressDialog;
    /**
     * Held as a float so the progress percentage divides without integer truncation.
     */
    private float totalCombinations;

    /**
     * Equals 6 * 16384 = 98304; compared with totalCombinations times guarantee to decide whether
     * to warn about a slow run.
     */
    public static final int WARNING_THRESHOLD = 6 * (int) Math.pow(4, 7);
    /**
     * Allowed differing positions per guarantee; only 3 to 6 are mapped, and with seven positions
     * the overlap limit equals the guarantee.
     */
    private static final Map<Integer, Integer> overlapAllowanceByGuarantee = new HashMap<Integer, Integer>();
    static
    {
        overlapAllowanceByGuarantee.put(6, 1);
        overlapAllowanceByGuarantee.put(5, 2);
        overlapAllowanceByGuarantee.put(4, 3);
        overlapAllowanceByGuarantee.put(3, 4);
    }

    public ClosingTask(DordaNoActivity activity, Set<String> numbers, int guarantee, boolean useGuarantee)
    {
        activityRef = new WeakReference<DordaNoActivity>(activity);
        this.numbers = numbers;
        this.guarantee = guarantee;
        this.useGuarantee = useGuarantee;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<List<String>> doInBackground(Void... params)
    {
        List<List<String>> results = new ArrayList<List<String>>();
        // Needs groupsByFirstDigit from onPreExecute; each element holds one number per group, in
        // group order.
        List<List<String>> simulation = new ArrayList<List<String>>(Sets.cartesianProduct(this.groupsByFirstDigit));
        int quantity = 0;

        if (useGuarantee)
        {
            int input;
            // Example: seven positions and guarantee 5 give 7 - 2 = 5, so a later combination
            // sharing five positions with the kept one is dropped and one sharing four survives.
            int overlapLimit = simulation.get(0).size() -
                overlapAllowanceByGuarantee.get(guarantee).intValue();
            Set<Integer> removed = new HashSet<Integer>();
            List<String> simulationValue = new ArrayList<String>();
            boolean advanced;
            List<String> result;

            // Keep a combination, drop every later one that matches it in at least overlapLimit
            // positions, then continue from the first later combination that was not dropped.
            for (int index = 0; index < simulation.size(); )
            {
                // Null tells onPostExecute to show the cancellation toast instead of results.
                if (this.cancelled) { return null; }
                result = simulation.get(index);
                results.add(result);
                advanced = false;

                for (input = index + 1; input < simulation.size(); input++)
                {
                    if (removed.contains(input)) { continue; }
                    simulationValue.clear();
                    simulationValue.addAll(simulation.get(input));
                    int hits = 0;

                    for (int i = 0; i < simulationValue.size(); i++)
                    {
                        if (result.get(i).equals(simulationValue.get(i))) { hits++; }
                    }

                    if (hits >= overlapLimit)
                    {
                        removed.add(input);
                        // Only dropped combinations are counted against the full product, so the
                        // bar can stop short of 100.
                        publishProgress(
                            (int) (((removed.size() / totalCombinations) * 100f)));
                    }
                    else if (!advanced)
                    {
                        advanced = true;
                        // The inner loop keeps running after this, so the whole remainder is still
                        // compared with the current kept combination before moving on.
                        index = input;
                    }
                }

                // No later survivor means every remaining combination was dropped, so selection
                // ends.
                if (!advanced) { break; }
            }

            // Fills the bar, since kept combinations never add to the removed count.
            publishProgress(100);
            return results;
        }
        else
        {
            // Each pick is removed from the product list, so the drawn combinations are distinct.
            Random random = new Random();

            while (quantity++ < this.guarantee)
            {
                results.add(simulation.remove(random.nextInt(simulation.size())));
            }

            return results;
        }
    }

    @Override
    protected void onPostExecute(List<List<String>> result)
    {
        DordaNoActivity activity = activityRef.get();

        if (activity != null && !activity.isFinishing())
        {
            if (this.progressDialog != null) { this.progressDialog.dismiss(); }

            if (result == null)
            {
                Toast.makeText(
                    activity,
                    "Geração de Fechamento cancelada",
                    Toast.LENGTH_SHORT).show();
            }
            else
            {
                BetBuilder.showMatrixResults(activity, result);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);

        // Only guarantee mode creates the progress dialog.
        if (this.useGuarantee && this.activityRef.get() != null)
        {
            this.progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPreExecute()
    {
        DordaNoActivity activity = activityRef.get();

        if (activity != null)
        {
            this.groupsByFirstDigit = new ArrayList<Set<String>>();

            this.groupsByFirstDigit.add(new HashSet<String>());
            this.groupsByFirstDigit.add(new HashSet<String>());
            this.groupsByFirstDigit.add(new HashSet<String>());
            this.groupsByFirstDigit.add(new HashSet<String>());
            this.groupsByFirstDigit.add(new HashSet<String>());
            this.groupsByFirstDigit.add(new HashSet<String>());
            this.groupsByFirstDigit.add(new HashSet<String>());

            for (String value : this.numbers)
            {
                // The leading digit 1 to 7 picks group index 0 to 6; for example "34" goes to
                // index 2.
                this.groupsByFirstDigit.get(Integer.parseInt(value.substring(0, 1)) - 1).add(value);
            }

            // Int product of the seven sizes stored as a float; one empty group makes it zero.
            this.totalCombinations = this.groupsByFirstDigit.get(0).size() *
                this.groupsByFirstDigit.get(1).size() * this.groupsByFirstDigit.get(2).size() *
                this.groupsByFirstDigit.get(3).size() * this.groupsByFirstDigit.get(4).size() *
                this.groupsByFirstDigit.get(5).size() * this.groupsByFirstDigit.get(6).size();

            if (this.useGuarantee)
            {
                String message = "<br/>Analisando <b>" +
                        DordaNoApp.integerFormat.format(
                            this.totalCombinations) + "</b> combinações com garantia mínima de " +
                                this.guarantee + " acertos.";

                // For example 16384 combinations with guarantee 6 gives 98304, which reaches the
                // threshold and appends the warning.
                if (this.totalCombinations * this.guarantee >= WARNING_THRESHOLD)
                {
                    message += "<br/><br/><b><font color=\"#E57373\">" +
                            "Este processo pode demorar de acordo com a garantia e a " +
                                "quantidade de números.</font></b>";
                }

                this.progressDialog = new ProgressDialog(this.activityRef.get());
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                this.progressDialog.setIndeterminate(false);
                this.progressDialog.setTitle("Geração de Fechamento");
                this.progressDialog.setMessage(Html.fromHtml(message));
                this.progressDialog.setProgress(0);
                this.progressDialog.setMax(100);
                this.progressDialog.setProgressNumberFormat(null);
                // Back-key cancel is off, so the Cancelar button is the only way to stop the run.
                this.progressDialog.setCancelable(false);

                this.progressDialog.setButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        cancelled = true;
                    }
                });

                this.progressDialog.show();
            }
        }
    }
}
