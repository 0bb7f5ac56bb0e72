/*
 * Shows the stored bolão records in a list filled by a background cursor loader, and lets the user
 * add, rename or delete them through Material dialogs. onCreate starts loader 1, whose BolaoLoader
 * queries the app's database helper, and onLoadFinished hands the cursor to a BolaoCursorAdapter
 * on the ListView. Every save or delete replaces the adapter and restarts the same loader, so the
 * list is rebuilt from a fresh query. The add dialog shares the fields quota, numbers, mimQuota
 * and selectedLottery with its spinner and seek bar listeners, which rewrite them as the user
 * picks a lottery and moves the bars, and the Salvar button reads them when it writes the record.
 * Leaving by back or by the up arrow sets RESULT_OK before finishing.
 */
package br.com.dordano.activities;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import br.com.dordano.R;
import br.com.dordano.adapter.BolaoCursorAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.GameInfo;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity implements the loader callbacks itself, so it is the callback target for every
 * restartLoader(1, ...) call in this class.
 */
public class BolaoActivity extends AppCompatActivity implements
    LoaderManager.LoaderCallbacks<Cursor> {

  private DordaNoApp app;
  private BolaoCursorAdapter adapter;
  private Integer selectedId;
  /**
   * Quota count that Salvar stores; both seek bar listeners and the spinner rewrite it, and it is
   * 1 when the bolão has no quota.
   */
  private int quota;
  /**
   * Count of numbers chosen on the numbers bar, computed as the selected lottery's minimum plus
   * the bar's progress.
   */
  private int numbers;
  /**
   * Lottery enum name, read back in edit mode with Lottery.valueOf; null means the bolão applies
   * to all lotteries.
   */
  private String selectedLottery;
  /**
   * Offset added to the quota bar's progress: 1 while no quota applies and 2 once a quota is
   * required, so progress 0 maps to quota 1 or 2.
   */
  private int mimQuota = 1;

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // A save or delete may have replaced the adapter, so it is set on the ListView again each time
    // a cursor arrives instead of once in onCreate.
    adapter.swapCursor(cursor);
    ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
  }

  @Override
  public void onBackPressed() {
    // Back behaves like the up arrow: it returns RESULT_OK and plays the slide animation.
    finishWithResult();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (DordaNoApp) getApplication();
    // When the system recreates this screen from saved state, it sends the user to StartActivity
    // and closes instead of rebuilding the list; the return keeps the rest of setup from running
    // on a finishing activity.
    if (savedInstanceState != null) {
      Intent intent = new Intent(this, StartActivity.class);
      startActivity(intent);
      finish();
      return;
    }
    setContentView(R.layout.activity_bolao);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.voltar);
    TextView title = toolbar.findViewById(R.id.title);
    // getSupportActionBar returns this toolbar's action bar only after this call, so the two calls
    // below depend on this order.
    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    title.setText("GERENCIAR BOLÕES");
    // Starts with no cursor; the list stays empty until onLoadFinished swaps one in.
    adapter = new BolaoCursorAdapter(this, null);
    // restartLoader rather than initLoader runs a fresh query on each creation; id 1 is the same
    // id used after every save and delete.
    getLoaderManager().restartLoader(1, null, this);
    // The interstitial is shown only when the app reports that ads are enabled.
    if (app.getAdsEnabled()) {
      app.showInterstitial(this);
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Every id maps to BolaoLoader because this activity uses a single loader.
    return new BolaoLoader(this);
  }

  /**
   * Builds and shows the add or rename dialog. bolaoId null means a new bolão; otherwise the
   * record is loaded and only its name can change. quota, numbers, selectedId and selectedLottery
   * are reset first, so values from an earlier dialog do not carry into this one.
   */
  private void showBolaoDialog(final Integer bolaoId) {
    quota = 1;
    numbers = 1;
    selectedId = bolaoId;
    selectedLottery = null;
    // The decor view serves only as the parent for layout parameters; attachToRoot is false, so
    // the inflated view is attached later by the dialog.
    ViewGroup vg = (ViewGroup) getWindow().getDecorView();
    View dialogView = getLayoutInflater().inflate(R.layout.bolao_dialog, vg, false);
    final LinearLayout ll = dialogView.findViewById(R.id.quotaLayout);
    final EditText editBolao = dialogView.findViewById(R.id.editBolao);
    final TextView quotaText = dialogView.findViewById(R.id.quotaText);
    final TextView minQuotaText = dialogView.findViewById(R.id.minQuotaText);
    final TextView minCotaText = dialogView.findViewById(R.id.minCotaText);
    final TextView maxCotaText = dialogView.findViewById(R.id.maxCotaText);
    final SeekBar seekBarQuota = dialogView.findViewById(R.id.seekBarQuota);
    seekBarQuota.setThumb(getResources().getDrawable(R.drawable.ball_small));
    seekBarQuota.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        // Progress is an offset from mimQuota: with mimQuota 2, progress 0 gives quota 2 and
        // progress 5 gives quota 7. A quota of 1 is shown as no quota.
        quota = mimQuota + progresValue;
        if (quota > 1) {
          quotaText.setText("Cota: " + quota);
        } else {
          quotaText.setText("Sem Cota");
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }

    });
    final TextView numbersText = dialogView.findViewById(R.id.numbersText);
    final SeekBar seekBarNumbers = dialogView.findViewById(R.id.seekBarNumbers);
    seekBarNumbers.setThumb(getResources().getDrawable(R.drawable.ball_small));
    // The amount of numbers played sets the price range and the highest quota count
    final SeekBar.OnSeekBarChangeListener numbersListener = new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        int min;
        // Reads selectedLottery, which the spinner listener sets before it first drives this
        // listener.
        boolean isLotoFacil = selectedLottery.equals(Lottery.LOTOFACIL.toString());
        boolean isDiaDeSorte = selectedLottery.equals(Lottery.DIADESORTE.toString());
        // Minimum numbers per lottery are 14 for LOTOFACIL, 7 for DIADESORTE and 5 for the rest,
        // so LOTOFACIL at progress 2 gives numbers 16.
        if (isLotoFacil) {
          min = 14;
        } else if (isDiaDeSorte) {
          min = 7;
        } else {
          min = 5;
        }
        numbers = min + progresValue;
        // At the minimum count the bolão is free: quota is forced to 1, the quota bar is disabled
        // and the price texts show placeholders.
        if (numbers == min) {
          quota = 1;
          mimQuota = 1;
          seekBarQuota.setEnabled(false);
          quotaText.setText("Sem Cota");
          numbersText.setText("Bolão livre: Não imprime cota");
          minQuotaText.setText("Valor Mínimo da Cota: ?");
          minCotaText.setText("Valor Mínimo do Bolão: ?");
          maxCotaText.setText("Valor Máximo do Bolão: ?");
        } else {
          // Above the minimum a quota of at least 2 is required, so quota and mimQuota both move
          // to 2 and the quota bar is enabled.
          quota = 2;
          mimQuota = 2;
          quotaText.setText("Cota: " + quota);
          seekBarQuota.setEnabled(true);
          numbersText.setText("Quantidade de Dezenas: " + numbers);
          minQuotaText.setVisibility(View.VISIBLE);
          minCotaText.setVisibility(View.VISIBLE);
          maxCotaText.setVisibility(View.VISIBLE);
          // Each numbers count sets the price texts and a quota ceiling, and the bar's max is the
          // ceiling minus mimQuota. For example, LOTOFACIL with 16 numbers gives setMax(20 - 2) =
          // 18, so the bar spans quotas 2 to 20.
          if (isLotoFacil) {
            if (numbers == 15) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 2,50");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 10,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 20,00");
              seekBarQuota.setMax(8 - mimQuota);
              quota = quota <= 8 ? quota : 8;
            } else if (numbers == 16) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 2,50");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 32,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 320,00");
              seekBarQuota.setMax(20 - mimQuota);
              quota = quota <= 20 ? quota : 20;
            } else if (numbers == 17) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 9,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 272,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 2.720,00");
              seekBarQuota.setMax(30 - mimQuota);
              quota = quota <= 30 ? quota : 30;
            } else {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 46,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 1.632,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 16.320,00");
              seekBarQuota.setMax(35 - mimQuota);
              quota = quota <= 35 ? quota : 35;
            }
          } else if (isDiaDeSorte) {
            if (numbers == 8) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 4,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 16,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 160,00");
              seekBarQuota.setMax(8 - mimQuota);
              quota = quota <= 8 ? quota : 8;
            } else if (numbers == 9) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 4,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 72,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 720,00");
              seekBarQuota.setMax(20 - mimQuota);
              quota = quota <= 20 ? quota : 20;
            } else if (numbers == 10) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 6,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 240,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 2.400,00");
              seekBarQuota.setMax(40 - mimQuota);
              quota = quota <= 40 ? quota : 40;
            } else if (numbers == 11) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 11,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 660,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 6.600,00");
              seekBarQuota.setMax(60 - mimQuota);
              quota = quota <= 60 ? quota : 60;
            } else if (numbers == 12) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 26,40");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 1.584,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 15.840,00");
              seekBarQuota.setMax(60 - mimQuota);
              quota = quota <= 60 ? quota : 60;
            } else if (numbers == 13) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 57,20");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 3.432,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 34.320,00");
              seekBarQuota.setMax(60 - mimQuota);
              quota = quota <= 60 ? quota : 60;
            } else if (numbers == 14) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 114,40");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 6.864,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 68.640,00");
              seekBarQuota.setMax(60 - mimQuota);
              quota = quota <= 60 ? quota : 60;
            } else if (numbers == 15) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 214,50");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 12.870,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 128.700,00");
              seekBarQuota.setMax(60 - mimQuota);
              quota = quota <= 60 ? quota : 60;
            } else {
              seekBarQuota.setMax(60 - mimQuota);
              quota = quota <= 60 ? quota : 60;
            }
          } else {
            // Every lottery other than LOTOFACIL and DIADESORTE uses this table; of the lotteries
            // that show the numbers bar, only DUPLASENA lands here.
            if (numbers == 6) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 2,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 10,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 20,00");
              seekBarQuota.setMax(10 - mimQuota);
              quota = quota <= 10 ? quota : 10;
            } else if (numbers == 7) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 2,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 14,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 140,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 8) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 2,00");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 56,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 560,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 9) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 3,36");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 168,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 1.680,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 10) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 8,40");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 420,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 4.200,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 11) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 18,48");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 924,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 9.240,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 12) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 36,96");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 1.848,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 18.480,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 13) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 68,64");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 3.432,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 34.320,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 14) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 120,12");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 6.006,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 60.060,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else if (numbers == 15) {
              minQuotaText.setText("Valor Mínimo da Cota: R$ 200,20");
              minCotaText.setText("Valor Mínimo do Bolão: R$ 10.010,00");
              maxCotaText.setText("Valor Máximo do Bolão: R$ 100.100,00");
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            } else {
              seekBarQuota.setMax(50 - mimQuota);
              quota = quota <= 50 ? quota : 50;
            }
          }
          // Moves the quota bar back to the start of its new range. With quota and mimQuota both 2
          // the progress is 0, which fires the quota listener only if the bar was somewhere else.
          seekBarQuota.setProgress(quota - mimQuota);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }

    };
    seekBarNumbers.setOnSeekBarChangeListener(numbersListener);
    // Slot 0 holds the all-lotteries entry, so each Lottery sits one slot after its index in the
    // list: spinnerPos 3 maps to lotteries.get(2).
    String[] lotteryDescription = new String[Lottery.values().length + 1];
    lotteryDescription[0] = "Todas";
    final List<Lottery> lotteries = new ArrayList<>();
    int index = 1;
    // Labels come from the app's game settings, keyed by lottery code and filled in
    // Lottery.values() order.
    Map<String, String> availableGames = app.loadGameSettings(false);
    for (Lottery lottery : Lottery.values()) {
      lotteries.add(lottery);
      lotteryDescription[index] = availableGames.get(lottery.getCode());
      index++;
    }
    final TextView storeText = dialogView.findViewById(R.id.storeText);
    storeText.setText("Exibido para todas as loterias");
    final AppCompatSpinner games = dialogView.findViewById(R.id.lotteriesSpinner);
    ArrayAdapter<String> lotteriesSpinnerArrayAdapter = new ArrayAdapter<String>(this,
    R.layout.spinner_selected, lotteryDescription);
    lotteriesSpinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
    games.setAdapter(lotteriesSpinnerArrayAdapter);
    games.setSelection(0);
    games.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> adapter, View view, int spinnerPos, long id) {
        // When editing, the quota area stays hidden and selectedLottery and storeText are left as
        // loaded from the database. Only the name can change. This also runs for the spinner's
        // first selection.
        if (bolaoId != null) {
          ll.setVisibility(View.GONE);
          return;
        }
        // Position 0 yields null, which stands for all lotteries.
        Lottery lottery = spinnerPos == 0 ? null : lotteries.get(spinnerPos - 1);
        if (lottery == null) {
          storeText.setText("Exibido para todas as loterias");
        } else {
          storeText.setText("Exibido apenas para a " + lotteryDescription[spinnerPos]);
        }
        // Every lottery pick resets quota and mimQuota to 1 before that lottery's own range is
        // applied.
        if (spinnerPos > 0) {
          selectedLottery = lottery.toString();
          quota = 1;
          mimQuota = 1;
          // MEGASENA and QUINA use only the quota bar, with quotas starting at 2. The ceiling is
          // 100 for MEGASENA and 25 for QUINA, so with mimQuota 2 the bar's max is 98 or 23.
          if (lottery.equals(Lottery.MEGASENA) || lottery.equals(Lottery.QUINA)) {
            ll.setVisibility(View.VISIBLE);
            mimQuota = 2;
            int max = lottery.equals(Lottery.MEGASENA) ? 100 - mimQuota : 25 - mimQuota;
            int progress = quota - mimQuota;
            quotaText.setText("Cota: " + quota);
            seekBarQuota.setProgress(progress);
            seekBarQuota.setMax(max);
            seekBarQuota.setEnabled(true);
            numbersText.setVisibility(View.GONE);
            minQuotaText.setVisibility(View.GONE);
            minCotaText.setVisibility(View.GONE);
            maxCotaText.setVisibility(View.GONE);
            seekBarNumbers.setVisibility(View.GONE);
            seekBarNumbers.setProgress(0);
          } else if (lottery.equals(Lottery.LOTOFACIL) || lottery.equals(Lottery.DUPLASENA)
                  || lottery.equals(Lottery.DIADESORTE)) {
            // Setting the numbers bar back to 0 fires its listener if it was elsewhere; the listener
            // is also called directly, since the bar fires nothing when already at 0. This puts
            // the dialog in the free bolão state before the new ranges apply.
            seekBarNumbers.setProgress(0);
            numbersListener.onProgressChanged(seekBarNumbers, 0, false);
            seekBarNumbers.setVisibility(View.VISIBLE);
            numbersText.setVisibility(View.VISIBLE);
            minQuotaText.setVisibility(View.VISIBLE);
            minCotaText.setVisibility(View.VISIBLE);
            maxCotaText.setVisibility(View.VISIBLE);
            int progress;
            int max;
            // Here progress is the numbers bar's maximum, not its position: 4 for LOTOFACIL (14 to
            // 18 numbers), 8 for DIADESORTE (7 to 15) and 10 for DUPLASENA (5 to 15). max is
            // computed after numbersListener has reset mimQuota to 1, for example 35 - 1 = 34 for
            // LOTOFACIL.
            int min;
            if (lottery.equals(Lottery.LOTOFACIL)) {
              progress = 4;
              max = 35 - mimQuota;
              min = 14;
            } else if (lottery.equals(Lottery.DIADESORTE)) {
              progress = 8;
              max = 60 - mimQuota;
              min = 7;
            } else {
              progress = 10;
              max = 50 - mimQuota;
              min = 5;
            }
            ll.setVisibility(View.VISIBLE);
            numbersText.setVisibility(View.VISIBLE);
            seekBarNumbers.setVisibility(View.VISIBLE);
            seekBarNumbers.setMax(progress);
            // The reset above left numbers at the minimum and quota equal to mimQuota, so both
            // bars land on progress 0 and the dialog opens in the free bolão state.
            seekBarNumbers.setProgress(numbers - min);
            seekBarQuota.setProgress(quota - mimQuota);
            seekBarQuota.setMax(max);
          } else {
            // Other lotteries take no quota, so the quota section is hidden and quota stays 1.
            ll.setVisibility(View.GONE);
            quota = 1;
          }
        } else {
          // For all lotteries there is no quota, and no lottery is stored.
          ll.setVisibility(View.GONE);
          quota = 1;
          selectedLottery = null;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
      }

    });
    // Edit mode loads the stored record, so Salvar writes back its lottery and quota unchanged
    // alongside the new name.
    if (bolaoId != null) {
      GameInfo gameInfo = app.getDbHelper().findBolao(bolaoId);
      selectedLottery = gameInfo.getDescription();
      quota = gameInfo.getQuantity();
      editBolao.setText(gameInfo.getName());
      // The stored description is an enum name; null means the bolão applies to all lotteries.
      Lottery lottery = selectedLottery == null ? null : Lottery.valueOf(selectedLottery);
      if (lottery == null) {
        storeText.setText("Exibido para todas as loterias");
      } else {
        storeText.setText("Exibido apenas para a "
            + app.loadGameSettings(false).get(lottery.getCode()));
      }
      // In edit mode the lottery cannot change, so its label and spinner are hidden too.
      dialogView.findViewById(R.id.lotteryText).setVisibility(View.GONE);
      games.setVisibility(View.GONE);
    } else {
      storeText.setText("Exibido para todas as loterias");
    }
    // Title and icon switch on bolaoId between rename and add.
    new MaterialAlertDialogBuilder(this, R.style.AppAlertDialog)
            .setTitle((bolaoId != null ? "Editar Nome do Bolão" : "Incluir Bolão"))
            .setIcon((bolaoId != null ? R.drawable.edit1 : R.drawable.add_bolao))
            .setView(dialogView)
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
                String name = editBolao.getText().toString();
                // An empty name only shows the error dialog; nothing is written.
                if (name.isEmpty()) {
                  showNameError(BolaoActivity.this);
                } else {
                  // Saves the values the listeners left in the shared fields; bolaoId is null for
                  // a new bolão and the record id when renaming.
                  app.getDbHelper().saveBolao(bolaoId, name, selectedLottery, quota);
                  // A fresh adapter plus restartLoader reloads the list, and onLoadFinished
                  // attaches the new adapter to the ListView.
                  adapter = new BolaoCursorAdapter(BolaoActivity.this, null);
                  getLoaderManager().restartLoader(1, null, BolaoActivity.this);
                }
              }
            }).show();
  }

  /**
   * Asks for confirmation before deleting; the record is read first so its name can appear in the
   * message.
   */
  private void showDeleteDialog(final Integer bolaoId) {
    selectedId = bolaoId;
    GameInfo gameInfo = app.getDbHelper().findBolao(bolaoId);
    new MaterialAlertDialogBuilder(this, R.style.AppAlertDialog)
            .setTitle("Excluir Bolão")
            .setIcon(R.drawable.delete_bolao)
            .setMessage("\nDeseja realmente excluir o Bolão: " + gameInfo.getName() + "?\n\n"
                + "Os jogos relacionados a ele serão associados ao Bolão padrão.\n")
            .setNegativeButton("Não", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // After the delete, the list is reloaded the same way as after a save.
                app.getDbHelper().deleteBolao(bolaoId);
                adapter = new BolaoCursorAdapter(BolaoActivity.this, null);
                getLoaderManager().restartLoader(1, null, BolaoActivity.this);
              }
            }).show();
  }

  /**
   * Shared exit path for back and the up arrow. The transition override comes after finish so the
   * slide animation replaces the default one.
   */
  private void finishWithResult() {
    setResult(RESULT_OK);
    finish();
    overridePendingTransition(R.anim.out_left, R.anim.in_right);
  }

  private void showNameError(Context context) {
    // The dialog cannot be cancelled, so the user must press Fechar to dismiss it.
    new MaterialAlertDialogBuilder(context, R.style.AppAlertDialog)
            .setMessage("O nome do grupo deve ser preenchido corretamente.").setCancelable(false)
            .setTitle("Atenção!")
            .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            }).show();
  }

  /**
   * Public entry points that take a bolão id and open the rename or delete dialog for it.
   */
  public void onEditBolao(final Integer bolaoId) {
    showBolaoDialog(bolaoId);
  }

  public void onDeleteBolao(final Integer bolaoId) {
    showDeleteDialog(bolaoId);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    // Inflates the menu that holds the add entry handled in onOptionsItemSelected.
    inflater.inflate(R.menu.add_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The up arrow enabled in onCreate arrives as android.R.id.home.
      case android.R.id.home:
        finishWithResult();
        return true;
      case R.id.addLogoEntry:
        // Clearing selectedId and passing null put the dialog in add mode.
        selectedId = null;
        showBolaoDialog(null);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Being static, the loader keeps no reference to the activity; it holds the application object
   * instead, which outlives the activity.
   */
  private static class BolaoLoader extends CursorLoader {

    private DordaNoApp app;

    BolaoLoader(Context context) {
      super(context);
      app = (DordaNoApp) context.getApplicationContext();
    }

    @Override
    public Cursor loadInBackground() {
      // CursorLoader runs this on a background thread and delivers the cursor to onLoadFinished.
      return app.getDbHelper().queryBoloes(null);
    }

  }

}
