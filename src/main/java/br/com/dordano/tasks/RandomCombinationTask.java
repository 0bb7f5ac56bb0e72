/*
 * Produces ticketCount distinct tickets, each the fixed numbers plus randomly chosen others, and
 * hands them to BetBuilder if the activity is still alive. Without a combinator, extra numbers are
 * drawn one by one from the pool until ticketSize is reached; with one, a random index selects a
 * whole combination that is merged with the fixed numbers.
 */
package br.com.dordano.tasks;

import android.os.AsyncTask;

import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;

import com.github.dakusui.combinatoradix.Combinator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

public class RandomCombinationTask extends AsyncTask<Void, Void, List<List<String>>>
{
    private List<String> pool;
    private List<String> fixedNumbers;
    private Combinator<String> combinator;
    private WeakReference<DordaNoActivity> activityRef;

    private int ticketSize;
    private int ticketCount;

    public RandomCombinationTask(
        DordaNoActivity activity,
        Combinator<String> combinator,
        List<String> pool,
        List<String> fixedNumbers,
        int ticketSize,
        int ticketCount)
    {
        this.activityRef = new WeakReference<DordaNoActivity>(activity);
        // Copied so later changes to the caller's list do not affect the draws.
        this.pool = new ArrayList<String>(pool);
        this.fixedNumbers = fixedNumbers;
        this.combinator = combinator;
        this.ticketSize = ticketSize;
        this.ticketCount = ticketCount;
    }

    @Override
    protected List<List<String>> doInBackground(Void... params)
    {
        List<List<String>> results = new ArrayList<List<String>>();
        Random random = new Random();
        Set<String> combinationHashes = new HashSet<String>();
        // A TreeSet keeps each ticket sorted and free of repeats, so the same numbers always give
        // the same string key below.
        TreeSet<String> combination = new TreeSet<String>(this.fixedNumbers);
        List<Integer> combinationNumbers = null;
        long combinationNumber;

        // For small enumerations, draw indices without repetition
        if (this.combinator != null && this.combinator.size() < 6000)
        {
            combinationNumbers = new ArrayList<Integer>();

            for (int i = 0; i < this.combinator.size(); i++)
            {
                combinationNumbers.add(Integer.valueOf(i));
            }
        }

        while (results.size() < this.ticketCount)
        {
            if (this.combinator == null)
            {
                while(combination.size() < this.ticketSize)
                {
                    String number = this.pool.get(random.nextInt(this.pool.size()));

                    // Redraws until the number is not already on the ticket, fixed numbers
                    // included.
                    while (combination.contains(number))
                    {
                        number = this.pool.get(random.nextInt(this.pool.size()));
                    }

                    combination.add(number);
                }
            }
            else
            {
                if (combinationNumbers != null)
                {
                    combinationNumber = combinationNumbers.remove(
                        random.nextInt(combinationNumbers.size())).intValue();
                }
                else if (this.combinator.size() > Integer.MAX_VALUE)
                {
                    combinationNumber = random.nextInt(Integer.MAX_VALUE);
                }
                else
                {
                    combinationNumber = random.nextInt((int) this.combinator.size());
                }

                try
                {
                    combination.addAll(this.combinator.get(combinationNumber));
                }
                catch (Exception ex) { return results; }
            }

            // Duplicates are skipped without counting, so the loop runs until ticketCount distinct
            // tickets exist; drawing 5 then 12 or 12 then 5 both give the key "[12, 5]".
            String hash = combination.toString();

            if (!combinationHashes.contains(hash))
            {
                combinationHashes.add(hash);
                results.add(new ArrayList<String>(combination));
            }

            // Reset to only the fixed numbers for the next ticket.
            combination = new TreeSet<String>(this.fixedNumbers);
        }

        return results;
    }

    @Override
    protected void onPostExecute(List<List<String>> result)
    {
        DordaNoActivity activity = this.activityRef.get();

        if (activity != null && !activity.isFinishing())
        {
            BetBuilder.showMatrixResults(activity, result);
        }
    }
}
