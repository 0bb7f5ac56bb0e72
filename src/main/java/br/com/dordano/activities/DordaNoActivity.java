/*
 * Runs the main per-lottery screen: a toolbar spinner for choosing the lottery and a four-page
 * ViewPager (contest result check, saved games, new bet, statistics). PlaceholderFragment inflates
 * each page, and work posted to one shared Handler fills it. Static fields hold the statistics
 * type, contest filter and second-draw flag, so the fragments and this activity read the same
 * values; resetState clears them, together with MyGamesPanel and BetBuilder state, whenever a
 * lottery is set up. The options menu is rebuilt for the visible page from that state, and its
 * actions open dialogs, start background tasks, run EstatisticasLoader or rebuild BetBuilder.
 * Results from the file picker, voice recognizer, camera reader and document creator come back
 * through onActivityResult, chosen by request code.
 */
package br.com.dordano.activities;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder.NumberAction;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;
import br.com.dordano.dto.ConsultaEstatisticasDTO;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.dto.TipoFiltroConcursos;
import br.com.dordano.sensor.ShakeListener;
import br.com.dordano.tasks.ConcursoLoadTask;
import br.com.dordano.tasks.ConferenceTask;
import br.com.dordano.tasks.ExportTask;
import br.com.dordano.tasks.GameImportTask;
import br.com.dordano.tasks.ParseGamesTask;
import br.com.dordano.tasks.ResultShareTask;
import br.com.dordano.tasks.SuperSeteShareTask;
import br.com.dordano.tasks.VolantesExportTask;
import br.com.dordano.layout.CustomButton;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class DordaNoActivity extends AppCompatActivity {

    /**
     * Set in onCreate from getApplication and kept static so the static nested PlaceholderFragment
     * can read the selected lottery and current contest; fragment views are only built after
     * onCreate has assigned it.
     */
    private static DordaNoApp app;
    /**
     * Created by the static initializer with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that initializes this class. Fragments, dialogs and menu
     * handlers post BetBuilder runs, page loaders and MyGamesPanel rebuilds through getHandler.
     */
    private static final Handler uiHandler;
    static {
        uiHandler = new Handler();
    }
    /**
     * Statistics type shared by the statistics page loader, the type dialog, the filter dialog and
     * the second-draw toggle. resetState fills it with ATRASOS_OCORRENCIAS when it is null, and
     * also replaces COLUNAS when the selected lottery is SUPERSETE, so that combination is not
     * carried into a SUPERSETE session.
     */
    private static TipoEstatistica statisticsType;
    /**
     * Contest filter for statistics. It is null until a choice is made in showFilterDialog and is
     * set back to null by resetState. It is passed as-is to every EstatisticasLoader started in
     * this class.
     */
    private static ConsultaEstatisticasDTO filter;
    /**
     * Whether statistics use the second draw. It is flipped by action_simulate_dupla_sena, shown
     * by configureDuplaSenaMenu for DUPLASENA only, and reset to false by resetState.
     */
    private static boolean secondDraw;

    /**
     * Tags set on the root view of each page, in pager order: sections 1 to 4 of
     * PlaceholderFragment get RESULTADO, MEUS_JOGOS, NOVO_JOGO and ESTATISTICAS.
     */
    public enum SectionTab {RESULTADO, MEUS_JOGOS, NOVO_JOGO, ESTATISTICAS}

    /**
     * Sensor service and the accelerometer listener registered by startShakeListener.
     * shakeListener is null while shake input is off, and stopShakeListener checks exactly that
     * before unregistering.
     */
    private SensorManager sensorManager;
    private ShakeListener shakeListener;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Menu last passed to onCreateOptionsMenu, kept so setMenuEnabled can toggle its items outside
     * a menu callback.
     */
    private Menu optionsMenu;
    /**
     * Slider values from showReceiptReaderDialog. They are held in fields because the slider
     * listeners and the start button run in separate callbacks, and both are sent as extras to
     * CameraActivity.
     */
    private int receiptGameCount;
    private int numbersPerGame;
    private boolean messagingAppInstalled;
    /**
     * Name chosen when an export is requested. It is stored before createDocument so the matching
     * onActivityResult branch (request 109 or 110) can hand the same name to the export task.
     */
    private String exportFileName;
    /**
     * Page index: starts from the "pagina" extra, follows tab selection, and is read by
     * updateAdVisibility to hide the banner on page 2.
     */
    private int currentTab;

    /**
     * The lottery comes from the intent action when one is set, and in that case it is also made
     * the app's selection; otherwise the app's current selection is used. Lottery.valueOf throws
     * IllegalArgumentException when the action is not a constant name of Lottery.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (DordaNoApp) this.getApplication();
        Lottery lottery = null;

        if(getIntent().getAction()!=null)
        {
            lottery = Lottery.valueOf(getIntent().getAction());
            app.selectGame(lottery);
        }
        else {
            lottery = app.getSelectedGame();
        }
        // The screen is built only on a fresh start with a known lottery. When state is being
        // restored, or no lottery is selected, the user is sent to StartActivity and this instance
        // finishes, so the static panel state is not rebuilt from a saved bundle.
        if(savedInstanceState==null && lottery!=null)
        {
            // The lottery's theme is applied before setContentView so the inflated layout and
            // toolbar pick up its styles.
            setTheme(lottery.getLabelRes());
            setContentView(R.layout.loterias_mobile_activity);
            currentTab = getIntent().getIntExtra("pagina", 0);
            // Runs before any view is looked up; passing false skips invalidateOptionsMenu because
            // the menu has not been created yet.
            resetState(false);

            toolbar = findViewById(R.id.toolbar);
            // The navigation icon is replaced. Tapping it arrives in onOptionsItemSelected as
            // android.R.id.home, which leads to onBackPressed.
            toolbar.setNavigationIcon(R.drawable.my_custom_overflow);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            // Must follow the toolbar assignment, because the spinner is found inside toolbar.
            setupLotterySpinner();

            PagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // SectionsPagerAdapter reports POSITION_NONE, so notifyDataSetChanged rebuilds the
            // pages and TabLayout repopulates its tabs from the adapter, which drops their icons.
            // This observer puts the icons back after each such change.
            sectionsPagerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    updateTabIcons();
                }
            });

            viewPager = findViewById(R.id.container);
            viewPager.setAdapter(sectionsPagerAdapter);
            // With four pages, a limit of 3 keeps every page alive beside whichever one is shown.
            // Each page's loader therefore runs once when its fragment is created, and views such
            // as R.id.loterias_page and R.id.loterias_meus_jogos stay reachable through
            // findViewById from the menu and dialog handlers.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setCurrentItem(currentTab);
            tabLayout = findViewById(R.id.tabLayout);
            // Linking the tabs after setCurrentItem makes the selected tab match the page
            // requested by the "pagina" extra.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Rebuilds the menu for the new page. onCreateOptionsMenu reads the pager's
                    // current item rather than currentTab, so it does not depend on the assignment
                    // below.
                    invalidateOptionsMenu();
                    currentTab = tab.getPosition();
                    updateAdVisibility();
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            updateTabIcons();
            // Checked once per creation; decides whether action_share_result offers the target
            // dialog or sends straight to e-mail.
            messagingAppInstalled = hasMessagingAppInstalled();
            if(app.getAdsEnabled())
            {
                // The banner is loaded and the interstitial shown only when ads are enabled in the
                // app.
                app.loadBanner(this);
                app.showInterstitial(this);
            }
        }
        else
        {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            this.finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the banner rule for the restored tab and keeps the soft keyboard hidden when
        // the screen comes back.
        updateAdVisibility();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPause() {
        updateAdVisibility();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar home button, leave for ConcursosActivity and clear activities
        // above it. Shake input is turned off first so the accelerometer listener is not left
        // registered.
        stopShakeListener();
        final Intent intent = new Intent(this, ConcursosActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored for setMenuEnabled. All items come from one menu resource; the switch below makes
        // the page-specific ones visible, keyed on pager index: 0 result, 1 saved games, 2 new
        // bet, 3 statistics.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.loterias_mobile, menu);
        MenuItem item;
        switch (getViewPager().getCurrentItem())
        {
            case 0:
                menu.findItem(R.id.action_scroll_to_previous).setVisible(true);
                item = menu.findItem(R.id.action_scroll_to_updated);
                // The next-contest item appears only while the loaded contest is older than the
                // last known one. For example, contest 2499 with last 2500 shows it, and 2500
                // hides it.
                item.setVisible(app.getCurrentConcurso().getCon().intValue() < app.getLastContestNumber());
                menu.findItem(R.id.action_conferir_aposta).setVisible(true);
                break;
            case 1:
                updateSelectionMenu(menu);
                menu.findItem(R.id.action_gerenciar_aposta).setVisible(true);
                break;
            case 2:
                MenuItem itemSurprise = menu.findItem(R.id.action_surpresinha);
                // The surprise entry is hidden in COLAR_JOGOS and CAMERA modes, and the
                // number-abort entry shows only in PADRAO.
                itemSurprise.setVisible(!BetBuilder.getCurrentMode().equals(GameMode.COLAR_JOGOS) && !BetBuilder.getCurrentMode().equals(GameMode.CAMERA));
                menu.findItem(R.id.action_abortar_dezenas).setVisible(BetBuilder.getCurrentMode().equals(GameMode.PADRAO));
                menu.findItem(R.id.action_change_mode).setVisible(true);
                MenuItem itemFix = menu.findItem(R.id.action_fixar_numeros);
                // setVisibleAfter decides the fix-numbers item. RANDOMICO with no games gives
                // true, and FECHAMENTO with no games gives true only for SUPERSETE. GRUPOS_DEZENAS
                // and the other cases give false. In those two modes the surprise item follows the
                // same empty-games test.
                boolean setVisibleAfter = false;
                if(BetBuilder.getCurrentMode().equals(GameMode.RANDOMICO))
                {
                    if(BetBuilder.getGames()==null || BetBuilder.getGames().isEmpty()) {
                        itemSurprise.setVisible(true);
                        setVisibleAfter = true;
                    }
                    else{
                        itemSurprise.setVisible(false);
                    }
                }
                if(BetBuilder.getCurrentMode().equals(GameMode.FECHAMENTO))
                {
                    if(BetBuilder.getGames()==null || BetBuilder.getGames().isEmpty()) {
                        itemSurprise.setVisible(true);
                        setVisibleAfter = app.getSelectedGame().equals(Lottery.SUPERSETE);
                    }
                    else{
                        itemSurprise.setVisible(false);
                        setVisibleAfter = false;
                    }
                }
                if(BetBuilder.getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
                    itemSurprise.setVisible(false);
                    setVisibleAfter = false;
                }
                // Visibility is applied once, after all the mode checks have settled
                // setVisibleAfter.
                itemFix.setVisible(setVisibleAfter);
                // The icon reflects the current NumberAction: an open lock in FIXAR and a closed lock
                // otherwise.
                if(BetBuilder.getNumberAction().equals(NumberAction.FIXAR)) {
                    itemFix.setIcon(R.drawable.ic_lock_open_white_24dp);
                }
                else{
                    itemFix.setIcon(R.drawable.ic_lock_white_24dp);
                }
                break;
            // Statistics page items are configured by configureDuplaSenaMenu.
            case 3:
                configureDuplaSenaMenu(menu);
                break;
        }

        return true;
    }

    /**
     * Dispatches by item id. MyGamesPanel actions receive the saved-games page view and BetBuilder
     * actions receive the bet page view, both found through the activity. Returns true for any id,
     * handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_scroll_to_checked:
               MyGamesPanel.showAssociationOptions(findViewById(R.id.loterias_meus_jogos), false);
                break;
            case R.id.action_open_file:
                final Intent fileIntent = new Intent();
                // Opens a content picker for text/xml. The result arrives as request 6 in
                // onActivityResult and is imported by GameImportTask.
                fileIntent.setDataAndType(Uri.parse("file"), "text/xml");
                fileIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(fileIntent, "Selecione o arquivo"), 6);
                break;
            case R.id.action_scroll_to_updated:
               // Loads the next contest only if it exists. With current 2500 and last 2500, the
               // target 2501 is past the limit and a toast says this is the latest.
               final int current = app.getCurrentConcurso().getCon().intValue() + 1;
               if(current<=app.getLastContestNumber())
               {
                   new ConcursoLoadTask(this, current, false).execute();
               }
               else
               {
                   Toast.makeText(this, "Este é o concurso mais recente", Toast.LENGTH_SHORT).show();
               }
                break;
            case R.id.action_scroll_to_previous:
                // Contest numbers start at 1, so from contest 1 the target 0 is ignored without a
                // message.
                final int previous = app.getCurrentConcurso().getCon().intValue() - 1;
                if(previous>0)
                {
                    new ConcursoLoadTask(this, previous, false).execute();
                }
                break;
            case R.id.action_scroll_to_volante:
                MyGamesPanel.showDeleteDialog(findViewById(R.id.loterias_meus_jogos));
                break;
            case R.id.action_delete_game:
                MyGamesPanel.showRenewTeimosinha(findViewById(R.id.loterias_meus_jogos));
                break;
            case R.id.action_scroll_to_not_checked:
                MyGamesPanel.showDisassociateDialog(findViewById(R.id.loterias_meus_jogos));
                break;
            case R.id.action_scroll_to_card:
                // Switches to the bet page before calling MyGamesPanel with that page's view.
                viewPager.setCurrentItem(2);
                MyGamesPanel.openBetDetailOrEdit(findViewById(R.id.loterias_page), app);
                break;
            case R.id.action_scroll_to_batch:
                viewPager.setCurrentItem(2);
                MyGamesPanel.openBetDetail(findViewById(R.id.loterias_page), app);
                break;
            case R.id.action_share:
                showShareGamesDialog();
                break;
            case R.id.action_share_result:
                // With a messaging app present, the user chooses WhatsApp, Telegram or e-mail;
                // otherwise e-mail is used directly. The current bolão filter goes with the
                // request in both cases.
                if(messagingAppInstalled)
                {
                    showShareResultDialog(this);
                }
                else {
                    new ResultShareTask(this, ResultShareTask.ShareTarget.EMAIL, app.getBolaoFilter()).execute();
                }
                break;
            case R.id.action_open_game:
                showOptionPicker();
                break;
            case R.id.action_select_group:
                // Both ids open the same bolão picker.
                showOptionPicker();
                break;
            case R.id.action_conferencia_dupla_sena:
                showStatisticsTypeDialog();
                break;
            case R.id.action_filter_data:
                showFilterDialog();
                break;
            case R.id.action_export_games:
                // The XML export name is "jogos-", the lottery code and today's day, month and
                // four-digit year without separators. createDocument is asked for request 109,
                // which onActivityResult handles.
                SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
                this.exportFileName = "jogos-" + app.getSelectedGame().getCode() + "-" + format.format(new Date())+".xml";
                app.createDocument(this, exportFileName, "text/xml", 109);
                break;
            case R.id.action_export_volante:
                // The PDF name uses the lottery code and the current epoch milliseconds, so
                // repeated exports get different names; request 110.
                this.exportFileName = app.getSelectedGame().getCode() + "_" + new Date().getTime()+".pdf";
                app.createDocument(this, exportFileName, "application/pdf", 110);
                break;
            case R.id.action_abortar_dezenas:
                BetBuilder.showNumberActionDialog(findViewById(R.id.loterias_page));
                break;
            case R.id.action_surpresinha:
                BetBuilder.showSurpriseDialog(findViewById(R.id.loterias_page));
                break;
            case R.id.action_change_mode:
                showGameModeDialog();
                break;
            case R.id.action_fixar_numeros:
                BetBuilder.toggleNumberAction(findViewById(R.id.loterias_page));
                break;
            case R.id.action_resultado_conferencia:
                ResultadoConferenciaHelper.showSearchDialog(this);
                break;
            case R.id.action_select_games:
                final View view = findViewById(R.id.loterias_meus_jogos);
                MyGamesPanel.updateSelectionView(app, view);
                break;
            case R.id.action_simulate_dupla_sena:
                // Flips the draw and rebuilds the menu so the toggle's icon and title follow. It
                // then reloads statistics on a new single-thread executor with the current filter
                // and type.
                secondDraw = !secondDraw;
                invalidateOptionsMenu();
                Executors.newSingleThreadExecutor().execute(new EstatisticasLoader(this, filter, statisticsType, secondDraw));
                break;
            case android.R.id.home:
                // The toolbar navigation button behaves like Back.
                this.onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Asks the system recognizer for one free-form result in Brazilian Portuguese, with a
     * one-second silence hint. The result returns as request 106 and goes to processVoiceResults,
     * which may call this again to continue dictation.
     */
    private void startVoiceRecognition() {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "pt-BR");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1000);

        startActivityForResult(intent, 106);
    }

    /**
     * Probes installed packages in the order WhatsApp, Telegram, WhatsApp Business and stops at
     * the first one found; NameNotFoundException marks a package as absent. Returns false when no
     * package manager is available.
     */
    private boolean hasMessagingAppInstalled() {
        PackageManager pm = this.getPackageManager();
        boolean returnValue = false;
        boolean whatsapp = false;
        boolean telegram = false;
        boolean business = false;
        if(pm != null){
            try {
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                whatsapp = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("", e.getMessage());
            }

            if(!whatsapp) {
                try {
                    pm.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
                    telegram = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
            if(!whatsapp && !telegram) {
                try {
                    pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                    business = true;
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

            returnValue = whatsapp || telegram || business;
        }

        return returnValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch requires RESULT_OK, and the request code selects the action. Codes 6, 106
        // and 107 are started in this class, and 109 and 110 through app.createDocument.
        if(resultCode == RESULT_OK && requestCode == 6)
        {
            final Uri uri = data.getData();
            String path =  uri.toString();

            final GameImportTask task = new GameImportTask(this, path);
            task.execute();
        }
        else if(resultCode == RESULT_OK && requestCode == 101)
        {
            // Resets BetBuilder's spinners, then rebuilds the pages through notifyDataSetChanged,
            // which the POSITION_NONE adapter turns into new fragments.
            BetBuilder.resetSpinners(this);
            this.getViewPager().getAdapter().notifyDataSetChanged();
        }
        else if(resultCode == RESULT_OK && requestCode == 105)
        {
            this.getViewPager().getAdapter().notifyDataSetChanged();
        }
        else if(resultCode == RESULT_OK && requestCode == 106)
        {
            // Recognized phrases from the request-106 voice session.
            final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            processVoiceResults(results);
        }
        else if(resultCode == RESULT_OK && requestCode == 107)
        {
            // The camera reading is put on this activity's own intent, so code that reads
            // getIntent() after the pages are rebuilt can find it.
            String result = data.getStringExtra("resultadoCamera");
            this.getIntent().putExtra("resultadoCamera", result);
            this.getViewPager().getAdapter().notifyDataSetChanged();
        }
        else if(resultCode == RESULT_OK && (requestCode == 109 || requestCode == 110) && data!=null && data.getData()!=null)
        {
            final String path =  data.getData().toString();
            if(requestCode == 109) {
                new ExportTask(this, path, exportFileName);
            }
            else {
                new VolantesExportTask(this, path, exportFileName);
            }
        }
        // super receives every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Apaga o arquivo ou diretório recursivamente
    public static boolean deleteRecursive(File path) {
        // Deletes depth-first: a directory's children go first because File.delete only removes an
        // empty directory. The first child that fails stops the walk, and false is returned.
        // Otherwise the result is that of deleting the path itself; for a directory holding
        // sub/b.txt, b.txt goes before sub, and sub before the directory.
        boolean returnValue = false;
        if (path != null && path.isDirectory()) {
            final String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                returnValue = deleteRecursive(new File(path, children[i]));
                if (!returnValue) {
                    return returnValue;
                }
            }
        }
        returnValue = path.delete();
        return returnValue;
    }

    //Limpa o diretório de cache do App
    public static void clearAppCache(final Context context) {
        // Empties the app cache by deleting the cache directory itself and everything under it.
        // Any exception is swallowed, so a failure here does not propagate to onDestroy, and a
        // null context does nothing.
        try {
            if(context!=null) {
                File dir = context.getCacheDir();
                if (dir != null && dir.isDirectory()) {
                    deleteRecursive(dir);
                }
            }
        }
        catch (Exception e){}
    }

    @Override
    protected void onDestroy() {
        // The banner view is the first child of R.id.adView and is cast to AdView, then destroyed
        // before the activity goes. Shake input is stopped and the cache cleared before
        // super.onDestroy.
        if(app.getAdsEnabled())
        {
            LinearLayout adLayout = findViewById(R.id.adView);

            if(adLayout!=null && adLayout.getChildAt(0)!=null) {
                AdView adView = (AdView) adLayout.getChildAt(0);
                if (adView != null) {
                    adView.destroy();
                }
            }
        }
        this.stopShakeListener();
        clearAppCache(this);
        super.onDestroy();
    }

    /**
     * Permission results resume exports: 102 starts the PDF export and 103 the XML export, with
     * the same file naming and request codes as the menu actions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 102) {
            final String path = app.getSelectedGame().getCode() + "_" + new Date().getTime()+".pdf";
            this.exportFileName = path;
            app.createDocument(this, path, "application/pdf", 110);
        }
        else if (requestCode == 103) {
            final SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
            final String path = "jogos-" + app.getSelectedGame().getCode() + "-" + format.format(new Date())+".xml";
            this.exportFileName = path;
            app.createDocument(this, path, "text/xml", 109);
        }
    }

    /**
     * Single shared Handler for the pages and dialogs, returned under the class lock.
     */
    public static synchronized Handler getHandler() {
        return uiHandler;
    }

    /**
     * Icons are set by tab index, matching page order. tabLayout is null until onCreate sets it,
     * so an earlier call does nothing.
     */
    private void updateTabIcons()
    {
        if(tabLayout!=null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (i == 0) {
                    tab.setIcon(R.drawable.ic_timer_black_24dp);
                } else if (i == 1) {
                    tab.setIcon(R.drawable.ic_list_black_24dp);
                } else if (i == 2) {
                    tab.setIcon(R.drawable.ic_control_point_black_24dp);
                } else if (i == 3) {
                    tab.setIcon(R.drawable.ic_insert_chart_black_24px);
                }
            }
        }
    }

    /**
     * Supplies four pages, each a new PlaceholderFragment told its 1-based section number.
     * getItemPosition returns POSITION_NONE, so notifyDataSetChanged destroys and recreates the
     * pages, and result handlers use that to refresh content. Titles are empty, so the tabs show
     * only icons.
     */
    private static class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Fragment fragment = new PlaceholderFragment();
            final Bundle args = new Bundle();
            args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Builds the view for its section and posts the work that fills it. The work goes through the
     * shared Handler instead of running inline, so it starts after onCreateView has returned the
     * view.
     */
    public static class PlaceholderFragment extends Fragment {

        public static final String ARG_SECTION_NUMBER = "section_number";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView;

            // Section number 1 to 4 from SectionsPagerAdapter; any other value yields a null view
            // and no task.
            final int position = getArguments().getInt(ARG_SECTION_NUMBER);

            // The lottery is captured once, when the page is created; a lottery change restarts
            // the activity from setupLotterySpinner.
            final Lottery lottery = app.getSelectedGame();
            Runnable task = null;

            if(position==1) {
                rootView = inflater.inflate(R.layout.conference_panel, container, false);
                rootView.setTag(SectionTab.RESULTADO);
            }
            else if(position==2) {
                rootView = inflater.inflate(R.layout.my_games_panel, container, false);
                rootView.setTag(SectionTab.MEUS_JOGOS);
            }
            else if(position==3) {
                rootView = inflater.inflate(R.layout.bet_builder_panel, container, false);
                rootView.setTag(SectionTab.NOVO_JOGO);
            }
            else if(position==4) {
                rootView = inflater.inflate(R.layout.statistics_panel, container, false);
                rootView.setTag(SectionTab.ESTATISTICAS);
            }
            else {
                rootView = null;
            }
            switch (position)
            {
                case 1:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // Result page: checks the current contest against the saved games for
                            // this lottery.
                            new ConferenceTask(rootView.getContext(), lottery, app.getCurrentConcurso(), false).execute();
                        }
                    };
                    break;
                case 2:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // Saved-games page: MyGamesPanel is built on the page's root view.
                            new MyGamesPanel(rootView);
                        }
                    };
                    break;
                case 3:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // BetBuilder is itself posted as a Runnable, so the bet page is built
                            // in a second pass through the Handler, with no explicit mode, unlike
                            // showGameModeDialog which passes one.
                            getHandler().post(new BetBuilder(rootView, null, false, true, null));
                        }
                    };
                    break;
                case 4:
                    task = new Runnable() {
                        @Override
                        public void run() {
                            // This cast requires the fragment to be hosted by
                            // DordaNoActivity.
                            final DordaNoActivity context = (DordaNoActivity) rootView.getContext();
                            // The statistics loader is started directly here, while the menu and
                            // dialog paths run it on a new single-thread executor. Both read the
                            // static filter, type and draw flag.
                            new EstatisticasLoader(context, filter, statisticsType, secondDraw).start();
                        }
                    };
                    break;
            }

            if(task!=null)
            {
                getHandler().post(task);
            }

            return rootView;
        }
    }

    /**
     * Replaces any previous listener, so only one is registered. It then listens to the
     * accelerometer at UI rate with a ShakeListener built for qtdDezenas numbers.
     */
    public void startShakeListener(int qtdDezenas)
    {
        if(shakeListener!=null && sensorManager!=null)
        {
            sensorManager.unregisterListener(shakeListener);
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeListener(this, qtdDezenas);
        shakeListener.setEnabled(true);
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        Toast.makeText(this, "Agite seu aparelho para gerar um jogo", Toast.LENGTH_LONG).show();
    }

    /**
     * Unregisters and nulls the listener, so a second call finds nothing and shows no toast; the
     * sensor manager reference is kept.
     */
    public void stopShakeListener()
    {
        if(shakeListener!=null && sensorManager!=null)
        {
            sensorManager.unregisterListener(shakeListener);
            shakeListener = null;
            Toast.makeText(this, "Shake desativado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs at least one selected game, because the first key of MyGamesPanel's selection map is
     * read with next(), which throws NoSuchElementException on an empty map. With several games
     * selected, the one taken depends on the map's iteration order. The game's title, joined
     * numbers and priority are sent to ConsultaDezenasActivity.
     */
    public void openGameQuery()
    {
        final Long gameId = MyGamesPanel.getSelectedGames().keySet().iterator().next();
        final Bet bet = app.getDbHelper().findJogoBolao(app.getSelectedGame(), gameId);
        final Intent intent = new Intent(this, ConsultaDezenasActivity.class);
        intent.putExtra("nome_jogo", bet.getTitle());
        intent.putExtra("dezenas_consulta", bet.joinNumbers());
        intent.putExtra("time_coracao", bet.getPriority());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
    }

    private void showOptionPicker()
    {
        final List<Map<String, String>> optionList = app.getDbHelper().listBoloes(app.getSelectedGame());

        if(optionList.size()>1) {
            Map<String, String> allItem = new HashMap<>();
            allItem.put("_id", "0");
            allItem.put("nome", "Todos");
            optionList.add(0, allItem);
        }

        final SimpleAdapter adapter = new SimpleAdapter(this, optionList, android.R.layout.simple_list_item_1, new String[]{"nome"}, new int[]{android.R.id.text1});
        final View view = getLayoutInflater().inflate(R.layout.dialog_options_list, (ViewGroup) getWindow().getDecorView(), false);
        final ListView listView = view.findViewById(R.id.listView);

        listView.setAdapter(adapter);
        final AlertDialog dialog = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Selecione uma opção").setView(view).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                app.setBolaoFilter(Integer.parseInt(optionList.get(position).get("_id")));
                final Lottery lottery = app.getSelectedGame();
                final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
                new ConferenceTask(contentView.getContext(), lottery, app.getCurrentConcurso(), false).execute();
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        new MyGamesPanel(contentView);
                    }
                });

            }
        });
        dialog.show();
    }

    public void setupLotterySpinner()
    {
        final Lottery currentLottery = app.getSelectedGame();
        // The order comes from the "ordem_loterias" config, a comma list of Lottery constant names
        // with whitespace stripped; "DUPLASENA, SUPERSETE" becomes two entries in that order. Each
        // name goes through Lottery.valueOf, and its label is the value loadGameSettings maps to
        // that lottery's code.
        final String orderList = app.getDbHelper().getConfig("ordem_loterias").replaceAll("\\s+", "");
        final String[] orderArray = orderList.split(",");
        final List<Lottery> orderedLotteries = new ArrayList<>();

        String[] spinnerArray = new String[orderArray.length];

        final Map<String, String> lotteries = app.loadGameSettings(false);

        for (int i = 0; i < orderArray.length; i++) {
            Lottery tpLoteria = Lottery.valueOf(orderArray[i]);
            orderedLotteries.add(tpLoteria);
            spinnerArray[i] = lotteries.get(tpLoteria.getCode());
        }

        final AppCompatSpinner lotteriesSpinner = this.toolbar.findViewById(R.id.lotteries_spinner);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.lotteries_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(R.layout.lotteries_spinner_item_dropdown);
        lotteriesSpinner.setAdapter(adapter);
        // Preselects the current lottery; indexOf returns -1 if it is not in the configured order.
        lotteriesSpinner.setSelection(orderedLotteries.indexOf(currentLottery));
        lotteriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final Lottery selectedLottery = orderedLotteries.get(position);
                // currentLottery is fixed at setup, so the callback the spinner fires for its
                // preselected item matches it and does nothing; only a different pick acts.
                if(currentLottery!=null && !selectedLottery.equals(currentLottery)) {
                    // selectGame returning false means the lottery's data is not loaded yet, and
                    // the user is told to update results first.
                    if(app.selectGame(selectedLottery)) {
                        resetState(true);
                        // FEDERAL and the sports lotteries have their own activities. FEDERAL
                        // keeps the current page, LOTECA and LOTOGOL start at page 0, and this
                        // activity finishes in both cases.
                        if(selectedLottery.equals(Lottery.FEDERAL))
                        {
                            final Intent intent = new Intent(DordaNoActivity.this, LoteriaFederalActivity.class);
                            intent.putExtra("pagina", viewPager.getCurrentItem());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up , R.anim.slide_down);
                            finish();
                        }
                        else if(selectedLottery.equals(Lottery.LOTECA) || selectedLottery.equals(Lottery.LOTOGOL))
                        {
                            finish();
                            final Intent intent = new Intent(DordaNoActivity.this, LoteriaEsportivaActivity.class);
                            intent.putExtra("pagina", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up , R.anim.slide_down);
                            finish();
                        }
                        else {
                            // Other lotteries restart this activity with its own intent;
                            // resetState has already cleared its action, so the new instance reads
                            // the app's selection. COLAR_JOGOS and CAMERA are dropped to PADRAO
                            // before the restart.
                            final Intent intent = getIntent();
                            intent.putExtra("pagina", viewPager.getCurrentItem());
                            if(BetBuilder.getCurrentMode().equals(GameMode.COLAR_JOGOS) || BetBuilder.getCurrentMode().equals(GameMode.CAMERA)) {
                                BetBuilder.setCurrentMode(GameMode.PADRAO);
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_up , R.anim.slide_down);
                        }
                    }
                    else{
                        Toast.makeText(DordaNoActivity.this, "A " + selectedLottery.getCode() + " ainda não foi carregada. Atualize os resultados na tela de Concursos.", Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Clears per-lottery state across the static fields, MyGamesPanel, BetBuilder, the statistics
     * cache, shake input and the bolão filter. onCreate calls it before views exist, and the
     * spinner passes true so the menu is rebuilt.
     */
    public void resetState(boolean recreateMenu)
    {
        // Clearing the action makes a later restart through this same intent use the app's
        // selection rather than the original lottery.
        this.getIntent().setAction(null);
        final Lottery lottery = app.getSelectedGame();
        if(statisticsType==null || (lottery.equals(Lottery.SUPERSETE) && statisticsType.equals(TipoEstatistica.COLUNAS))) {
            statisticsType = TipoEstatistica.ATRASOS_OCORRENCIAS;
        }
        filter = null;
        secondDraw = false;
        MyGamesPanel.setSelectedGames(new HashMap<Long, DrawResult>());
        MyGamesPanel.setSelectionMode(false);
        MyGamesPanel.setNeedsRefresh(true);
        BetBuilder.startNewBet(app.getSelectedGame());
        BetBuilder.resetState(app.getSelectedGame());
        BetBuilder.matrixChoices = null;
        BetBuilder.setGroupCount(2);
        EstatisticasLoader.clearCache();
        stopShakeListener();
        app.setBolaoFilter(0);
        if(recreateMenu) {
            invalidateOptionsMenu();
        }
    }

    /**
     * The help is shown while the "mostrar_help_voz" config is unset or "true". Ticking the
     * checkbox stores "false", so the next call goes straight to recognition. Both paths end in
     * startVoiceRecognition, the dialog only after "Iniciar".
     */
    public void showVoiceHelp()
    {
        final boolean showHelp;
        final String showHelpValue = app.getDbHelper().getConfig("mostrar_help_voz");
        if(showHelpValue==null || Boolean.parseBoolean(showHelpValue)) {
            showHelp = true;
        }
        else {
            showHelp = false;
        }
        if(showHelp)
        {
            final View view = View.inflate(this, R.layout.voice_help, null);
            final MaterialCheckBox checkBox = view.findViewById(R.id.show_help_chk);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    app.getDbHelper().setConfig("mostrar_help_voz", Boolean.toString(!isChecked));
                }
            });

            final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Instruções: Inclusão por Voz")
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startVoiceRecognition();
                            dialog.dismiss();
                        }
                    });

            builder.show();
        }
        else{
            startVoiceRecognition();
        }
    }

    public void showGameModeDialog()
    {
        final Lottery lottery = app.getSelectedGame();
        // Builds the mode list. GRUPOS_DEZENAS is left out for SUPERSETE, and the current mode is
        // removed, so the dialog offers only other modes. CAMERA is not offered here; when it is
        // current, remove finds nothing and the listed modes stay.
        final List<String> opcoes = new ArrayList<>();

        opcoes.add(GameMode.PADRAO.getLabel());
        opcoes.add(GameMode.FECHAMENTO.getLabel());
        opcoes.add(GameMode.RANDOMICO.getLabel());
        if(!lottery.equals(Lottery.SUPERSETE)) {
            opcoes.add(GameMode.GRUPOS_DEZENAS.getLabel());
        }
        opcoes.add(GameMode.COLAR_JOGOS.getLabel());

        opcoes.remove(BetBuilder.getCurrentMode().getLabel());

        final CharSequence[] labels = new CharSequence[opcoes.size()];

        for(int i=0;i<opcoes.size();i++)
        {
            labels[i] = opcoes.get(i);
        }

        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Modo de Inclusão").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Maps the picked label back to a mode by comparing labels, RANDOMICO first, with
                // PADRAO as the fallback for a label that matches none of the checks.
                GameMode mode = GameMode.RANDOMICO;
                if (!GameMode.RANDOMICO.getLabel().equals(labels[which]))
                {
                    if (!GameMode.GRUPOS_DEZENAS.getLabel().equals(labels[which])) {
                        if (!GameMode.FECHAMENTO.getLabel().equals(labels[which])) {
                            if (!GameMode.COLAR_JOGOS.getLabel().equals(labels[which])) {
                                mode = GameMode.PADRAO;
                            }
                            else{
                                mode = GameMode.COLAR_JOGOS;
                            }
                        }
                        else{
                            mode = GameMode.FECHAMENTO;
                        }
                    }
                    else{
                        mode = GameMode.GRUPOS_DEZENAS;
                    }
                }

                // GRUPOS_DEZENAS needs a group count and COLAR_JOGOS needs clipboard text, so both
                // open their own dialogs. Other modes rebuild the bet page at once through
                // BetBuilder on the Handler.
                if(mode.equals(GameMode.GRUPOS_DEZENAS))
                {
                    showGroupsDialog();
                }
                else if(mode.equals(GameMode.COLAR_JOGOS))
                {
                    showPasteGamesDialog();
                }
                else
                {
                    invalidateOptionsMenu();
                    final View view = findViewById(R.id.loterias_page);
                    getHandler().post(new BetBuilder(view, null, false, true, mode));
                }
            }
        });

        builder.show();
    }

    /**
     * The slider chooses how many groups to create, starting from the value set in the layout.
     * "Iniciar" sets the mode and group count on BetBuilder before the bet page is rebuilt, so the
     * toast reads the current group after the count is applied.
     */
    public void showGroupsDialog()
    {
        final View viewSeekBar = View.inflate(this, R.layout.groups_dialog, null);
        final Slider seekBar = viewSeekBar.findViewById(R.id.seeker);
        final TextView msg = viewSeekBar.findViewById(R.id.seek_msg);
        msg.setText("Criar " + (int)seekBar.getValue() + " grupos de dezenas");

        seekBar.addOnChangeListener(new Slider.OnChangeListener() {

            @Override
            public void onValueChange(Slider slider, float value, boolean fromUser) {
                int groups = (int)slider.getValue();
                msg.setText("Criar " + groups + " grupos de dezenas");
                // Notices stack with the count: adv1 from 3 groups, adv2 from 4, adv3 from 5. With
                // 4 groups, adv1 and adv2 show and adv3 is hidden.
                if(groups>=3) {
                    viewSeekBar.findViewById(R.id.adv1).setVisibility(View.VISIBLE);
                }
                else {
                    viewSeekBar.findViewById(R.id.adv1).setVisibility(View.GONE);
                }
                if(groups>=4) {
                    viewSeekBar.findViewById(R.id.adv2).setVisibility(View.VISIBLE);
                }
                else {
                    viewSeekBar.findViewById(R.id.adv2).setVisibility(View.GONE);
                }
                if(groups>=5) {
                    viewSeekBar.findViewById(R.id.adv3).setVisibility(View.VISIBLE);
                }
                else {
                    viewSeekBar.findViewById(R.id.adv3).setVisibility(View.GONE);
                }
            }
        });

        final RelativeLayout titleView =  (RelativeLayout) View.inflate(this, R.layout.custom_alert_dialog_title, null);

        final TextView title = titleView.findViewById(R.id.alertTitle);
        title.setText("Grupos de Dezenas");

        // The help button in the custom title opens showGroupsHelp for the selected lottery.
        final MaterialButton help = titleView.findViewById(R.id.imageHelp);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGroupsHelp(app.getSelectedGame());
            }
        });

        final AlertDialog.Builder builderSeekBar = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog)
                .setCustomTitle(titleView)
                .setView(viewSeekBar)
                .setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final GameMode gruposDezenas = GameMode.GRUPOS_DEZENAS;
                        BetBuilder.setCurrentMode(gruposDezenas);
                        BetBuilder.setGroupCount((int)seekBar.getValue());
                        invalidateOptionsMenu();
                        Toast.makeText(DordaNoActivity.this, "Informe as dezenas do Grupo " + BetBuilder.getCurrentGroup(), Toast.LENGTH_SHORT).show();
                        final View view = findViewById(R.id.loterias_page);
                        getHandler().post(new BetBuilder(view, null, false, true, gruposDezenas));
                        dialog.dismiss();
                    }
                });

        builderSeekBar.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSeekBar.show();
    }

    /**
     * Offers WhatsApp or Telegram for sharing games. SuperSeteShareTask gets true for WhatsApp
     * (index 0) and false for Telegram (index 1).
     */
    private void showShareGamesDialog()
    {
        final CharSequence[] labels = new CharSequence[2];
        labels[0] = "WhatsApp";
        labels[1] = "Telegram";

        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Enviar Jogos").setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which==0)
                {
                    new SuperSeteShareTask(DordaNoActivity.this, true).execute();
                }
                else if(which==1)
                {
                    new SuperSeteShareTask(DordaNoActivity.this, false).execute();
                }
            }
        });

        builder.show();
    }

    /**
     * The help string resource is formatted with the lottery's numbers per bet, passed as text.
     */
    public void showGroupsHelp(Lottery lottery)
    {
        String cod = ""+lottery.getNumbersPerBet();
        final String message = String.format(getResources().getString(R.string.groups_help), cod);
        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Grupo Dezenas: Ajuda")
                .setMessage(message)
                .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.show();
    }

    /**
     * Indexes 0, 1 and 2 pick WhatsApp, Telegram or e-mail for ResultShareTask, and the bolão
     * filter in effect is passed along.
     */
    public void showShareResultDialog(final Context context)
    {
        final CharSequence[] dateFilters = new CharSequence[3];
        dateFilters[0] = "WhatsApp";
        dateFilters[1] = "Telegram";
        dateFilters[2] = "E-mail";

        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context, R.style.ApplicationAlertDialog).setTitle("Compartilhar Resultado").setItems(dateFilters, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which==0)
                {
                    new ResultShareTask(DordaNoActivity.this, ResultShareTask.ShareTarget.WHATSAPP, app.getBolaoFilter()).execute();
                }
                else if(which==1)
                {
                    new ResultShareTask(DordaNoActivity.this, ResultShareTask.ShareTarget.TELEGRAM, app.getBolaoFilter()).execute();
                }
                else if(which==2)
                {
                    new ResultShareTask(DordaNoActivity.this, ResultShareTask.ShareTarget.EMAIL, app.getBolaoFilter()).execute();
                }
            }
        });

        builder.show();
    }

    /**
     * Configures the camera receipt reader per lottery. LOTOMANIA shows only the mirror-bet
     * checkbox, TIMEMANIA the games slider without a numbers slider, and other lotteries both
     * sliders. Both counts reset to 1 and the minimum on each opening, so lotteries without a
     * numbers slider send the minimum.
     */
    public void showReceiptReaderDialog()
    {
        final boolean lotomania = app.getSelectedGame().equals(Lottery.LOTOMANIA);
        final boolean timemania = app.getSelectedGame().equals(Lottery.TIMEMANIA);

        final int min = app.getSelectedGame().getNumbersPerBet();
        final int max = app.getSelectedGame().getMaxBetSize();
        receiptGameCount = 1;
        numbersPerGame = min;
        final View view = View.inflate(this, R.layout.read_receipt_layout, null);
        final TextView msgJogos = view.findViewById(R.id.msg_jogos);
        final Slider seekJogos = view.findViewById(R.id.seekJogos);
        if(lotomania)
        {
            final View viewMirrorGame = view.findViewById(R.id.aposta_espelho);
            viewMirrorGame.setVisibility(View.VISIBLE);
            msgJogos.setVisibility(View.GONE);
            seekJogos.setVisibility(View.GONE);
        }
        else{
            // The games slider starts at 1, and its listener writes the field that "Iniciar"
            // reads.
            msgJogos.setText("Jogos no recibo: " + receiptGameCount);

            seekJogos.setValue(1);
            seekJogos.addOnChangeListener(new Slider.OnChangeListener() {
                @Override
                public void onValueChange(Slider slider, float value, boolean fromUser) {
                    receiptGameCount = (int) value;
                    msgJogos.setText("Jogos no recibo: " + receiptGameCount);
                }
            });

            final TextView msgDezenas = view.findViewById(R.id.msg_dezenas);
            final Slider seekDezenas = view.findViewById(R.id.seekDezenas);


            if(!timemania)
            {
                final View viewNumbersPerGame = view.findViewById(R.id.dezenas_por_jogo);
                viewNumbersPerGame.setVisibility(View.VISIBLE);
                msgDezenas.setVisibility(View.VISIBLE);
                seekDezenas.setVisibility(View.VISIBLE);
                msgDezenas.setText("Dezenas por jogo: " + numbersPerGame);
                // The range is set to numbers per bet through max bet size, and the value to the
                // minimum, so the slider starts at the lottery's minimum.
                seekDezenas.setValueTo(max);
                seekDezenas.setValueFrom(min);
                seekDezenas.setValue(min);
                seekDezenas.addOnChangeListener(new Slider.OnChangeListener() {
                    @Override
                    public void onValueChange(Slider slider, float value, boolean fromUser) {
                        numbersPerGame = (int) value;
                        msgDezenas.setText("Dezenas por jogo: " + numbersPerGame);
                    }
                });
            }
        }

        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Leitura de Jogos do Recibo")
            .setView(view)
            .setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    final Intent intent = new Intent(DordaNoActivity.this, CameraActivity.class);
                    intent.putExtra("quantidadeJogos", receiptGameCount);
                    intent.putExtra("quantidadeDezenas", numbersPerGame);
                    // The mirror-bet choice is sent only for LOTOMANIA, read from the same view
                    // made visible above.
                    if(lotomania)
                    {
                        final MaterialCheckBox chk = view.findViewById(R.id.aposta_espelho);
                        intent.putExtra("apostaEspelho", chk.isChecked());
                    }
                    // Request 107: the camera result comes back in onActivityResult as the
                    // "resultadoCamera" extra.
                    startActivityForResult(intent, 107);
                    DordaNoActivity.this.overridePendingTransition(R.anim.slide_in_right , R.anim.slide_out_left);
                }
            })
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setNeutralButton("Instruções", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the instructions, whose own "Iniciar" button reopens this dialog.
                    showReceiptHelp();
                }
            });
        builder.show();
    }

    /**
     * Its "Iniciar" reopens showReceiptReaderDialog, which starts again from the default counts.
     */
    private void showReceiptHelp()
    {
        final  View view = View.inflate(this, R.layout.receipt_help, null);
        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setView(view)
            .setTitle("Instruções de como ler o recibo")
            .setPositiveButton("Iniciar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showReceiptReaderDialog();
                }
            })
            .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        builder.show();
    }

    public int getCurrentTab()
    {
        return currentTab;
    }

    public ShakeListener getShakeListener()
    {
        return shakeListener;
    }

    public ViewPager getViewPager()
    {
        return viewPager;
    }

    //Exibe ou oculta o anúncio conforme a aba selecionada
    public void updateAdVisibility()
    {
        // Does nothing without ads or before the ad container exists. Otherwise the banner is
        // hidden on page 2 and shown on the others.
        if(app.getAdsEnabled())
        {
            final LinearLayout adLayout = findViewById(R.id.adView);
            if(adLayout!=null)
            {
                boolean show = currentTab!=2;//Não mostrar anúncio na aba de novo jogo
                app.setBannerVisible(adLayout, show);
            }
        }
    }

    /**
     * Has effect only once onCreateOptionsMenu has stored the menu; then the lottery spinner and
     * each menu item are enabled or disabled together.
     */
    public void setMenuEnabled(boolean enabled)
    {
        if(optionsMenu!=null)
        {
            ((AppCompatSpinner) toolbar.findViewById(R.id.lotteries_spinner)).setEnabled(enabled);
            final int size = optionsMenu.size();
            for(int i=0;i<size;i++)
            {
                optionsMenu.getItem(i).setEnabled(enabled);
            }
        }
    }

    /**
     * statusText's tag carries a Boolean that says whether the current inputs are valid, and
     * "Consultar" reads it. The radio listener creates or reuses the static filter, and the text
     * watchers validate input and write a quantity or range into it. Contest numbers are checked
     * against the last known contest.
     */
    private void showFilterDialog() {
        final int maxConcursos = app.getLastContestNumber();
        final int colorOk = ContextCompat.getColor(this, R.color.google_green);
        final int colorError = ContextCompat.getColor(this, R.color.red_error);

        final View view = View.inflate(this, R.layout.filter_dialog_layout, null);
        final TextView statusText = view.findViewById(R.id.status_text);
        final EditText quantityInput = view.findViewById(R.id.quantity_input);
        final LinearLayout rangeLayout = view.findViewById(R.id.range_layout);
        final EditText startInput = view.findViewById(R.id.start_input);
        final EditText endInput = view.findViewById(R.id.end_input);

        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String text = s.toString().trim();

                // An empty quantity is invalid, as are values below 2 or above the last contest.
                // With last contest 2600, "1" and "3000" fail, while "30" stores quantity 30 and
                // clears the range.
                if(text.isEmpty()) {
                    statusText.setText("Informe a quantidade de concursos");
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                    return;
                }

                final int qtd = Integer.parseInt(text);
                if(qtd<2) {
                    statusText.setText("Informe no mínimo 2 concursos");
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                }
                else if(qtd>maxConcursos) {
                    statusText.setText("A quantidade deve ser menor ou igual a " + maxConcursos);
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                }
                else {
                    statusText.setText("Últimos " + qtd + " concursos");
                    statusText.setTag(true);
                    statusText.setTextColor(colorOk);
                    filter.setQuantidade(qtd);
                    filter.setInicio(null);
                    filter.setFim(null);
                }
            }
        });

        startInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Range check: both fields filled and non-zero, start below end, end at most the
                // last contest. With last 2600, 100..50 fails on order and 10..3000 on the limit,
                // while 10..200 stores start 10 and end 200 and clears the quantity.
                final String inicioTxt = s.toString().trim();
                final String fimTxt = endInput.getText().toString().trim();
                int inicio = 0;
                int fim = 0;
                if(!inicioTxt.isEmpty() && !fimTxt.isEmpty()) {
                    inicio = Integer.parseInt(inicioTxt);
                    fim = Integer.parseInt(fimTxt);
                    if(inicio==0||fim==0) {
                        statusText.setText("Informe valores válidos");
                        statusText.setTag(false);
                        statusText.setTextColor(colorError);
                        return;
                    }
                }
                else {
                    statusText.setText("Informe os concursos de início e fim");
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                    return;
                }

                if(inicio>=fim) {
                    statusText.setText("O concurso inicial deve ser menor que o final");
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                }
                else if(fim>maxConcursos) {
                    statusText.setText("O concurso final deve ser menor ou igual a " + maxConcursos);
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                }
                else {
                    statusText.setText("Concurso " + inicio + " até " + fim);
                    statusText.setTag(true);
                    statusText.setTextColor(colorOk);
                    filter.setQuantidade(null);
                    filter.setInicio(inicio);
                    filter.setFim(fim);
                }
            }
        });

        endInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same validation as the start field, with the end taken from the edited text and
                // the start from its field.
                final String inicioTxt = startInput.getText().toString().trim();
                final String fimTxt = s.toString().trim();
                int inicio = 0;
                int fim = 0;
                if(!inicioTxt.isEmpty() && !fimTxt.isEmpty()) {
                    inicio = Integer.parseInt(inicioTxt);
                    fim = Integer.parseInt(fimTxt);
                    if(inicio==0||fim==0) {
                        statusText.setText("Informe valores válidos");
                        statusText.setTag(false);
                        statusText.setTextColor(colorError);
                        return;
                    }
                }
                else {
                    statusText.setText("Informe os concursos de início e fim");
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                    return;
                }

                if(inicio>=fim) {
                    statusText.setText("O concurso inicial deve ser menor que o final");
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                }
                else if(fim>maxConcursos) {
                    statusText.setText("O concurso final deve ser menor ou igual a " + maxConcursos);
                    statusText.setTag(false);
                    statusText.setTextColor(colorError);
                }
                else {
                    statusText.setText("Concurso " + inicio + " até " + fim);
                    statusText.setTag(true);
                    statusText.setTextColor(colorOk);
                    filter.setQuantidade(null);
                    filter.setInicio(inicio);
                    filter.setFim(fim);
                }
            }
        });

        final RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                MaterialRadioButton checkedRadioButton = group.findViewById(checkedId);

                // The child index gives the option: 0 all contests, 1 last N, 2 range. Option 0
                // starts a fresh filter. Options 1 and 2 keep an existing filter of the same kind,
                // so earlier values come back, and otherwise default to 10 contests or 1 to the
                // last contest. Setting the input text fires the watchers above.
                int index = group.indexOfChild(checkedRadioButton);
                if(index==0) {
                    filter = new ConsultaEstatisticasDTO();
                    filter.setTipoFiltroConcursos(TipoFiltroConcursos.TODOS);
                    statusText.setText("Todos os Concursos");
                    statusText.setTextColor(colorOk);
                    statusText.setTag(true);
                    statusText.setVisibility(View.VISIBLE);
                    quantityInput.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.GONE);
                }
                else if(index==1) {
                    if(filter==null || !filter.getTipoFiltroConcursos().equals(TipoFiltroConcursos.ULTIMOS)) {
                        filter = new ConsultaEstatisticasDTO();
                        filter.setTipoFiltroConcursos(TipoFiltroConcursos.ULTIMOS);
                    }
                    Integer quantidade = (filter.getQuantidade()==null)?10:filter.getQuantidade();
                    filter.setQuantidade(quantidade);
                    quantityInput.setText(quantidade.toString());
                    quantityInput.setVisibility(View.VISIBLE);
                    rangeLayout.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("Últimos " + quantidade + " concursos");
                    statusText.setTextColor(colorOk);
                    statusText.setTag(true);
                }
                else if(index==2) {
                    if(filter==null || !filter.getTipoFiltroConcursos().equals(TipoFiltroConcursos.FAIXA)) {
                        filter = new ConsultaEstatisticasDTO();
                        filter.setTipoFiltroConcursos(TipoFiltroConcursos.FAIXA);
                    }
                    Integer inicio = (filter.getInicio()==null)?1:filter.getInicio();
                    Integer fim = (filter.getFim()==null)?maxConcursos:filter.getFim();
                    filter.setInicio(inicio);
                    filter.setFim(fim);
                    startInput.setText(inicio.toString());
                    endInput.setText(fim.toString());
                    rangeLayout.setVisibility(View.VISIBLE);
                    quantityInput.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText("Concurso " + inicio + " até " + fim);
                    statusText.setTextColor(colorOk);
                    statusText.setTag(true);
                }
            }
        });

        // Checking the option for the current filter fires the listener, which creates the filter
        // if needed and lays out the inputs before the dialog is shown.
        if(filter==null || filter.getTipoFiltroConcursos().equals(TipoFiltroConcursos.TODOS)) {
            radioGroup.check(R.id.filter_all);
        }
        else if(filter.getTipoFiltroConcursos().equals(TipoFiltroConcursos.ULTIMOS)){
            radioGroup.check(R.id.filter_last_quantity);
        }
        else {
            radioGroup.check(R.id.filter_range);
        }

        new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Filtro de Concursos").setView(view)
            .setCancelable(false)
            .setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog is not cancelable, so it closes through its buttons; an invalid
                    // state shows a toast and runs nothing.
                    boolean valid = (boolean) statusText.getTag();

                    if(!valid) {
                        Toast.makeText(DordaNoActivity.this, "Informe valores válidos", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    invalidateOptionsMenu();

                    int radioButtonID = radioGroup.getCheckedRadioButtonId();
                    MaterialRadioButton radioChecked = radioGroup.findViewById(radioButtonID);

                    if(radioChecked!=null) {
                        // The checked button's tag must be a TipoFiltroConcursos constant name.
                        // valueOf maps it, and it overwrites the filter's type before statistics
                        // reload.
                        TipoFiltroConcursos tipoFiltro = TipoFiltroConcursos.valueOf((String) radioChecked.getTag());
                        filter.setTipoFiltroConcursos(tipoFiltro);
                        Executors.newSingleThreadExecutor().execute(new EstatisticasLoader(DordaNoActivity.this, filter, statisticsType, secondDraw));
                    }
                    else {
                        Toast.makeText(DordaNoActivity.this, "Informe uma opção de filtro", Toast.LENGTH_SHORT).show();
                    }
                }
            })
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .show();
    }

    /**
     * The complement checkbox appears only for TIMEMANIA and DIADESORTE, with a label for each.
     * "Colar" reads the first clipboard item when the clip is plain text or HTML and not blank.
     * ParseGamesTask then parses it with the complement flag, which is true only if the box is
     * shown and checked.
     */
    private void showPasteGamesDialog() {
        final View view = View.inflate(this, R.layout.show_paste_dialog_layout, null);
        final MaterialCheckBox chkComplemento = view.findViewById(R.id.checkboxJogos);

        if(app.getSelectedGame().equals(Lottery.TIMEMANIA) || app.getSelectedGame().equals(Lottery.DIADESORTE))
        {
            if(app.getSelectedGame().equals(Lottery.DIADESORTE))
            {
                chkComplemento.setText("Jogos possuem Mês de Sorte");
            }
            else
            {
                chkComplemento.setText("Jogos possuem Time do Coração");
            }
            chkComplemento.setVisibility(View.VISIBLE);
        }

        final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle(GameMode.COLAR_JOGOS.getLabel())
        .setIcon(R.drawable.ic_content_paste_black_24dp)
        .setView(view)
        .setPositiveButton("Colar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {
                    if ((clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))||(clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML))) {
                        final ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                        if(item!=null && item.getText()!=null && !item.getText().toString().trim().isEmpty()) {
                            final String clipboardText = item.getText().toString();
                            final boolean temComplemento = (chkComplemento.getVisibility() == View.VISIBLE && chkComplemento.isChecked()) ? true : false;
                            final ParseGamesTask task = new ParseGamesTask(DordaNoActivity.this, clipboardText, temComplemento);
                            task.execute();
                        }
                        else {
                            Toast.makeText(DordaNoActivity.this, "Não há jogos copiados", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(DordaNoActivity.this, "O conteúdo copiado não contém jogos", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(DordaNoActivity.this, "Não há jogos copiados", Toast.LENGTH_LONG).show();
                }
            }
        })
        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Puts the pasted games and the complement flag on the activity's intent and rebuilds the
     * menu. It then posts a BetBuilder in COLAR_JOGOS mode on the bet page.
     */
    public void handlePastedGames(final ArrayList<String> colados, final boolean temComplemento) {
        final Intent intent = this.getIntent();
        intent.putStringArrayListExtra("jogosColados", colados);
        intent.putExtra("temComplemento", temComplemento);
        this.invalidateOptionsMenu();
        final View view = findViewById(R.id.loterias_page);
        getHandler().post(new BetBuilder(view, null, false, true, GameMode.COLAR_JOGOS));
    }

    /**
     * Offers the lottery's statistics types minus the current one. The tapped index is mapped back
     * through the same reduced list, so indexes line up with the shown labels; the new type is
     * stored and statistics reload with the current filter and draw.
     */
    private void showStatisticsTypeDialog() {
        final List<TipoEstatistica> parametrosDuplaSena = TipoEstatistica.getOpcoes(app.getSelectedGame());

        if(statisticsType==null) {
            statisticsType = TipoEstatistica.ATRASOS_OCORRENCIAS;
        }

        parametrosDuplaSena.remove(statisticsType);

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this, R.style.ApplicationAlertDialog).setTitle("Tipo de Estatística")
            .setItems(TipoEstatistica.getOpcoesCharsequence(parametrosDuplaSena), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int index) {
                    statisticsType = TipoEstatistica.getTipoPeloIndice(parametrosDuplaSena, index);
                    Executors.newSingleThreadExecutor().execute(new EstatisticasLoader(DordaNoActivity.this, filter, statisticsType, secondDraw));
                }
            });
        builder.show();
    }

    /**
     * Statistics page: the type and filter items are made visible, and the draw toggle only for
     * DUPLASENA, with its icon and title following secondDraw.
     */
    public void configureDuplaSenaMenu(Menu menu) {
        MenuItem itemSimulate = menu.findItem(R.id.action_simulate_dupla_sena);
        menu.findItem(R.id.action_conferencia_dupla_sena).setVisible(true);
        menu.findItem(R.id.action_filter_data).setVisible(true);

        if(app.getSelectedGame().equals(Lottery.DUPLASENA)) {
            itemSimulate.setVisible(true);
            if(secondDraw) {
                itemSimulate.setIcon(R.drawable.ic_strongman_24);
                itemSimulate.setTitle("2º Sorteio");
            }
            else {
                itemSimulate.setIcon(R.drawable.ic_smile_24);
                itemSimulate.setTitle("1º Sorteio");
            }
        }
        else {
            itemSimulate.setVisible(false);
        }
    }

    /**
     * When MyGamesPanel needs a refresh, the selection is emptied before the menu is built, and a
     * null selection is treated as empty.
     */
    public void updateSelectionMenu(Menu menu) {
        Map<Long, DrawResult> selectedGames = MyGamesPanel.getSelectedGames();
        boolean setItemSelection = MyGamesPanel.getNeedsRefresh();
        if(selectedGames==null) {
            selectedGames = new HashMap<>();
        }
        else if (setItemSelection){
            selectedGames.clear();
        }

        final MenuItem select = menu.findItem(R.id.action_select_games);

        if(MyGamesPanel.getCursorCount()>0) {
            select.setVisible(true);
            if(selectedGames.size()>0 && selectedGames.size()==MyGamesPanel.getCursorCount()) {
                select.setTitle("Desmarcar Todos");
                MyGamesPanel.setSelectionMode(true);
            }
            else if(selectedGames.size()==0) {
                select.setTitle("Marcar Todos");
                MyGamesPanel.setSelectionMode(false);
            }
            else if(MyGamesPanel.getSelectionMode()) {
                select.setTitle("Desmarcar Todos");
            }
            else {
                select.setTitle("Marcar Todos");
            }
        }
        else {
            select.setVisible(false);
        }

        final MenuItem excluir = menu.findItem(R.id.action_delete_game);
        final MenuItem aIncluir = menu.findItem(R.id.action_scroll_to_batch);
        final MenuItem cIncluir = menu.findItem(R.id.action_scroll_to_card);
        final MenuItem checados = menu.findItem(R.id.action_scroll_to_checked);
        final MenuItem naoChecados = menu.findItem(R.id.action_scroll_to_not_checked);
        final MenuItem exportarVolante = menu.findItem(R.id.action_export_volante);
        final MenuItem exportarVolatil = menu.findItem(R.id.action_export_games);
        final MenuItem menuVolatil = menu.findItem(R.id.action_open_file);
        final MenuItem menuVolante = menu.findItem(R.id.action_scroll_to_volante);
        final MenuItem menuCompartilhar = menu.findItem(R.id.action_share);


        boolean gameCanBeShared = false;
        boolean outdatedGames = false;
        boolean filedGames = false;
        boolean futureGames = false;

        // The export, share and manage items need a selection, and adding from one game needs
        // exactly one selected.
        if(!selectedGames.isEmpty())
        {
            exportarVolante.setVisible(true);
            exportarVolatil.setVisible(true);
            menuVolatil.setVisible(false);
            menuCompartilhar.setVisible(true);
            if(selectedGames.size()==1) {
                aIncluir.setVisible(true);
                cIncluir.setVisible(true);
            }
            else{
                aIncluir.setVisible(false);
                cIncluir.setVisible(false);
            }

            final int concursoAtual = app.getContestNumber();
            final int ultimoConcurso = app.getLastContestNumber();
            // Each non-null selected result falls into one category. If the current contest lies
            // between getExtras and getPoints, it is future when the last contest equals getPoints
            // and getNumbersPlayed is 0, and shareable otherwise. Outside that span it is filed
            // when won or when the current contest equals getMatches, and outdated otherwise.
            for(final DrawResult selectedResult: selectedGames.values())
            {
                if(selectedResult!=null) {
                    if(selectedResult.getExtras()<=concursoAtual && concursoAtual<=selectedResult.getPoints()) {
                        if(ultimoConcurso==selectedResult.getPoints() && selectedResult.getNumbersPlayed()==0) {
                            futureGames = true;
                        }
                        else {
                            gameCanBeShared = true;
                        }
                    }
                    else if(selectedResult.isWon() || concursoAtual==selectedResult.getMatches()) {
                        filedGames = true;
                    }
                    else {
                        outdatedGames = true;
                    }
                }
            }

            // checados and excluir need the whole selection to be outdated or future respectively.
            // naoChecados needs shareable or filed games with no outdated or future ones. One
            // outdated game plus one shareable game hides all three.
            checados.setVisible(outdatedGames && !filedGames && !gameCanBeShared && !futureGames);
            naoChecados.setVisible((gameCanBeShared || filedGames) && !outdatedGames && !futureGames);
            excluir.setVisible(futureGames && !gameCanBeShared && !filedGames && !outdatedGames);
            menuVolante.setVisible(true);
        }
        else {
            aIncluir.setVisible(false);
            cIncluir.setVisible(false);
            checados.setVisible(false);
            naoChecados.setVisible(false);
            exportarVolante.setVisible(false);
            exportarVolatil.setVisible(false);
            excluir.setVisible(false);
            menuVolatil.setVisible(true);
            menuVolante.setVisible(false);
            menuCompartilhar.setVisible(false);
        }
    }

    //Interpreta as dezenas e os comandos reconhecidos por voz
    private void processVoiceResults(List<String> results) {
        // Each phrase is scanned for a command word at its end, checked in the order finalizar,
        // consultar, salvar, limpar, gerar, so a phrase yields at most one command. For numbers,
        // non-digits become spaces, pieces are deduplicated, and one- or two-digit pieces from 0
        // to the pool size are kept. "05 12 salvar" gives 5, 12 and salvar.
        final List<Integer> dezenas = new ArrayList<>();
        final Lottery lottery = app.getSelectedGame();
        final Pattern p = Pattern.compile("\\d{1,2}");

        boolean finalizar = false;
        boolean consultar = false;
        boolean salvar = false;
        boolean limpar = false;
        boolean gerar = false;

        for(int i=0;i<results.size();i++)
        {
            String text = results.get(i);
            if(text.toLowerCase().endsWith("finalizar"))
            {
                finalizar = true;
            }
            else if(text.toLowerCase().endsWith("consultar"))
            {
                consultar = true;
            }
            else if(text.toLowerCase().endsWith("salvar"))
            {
                salvar = true;
            }
            else if(text.toLowerCase().endsWith("limpar"))
            {
               limpar = true;
            }
            else if(text.toLowerCase().endsWith("gerar"))
            {
               gerar = true;
            }

            text = text.replaceAll("\\D", " ");
            text = text.replaceAll("\\s+", " ");
            final HashSet<String> parts = new HashSet<>(Arrays.asList(text.split(" ")));
            for(String part: parts)
            {
                if(p.matcher(part).matches())
                {
                    part = part.trim();
                    int number = -1;

                    try {
                        number = Integer.parseInt(part);
                    }
                    catch (Exception e){}

                    if(number>=0 && number<=lottery.getPoolSize()) {
                        dezenas.add(number);
                    }
                }
            }
            Log.i("LOTERIAS_MOBILE", "Texto: " + text);
        }
        String alertMessage = null;

        if(dezenas.size()>0) {
            for(Integer n:dezenas)
            {
                // Each number clicks its grid cell at index n-1, with 0 mapped to index 99, so 7
                // clicks child 6. A missing child is skipped.
                int positionToSelect = n-1;
                if(n==0 || n==100) {
                    positionToSelect = 99;
                }
                final RecyclerView layout = findViewById(R.id.numberGridView);
                CustomButton btn = (CustomButton) layout.getChildAt(positionToSelect);
                if(btn!=null) {
                    // In FECHAMENTO a number is clicked only while the minimum has not been
                    // reached and the cell is not already selected. The first number that fails
                    // either test ends the loop with a toast and a return, so any spoken command
                    // is dropped.
                    if(!BetBuilder.getCurrentMode().equals(GameMode.FECHAMENTO)) {
                        btn.callOnClick();
                    }
                    else if(btn.isSelected() || !BetBuilder.isBelowMinimum()){
                        alertMessage = "O fechamento já está completo";
                        break;
                    }
                    else {
                        btn.callOnClick();
                    }
                }
            }
            if(alertMessage!=null) {
                Toast.makeText(this, alertMessage, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if(finalizar)
        {
            // finalizar ends the loop without restarting recognition, even when other commands
            // were heard in the same session.
            Toast.makeText(this, "Inclusão por voz finalizada", Toast.LENGTH_SHORT).show();
        }
        else{
            // With no command the recognizer is started again, so dictation keeps looping until
            // "finalizar" is spoken. Among the other commands limpar wins, then consultar. gerar
            // in PADRAO only warns, and anything else clicks buttonSave, which covers salvar and
            // gerar in the other modes.
            if(limpar==false && consultar==false && salvar==false && gerar==false) {
                startVoiceRecognition();
            }
            else {
                if(limpar) {
                    final View btnVoiltar = findViewById(R.id.buttonClearNumbers);
                    btnVoiltar.callOnClick();
                }
                else if(consultar) {
                    // consultar acts only in PADRAO and only while the consult button is enabled;
                    // otherwise a toast explains why.
                    if(BetBuilder.getCurrentMode().equals(GameMode.PADRAO)) {
                        final MaterialButton cbtn = findViewById(R.id.button);
                        if(cbtn!=null) {
                            if(cbtn.isEnabled()){
                                cbtn.callOnClick();
                            }
                            else {
                                Toast.makeText(this, "Informe a quantidade mínima de dezenas", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        Toast.makeText(this, "Consulta apenas no modo de inclusão Padrão", Toast.LENGTH_LONG).show();
                    }
                }
                else if(BetBuilder.getCurrentMode().equals(GameMode.PADRAO) && gerar) {
                    Toast.makeText(this, "Geração apenas nos modos Fechamento e Randômico", Toast.LENGTH_LONG).show();
                }
                else {
                    final MaterialButton sbtn = findViewById(R.id.buttonSave);
                    if(sbtn!=null) {
                        if(sbtn.isEnabled()){
                            sbtn.callOnClick();
                        }
                        else {
                            Toast.makeText(this, "Informe a quantidade mínima de dezenas", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

}
