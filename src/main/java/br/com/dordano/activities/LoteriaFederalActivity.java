/*
 * Runs the Federal lottery screen as four tabbed pages (results, my games, new game, statistics)
 * in a ViewPager whose fragments each inflate a layout and post a loader for their page to a
 * shared static Handler. onCreate selects FEDERAL in the shared app object before any page is
 * built, or sends the user to StartActivity when the activity is being restored from saved state.
 * The toolbar holds a lottery spinner that switches to another activity. The options menu is
 * recreated on each tab change. On the games tab its items follow the static selection state kept
 * by MyGamesPanel. The static fields app and handler let the static nested fragment reach the
 * application and the UI thread.
 */
package br.com.dordano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.ConcursoLoadTask;
import br.com.dordano.tasks.ConferenceTask;
import br.com.dordano.tasks.ResultShareTask;

import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoteriaFederalActivity extends AppCompatActivity {
    /**
     * Values set as view tags on the root views of pages 1 to 3; page 4 is tagged with a value of
     * DordaNoActivity.SectionTab instead.
     */
    public enum SectionType {
        RESULTADO, MEUS_JOGOS, NOVO_JOGO, ESTATISTICAS
    }

    /**
     * Static so the static SectionFragment can read it. It is assigned at the start of onCreate,
     * which runs before the pager creates any fragment.
     */
    private static DordaNoApp app;
    /**
     * Created lazily by getHandler; a no-argument Handler binds to the Looper of the thread that
     * creates it.
     */
    private static Handler handler;
    /**
     * Fixed to FEDERAL by the constructor. onCreate uses it to select the game and pick the theme,
     * and showContestPicker passes it to ConferenceTask.
     */
    private Lottery lottery;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    /**
     * Kept from onCreateOptionsMenu; null until the menu is first created, and setControlsEnabled
     * does nothing while it is null.
     */
    private Menu optionsMenu;
    /**
     * Starts from the "pagina" extra and then follows each tab selection; refreshAdBanner hides
     * the banner when it is 2, the new-game tab.
     */
    private int currentPage;

    public LoteriaFederalActivity() {
        lottery = Lottery.FEDERAL;
    }

    /**
     * Static class to handle tab UI and content
     */
    public static class SectionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // section_number is 1 to 4, set by SectionsPagerAdapter.getItem as position + 1.
            int pageNumber = getArguments().getInt("section_number");
            View rootView = null;
            // Read once here and captured only by the page 1 loader.
            Lottery lottery = app.getSelectedGame();

            // Each section number picks a layout and a tag; a number outside 1 to 4 leaves
            // rootView null and no loader is posted.
            if (pageNumber == 1) {
                rootView = inflater.inflate(R.layout.activity_loteria_federal, container, false);
                rootView.setTag(SectionType.RESULTADO);
            } else if (pageNumber == 2) {
                rootView = inflater.inflate(R.layout.activity_myjogos, container, false);
                rootView.setTag(SectionType.MEUS_JOGOS);
            } else if (pageNumber == 3) {
                rootView = inflater.inflate(R.layout.activity_newjogo, container, false);
                rootView.setTag(SectionType.NOVO_JOGO);
            } else if (pageNumber == 4) {
                rootView = inflater.inflate(R.layout.activity_estatisticas, container, false);
                rootView.setTag(DordaNoActivity.SectionTab.ESTATISTICAS);
            }

            final View view = rootView;
            Runnable runnable = null;

            // Each page's loading is posted to the handler instead of run inline, so it runs only
            // after onCreateView has returned the view.
            switch (pageNumber) {
                case 1:
                    runnable = new Runnable() {
                        public void run() {
                            // Loads the results for the current contest into this page's view
                            // context.
                            ConferenceTask conferenceTask = new ConferenceTask(view.getContext(), lottery, app.getCurrentConcurso(), false);
                            conferenceTask.execute();
                        }
                    };
                    break;
                case 2:
                    runnable = new Runnable() {
                        public void run() {
                            // The panel is created only for its effect on the given view; the
                            // instance is not kept.
                            new MyGamesPanel(view);
                        }
                    };
                    break;
                case 3:
                    runnable = new Runnable() {
                        public void run() {
                            // The form is itself a Runnable and is posted once more, so it runs
                            // one handler turn after this runnable.
                            getHandler().post(new BilheteFederalForm(view));
                        }
                    };
                    break;
                case 4:
                    runnable = new Runnable() {
                        public void run() {
                            // The cast needs the inflated view's context to be this activity,
                            // which hosts the pager.
                            LoteriaFederalActivity context = (LoteriaFederalActivity)view.getContext();
                            new EstatisticasLoader(context, null, TipoEstatistica.ATRASOS_OCORRENCIAS, false).start();
                        }
                    };
                    break;
            }

            // runnable stays null only for a section number outside 1 to 4.
            if (runnable != null) {
                getHandler().post(runnable);
            }

            return view;
        }
    }

    /**
     * Pager adapter supplying the four section fragments
     */
    private static class SectionsPagerAdapter extends FragmentPagerAdapter {
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment with its section number; FragmentPagerAdapter calls getItem only
            // when no fragment for the position is already held by the FragmentManager.
            Fragment fragment = new SectionFragment();
            Bundle args = new Bundle();

            // Maps pager position 0 to 3 onto section numbers 1 to 4, e.g. position 2 becomes 3
            // and shows the new-game form.
            args.putInt("section_number", position + 1);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the four section numbers handled in onCreateView.
            return 4;
        }

        /**
         * Because of this, notifyDataSetChanged in onActivityResult makes the pager take down and
         * re-add every page, so each page's onCreateView runs again and reposts its loader.
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: pages are always recreated
            return -2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tabs carry no text; setTabIcons gives them icons instead.
            return "";
        }
    }

    /**
     * Handles toolbar spinner controlling lottery switch
     */
    private void setupLotterySpinner() {
        // The game that was selected when the spinner was set up; compared with each later pick.
        final Lottery current = app.getSelectedGame();

        // The order comes from the "ordem_loterias" config as enum names separated by commas;
        // whitespace is stripped first, so "MEGASENA, QUINA" becomes ["MEGASENA", "QUINA"].
        String rawOrder = app.getDbHelper().getConfig("ordem_loterias");
        String processedOrder = rawOrder.replaceAll("\\s+", "");
        String[] ordenadas = processedOrder.split(",");

        final List<Lottery> loterias = new ArrayList<>();
        // loterias and nomeLoterias are parallel: index i of the spinner is loterias.get(i),
        // labelled with nomeLoterias[i].
        String[] nomeLoterias = new String[ordenadas.length];
        Map<String, String> settings = app.loadGameSettings(false);

        for (int i = 0; i < ordenadas.length; i++) {
            // Lottery.valueOf throws IllegalArgumentException for a name that is not an enum
            // constant.
            Lottery lottery = Lottery.valueOf(ordenadas[i]);
            loterias.add(lottery);
            // Display name looked up by the lottery code in the game settings map; a missing code
            // gives a null label.
            nomeLoterias[i] = settings.get(lottery.getCode());
        }

        AppCompatSpinner spinner = toolbar.findViewById(R.id.spinner_loterias);
        ArrayAdapter<String> lotteryAdapter = new ArrayAdapter<>(this, R.layout.spinner_selected_item, nomeLoterias);
        lotteryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(lotteryAdapter);

        // Shows the current game as selected; its index is its position in the configured order.
        int indiceLoteria = loterias.indexOf(current);
        spinner.setSelection(indiceLoteria);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Lottery selected = loterias.get(position);

                // The Spinner also reports the initial selection; since that equals current, the
                // callback does nothing then and only a real change switches screens.
                if (!selected.equals(current)) {
                    Intent returnIntent;

                    // The choice is stored in the app and the games selection and bolão filter are
                    // cleared before the next activity reads them.
                    app.selectGame(selected);
                    resetSelection(true);

                    // LOTECA and LOTOGOL open LoteriaEsportivaActivity on its first page. Every
                    // other lottery goes to DordaNoActivity.
                    if (selected.equals(Lottery.LOTECA) || selected.equals(Lottery.LOTOGOL)) {
                        returnIntent = new Intent(LoteriaFederalActivity.this, LoteriaEsportivaActivity.class);
                        returnIntent.putExtra("pagina", 0);
                    } else {
                        returnIntent = new Intent(LoteriaFederalActivity.this, DordaNoActivity.class);
                        // Other lotteries open on the same tab index this screen is showing.
                        returnIntent.putExtra("pagina", viewPager.getCurrentItem());
                    }

                    // With CLEAR_TOP, if the target activity is already in the task, the
                    // activities above it are closed; finish then removes this one too.
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows a list of options; the chosen one is stored and the results and games are reloaded
     */
    private void showContestPicker() {
        final List<Map<String, String>> lista = app.getDbHelper().listBoloes(app.getSelectedGame());
        if (lista.size() > 1) {
            // Add "Todos" option when there is more than one entry
            Map<String, String> todos = new HashMap<>();
            todos.put("_id", "0");
            todos.put("nome", "Todos");

            lista.add(0, todos);
        }

        // Shows the "nome" value of each map in the list row's text view.
        SimpleAdapter adapter = new SimpleAdapter(this, lista,
                android.R.layout.simple_list_item_1, new String[]{"nome"},
                new int[]{android.R.id.text1});

        // The decor view is only a parent for layout parameters; attachToRoot is false, so the
        // dialog owns the view.
        View dialogView = getLayoutInflater().inflate(R.layout.lista, (ViewGroup) LoteriaFederalActivity.this.getWindow().getDecorView(), false);
        ListView listView = dialogView.findViewById(R.id.list);
        listView.setAdapter(adapter);

        final AlertDialog dialog = new MaterialAlertDialogBuilder(LoteriaFederalActivity.this, R.style.AlertDialogCustom)
                .setTitle("Selecione uma opção")
                .setView(dialogView)
                .create();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                String contestKey = lista.get(position).get("_id");
                app.setBolaoFilter(Integer.parseInt(contestKey));

                // The activity's content view serves as the task's context and as the root for
                // rebuilding the games panel.
                final View decorView = LoteriaFederalActivity.this.getWindow().getDecorView().findViewById(android.R.id.content);

                // Results are reloaded with the new filter at once, and the games panel is rebuilt
                // on a later handler turn.
                ConferenceTask conferenceTask = new ConferenceTask(decorView.getContext(), lottery, app.getCurrentConcurso(), false);
                conferenceTask.execute();

                getHandler().post(new Runnable() {
                    public void run() {
                        new MyGamesPanel(decorView);
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Returns handler for UI thread
     *
     * @return handler
     */
    public static Handler getHandler() {
        // The first caller decides the Looper; callers here run on the UI thread.
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    /**
     * Sets tab icons
     */
    private void setTabIcons() {
        // tabLayout is null until onCreate sets it. Icons go by index: 0 results, 1 my games, 2
        // new game, 3 statistics; any further tab is left unchanged.
        if (tabLayout != null) {
            // Iterate over all tabs and set the icon
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);

                if (i == 0) {
                    tab.setIcon(R.drawable.tab_results_icon_selector);
                } else if (i == 1) {
                    tab.setIcon(R.drawable.tab_mygames_icon_selector);
                } else if (i == 2) {
                    tab.setIcon(R.drawable.tab_newgame_icon_selector);
                } else if (i == 3) {
                    tab.setIcon(R.drawable.tab_stats_icon_selector);
                }
            }
        }
    }

    /**
     * Returns whether WhatsApp is installed on this device
     *
     * @return WhatsApp is installed
     */
    private boolean isWhatsAppInstalled() {
        // Returns false at once when no PackageManager is available.
        PackageManager pm = getPackageManager();

        if (pm == null) {
            return false;
        }

        boolean whatsAppInstalled = false;

        // getPackageInfo throws NameNotFoundException for a package that is not installed; the
        // regular package is checked first, then the business one, and either one yields true.
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            whatsAppInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            whatsAppInstalled = false;
        }

        if (!whatsAppInstalled) {
            try {
                pm.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                whatsAppInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                whatsAppInstalled = false;
            }
        }

        return whatsAppInstalled;
    }

    /**
     * Opens ConsultaDezenasActivity with the numbers of the first selected game
     */
    public void openConsultaDezenas() {
        // Takes the first key the selection map's iterator returns; with several games selected,
        // which one that is depends on the map's iteration order. It needs at least one selected
        // game, as next() on an empty key set throws NoSuchElementException.
        Long selectedId = MyGamesPanel.getSelectedGames().keySet().iterator().next();
        // The game's title and joined numbers are read from the database by its id and passed to
        // the query screen.
        Bet selectedGame = app.getDbHelper().findJogoBolao(app.getSelectedGame(), selectedId);

        Intent intent = new Intent(this, ConsultaDezenasActivity.class);
        intent.putExtra("nome_jogo", selectedGame.getTitle());
        intent.putExtra("dezenas_consulta", selectedGame.joinNumbers());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_to_left, R.anim.slide_left_to_right_out);
    }

    /**
     * Shows the options to share the result
     *
     * @param v current view
     */
    public void showShareDialog(View v) {
        // Index 0 shares to WhatsApp and index 1 goes to the e-mail target, each with the current
        // bolão filter, so the shared results match the filtered ones.
        final CharSequence[] options = {"WhatsApp", "Outra opção"};

        MaterialAlertDialogBuilder shareDialogBuilder = new MaterialAlertDialogBuilder(v.getContext(), R.style.AlertDialogCustom)
                .setTitle("Compartilhar Resultado")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (which == 0) {
                            new ResultShareTask(LoteriaFederalActivity.this, ResultShareTask.ShareTarget.WHATSAPP,
                                    app.getBolaoFilter()).execute();
                        } else if (which == 1) {
                            new ResultShareTask(LoteriaFederalActivity.this, ResultShareTask.ShareTarget.EMAIL,
                                    app.getBolaoFilter()).execute();
                        }
                    }
                });

        shareDialogBuilder.show();
    }

    /**
     * Returns the section view pager
     *
     * @return view pager
     */
    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Reloads ad banner or hides it
     */
    public void refreshAdBanner() {
        // Nothing happens when ads are off. Otherwise the banner shows on every tab except index
        // 2, e.g. moving to the new-game tab sets show to false.
        if (app.getAdsEnabled()) {
            LinearLayout adLayout = findViewById(R.id.ad_layout);

            if (adLayout != null) {
                boolean show = currentPage != 2;
                app.setBannerVisible(adLayout, show);
            }
        }
    }

    /**
     * Enables or disables the lottery spinner and every menu item together; before the menu exists
     * this does nothing.
     */
    public void setControlsEnabled(boolean enabled) {
        if (optionsMenu != null) {
            AppCompatSpinner lotterySpinner = toolbar.findViewById(R.id.spinner_loterias);
            lotterySpinner.setEnabled(enabled);

            int menuItems = optionsMenu.size();

            for (int i = 0; i < menuItems; i++) {
                MenuItem item = optionsMenu.getItem(i);
                item.setEnabled(enabled);
            }
        }
    }

    /**
     * Updates menu items for games tab
     *
     * @param menu app menu
     */
    public void updateMenuItems(Menu menu) {
        // Works on the shared selection map from MyGamesPanel; when a refresh is pending the map
        // is cleared in place, so every holder of that map sees it empty.
        Map<Long, DrawResult> selectedGames = MyGamesPanel.getSelectedGames();
        boolean forceReset = MyGamesPanel.getNeedsRefresh();

        if (selectedGames == null) {
            selectedGames = new HashMap<Long, DrawResult>();
        } else if (forceReset) {
            selectedGames.clear();
        }

        // Select or deselect all option
        MenuItem selectAll = menu.findItem(R.id.action_marcar_todos);

        if (MyGamesPanel.getCursorCount() > 0) {
            selectAll.setVisible(true);

            if (selectedGames.size() > 0 && selectedGames.size() == MyGamesPanel.getCursorCount()) {
                selectAll.setTitle("Desmarcar Todos");
                MyGamesPanel.setSelectionMode(true);
            } else if (selectedGames.size() == 0) {
                selectAll.setTitle("Marcar Todos");
                MyGamesPanel.setSelectionMode(false);
            } else {
                if (MyGamesPanel.getSelectionMode()) {
                    selectAll.setTitle("Desmarcar Todos");
                } else {
                    selectAll.setTitle("Marcar Todos");
                }
            }
        } else {
            selectAll.setVisible(false);
        }

        // Hide all other menu items
        MenuItem menuSpinner = menu.findItem(R.id.action_meus_jogos);
        menuSpinner.setVisible(false);
        MenuItem menuGameNumbers = menu.findItem(R.id.action_jogo_dezenas);
        menuGameNumbers.setVisible(false);
        MenuItem menuEdit = menu.findItem(R.id.action_editar_jogo);
        menuEdit.setVisible(false);
        MenuItem menuAssociations = menu.findItem(R.id.action_associacoes);
        menuAssociations.setVisible(false);
        MenuItem menuGames = menu.findItem(R.id.action_associados_jogos);
        menuGames.setVisible(false);
        MenuItem menuAssociationDelete = menu.findItem(R.id.action_apagar_associacoes);
        menuAssociationDelete.setVisible(false);

        MenuItem menuAssociateItem = menu.findItem(R.id.action_associar_jogos);
        MenuItem menuDisassociateItem = menu.findItem(R.id.action_desassociar_jogos);
        MenuItem menuDeleteItem = menu.findItem(R.id.action_apagar_jogos);

        if (!selectedGames.isEmpty()) {
            int currentContest = app.getContestNumber();
            boolean showAssociate = true;
            boolean showDisassociate = true;

            // The last game visited decides whether associate or disassociate is shown
            for (Long selectedId : selectedGames.keySet()) {
                DrawResult selectedGame = selectedGames.get(selectedId);
                // A game counts for disassociation when isWon is true or its matches value equals
                // the current contest number; any other game counts for association.
                boolean plainGame = selectedGame.isWon();

                if (plainGame || currentContest == selectedGame.getMatches()) {
                    showAssociate = false;
                    showDisassociate = true;
                } else {
                    showAssociate = true;
                    showDisassociate = false;
                }
            }

            // With a selection, exactly one of associate and disassociate is visible, and delete
            // is always visible.
            menuAssociateItem.setVisible(showAssociate);
            menuDisassociateItem.setVisible(showDisassociate);
            menuDeleteItem.setVisible(true);
        } else {
            menuAssociateItem.setVisible(false);
            menuDisassociateItem.setVisible(false);
            menuDeleteItem.setVisible(false);
        }
    }

    /**
     * Resets MyGamesPanel selections and filters
     *
     * @param invalidate invalidates menu
     */
    public void resetSelection(boolean invalidate) {
        getIntent().setAction(null);

        // A new map is assigned, not the old one cleared, so code still holding the old map keeps
        // its contents.
        MyGamesPanel.setSelectedGames(new HashMap<Long, DrawResult>());
        MyGamesPanel.setSelectionMode(false);
        MyGamesPanel.setNeedsRefresh(true);
        app.setBolaoFilter(0);

        // Passing false lets onCreate reset state before the menu exists.
        if (invalidate) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Refreshes the pager when request 101 or 105 returns RESULT_OK
     *
     * @param requestCode request code
     * @param resultCode  RESULT_OK/RESULT_CANCELED
     * @param data        intent data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 101 and 105 with RESULT_OK rebuild every page through
        // notifyDataSetChanged, which also reapplies tab icons via the adapter observer; other
        // codes and cancelled results change nothing here.
        if (resultCode == RESULT_OK && requestCode == 101) {
            getViewPager().getAdapter().notifyDataSetChanged();
        } else if (resultCode == RESULT_OK && requestCode == 105) {
            getViewPager().getAdapter().notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app is set and FEDERAL selected before the fragments that read getSelectedGame are
        // created.
        app = (DordaNoApp) getApplication();
        app.selectGame(lottery);

        // When the system recreates this activity from saved state, it restarts at StartActivity
        // and finishes instead of restoring the pages.
        if (savedInstanceState != null) {
            startActivity(new Intent(this, StartActivity.class));
            finish();
        } else {
            // The theme must be set before setContentView so the inflated views use it.
            setTheme(lottery.getLabelRes());
            setContentView(R.layout.activity_loteria_mobile);

            Intent intent = getIntent();
            currentPage = intent.getIntExtra("pagina", 0);
            // The menu does not exist yet, so it is not invalidated.
            resetSelection(false);

            toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_white);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            // Spinner setup is posted to run on a later handler turn, after onCreate returns.
            getHandler().post(new Runnable() {
                public void run() {
                    setupLotterySpinner();
                }
            });

            SectionsPagerAdapter sectionsPagerAdapter =
                    new SectionsPagerAdapter(getSupportFragmentManager());

            // TabLayout rebuilds its tabs from the adapter when the data set changes, which drops
            // the icons, so they are set again on each change.
            sectionsPagerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    setTabIcons();
                }
            });

            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(sectionsPagerAdapter);
            // A limit of 3 with four pages keeps all pages alive from any position, so all four
            // fragments are created and each posts its loader.
            viewPager.setOffscreenPageLimit(3);
            // Opens on the tab from the "pagina" extra, e.g. 1 opens My Games.
            viewPager.setCurrentItem(currentPage);

            tabLayout = findViewById(R.id.tabs);
            // Tabs take their count and titles from the pager's adapter.
            tabLayout.setupWithViewPager(viewPager);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab p1) {
                    // The menu is rebuilt later and reads the pager's current item; currentPage is
                    // updated before refreshAdBanner, which reads it.
                    invalidateOptionsMenu();
                    currentPage = p1.getPosition();

                    refreshAdBanner();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab p1) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab p1) {
                }
            });

            setTabIcons();

            // The banner and interstitial are loaded only when ads are enabled.
            if (app.getAdsEnabled()) {
                app.loadBanner(this);
                app.showInterstitial(this);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for setControlsEnabled.
        optionsMenu = menu;

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_loteria_mobile_actions, menu);

        // Tab 0 gets the previous and results actions, plus next only while the current contest is
        // below the last one; e.g. contest 5700 of 5701 shows next, 5701 of 5701 hides it. Tab 1
        // gets the game query item and the selection-driven items; other tabs get no visibility
        // changes here.
        int currentTab = getViewPager().getCurrentItem();

        if (currentTab == 0) {
            MenuItem menuResultPrevious = optionsMenu.findItem(R.id.action_resultados_previous);
            menuResultPrevious.setVisible(true);

            MenuItem menuResultNext = optionsMenu.findItem(R.id.action_resultados_next);
            menuResultNext.setVisible(app.getCurrentConcurso().getCon() < app.getLastContestNumber());

            MenuItem menuResultActions = optionsMenu.findItem(R.id.action_resultados);
            menuResultActions.setVisible(true);
        } else if (currentTab == 1) {
            MenuItem menuSpinner = optionsMenu.findItem(R.id.action_consultar_jogo);
            menuSpinner.setVisible(true);

            updateMenuItems(menu);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad view is taken as the first child of the ad layout and destroyed before the
        // activity goes.
        if (app.getAdsEnabled()) {
            LinearLayout adLayout = findViewById(R.id.ad_layout);

            if (adLayout != null && adLayout.getChildAt(0) != null) {
                AdView adView = (AdView) adLayout.getChildAt(0);

                if (adView != null) {
                    adView.destroy();
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The content view is the root passed to the MyGamesPanel actions and the share dialog.
        View v = getWindow().getDecorView().findViewById(android.R.id.content);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_associar_jogos:
                MyGamesPanel.showAssociationOptions(v, true);
                break;
            case R.id.action_apagar_jogos:
                MyGamesPanel.showDeleteDialog(v);
                break;
            case R.id.action_desassociar_jogos:
                MyGamesPanel.showDisassociateDialog(v);
                break;
            case R.id.action_marcar_todos:
                MyGamesPanel.updateSelectionView(app, v);
                break;
            case R.id.action_resultados_whatsapp:
                // Uses WhatsApp intent if available, else go through e-mail
                if (isWhatsAppInstalled()) {
                    showShareDialog(v);
                } else {
                    new ResultShareTask(this, ResultShareTask.ShareTarget.EMAIL,
                            app.getBolaoFilter()).execute();
                }

                break;
            case R.id.action_resultados:
                showContestPicker();
                break;
            case R.id.action_resultados_next:
                // Next loads only up to the last contest number and otherwise shows a toast.
                int nextResult = app.getCurrentConcurso().getCon() + 1;

                if (nextResult <= app.getLastContestNumber()) {
                    new ConcursoLoadTask(this, nextResult, false).execute();
                } else {
                    Toast.makeText(this, "Este é o concurso mais recente", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.action_resultados_previous:
                int previousResult = app.getCurrentConcurso().getCon() - 1;

                // At contest 1 the previous number is 0, so nothing is loaded.
                if (previousResult > 0) {
                    new ConcursoLoadTask(this, previousResult, false).execute();
                }

                break;
            case R.id.action_avaliar:
                ResultadoConferenciaHelper.showSearchDialog(this);
                break;
            case R.id.action_contest_right:
                showContestPicker();
                break;
            default:
                break;
        }

        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Override
    protected void onPause() {
        refreshAdBanner();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAdBanner();

        // Keeps the soft keyboard hidden each time the screen comes back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Returns to ConcursosActivity when back button is pressed
     */
    @Override
    public void onBackPressed() {
        // Back always goes to ConcursosActivity, clearing any activities above it, and this
        // activity finishes.
        Intent menuIntent = new Intent(this, ConcursosActivity.class);
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menuIntent);

        finish();

        overridePendingTransition(R.anim.slide_left_to_right_in,
                R.anim.slide_left_to_right_out);

        super.onBackPressed();
    }
}
