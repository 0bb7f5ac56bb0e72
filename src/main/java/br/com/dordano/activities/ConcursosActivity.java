/*
 * Lists lottery contests in a single-column RecyclerView and lets the user reorder them by drag,
 * pick a sort criterion and reach other screens through a navigation drawer. The sort criterion
 * and the manual order are stored as the config values ordenacao_loterias and ordem_loterias
 * through the application's database helper. updateSortLabel runs from onResume and after every
 * sort change; it refreshes the label and starts ConcursosLoadTask, while the public showContests
 * installs a new adapter. Backup export and import go through system pickers whose results return
 * to onActivityResult under request codes 111 and 1. onCreate also drives a legal notice, a
 * periodic rating prompt and an interstitial ad.
 */
package br.com.dordano.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.ConcursoAdapter;
import br.com.dordano.adapter.MenuAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.ConcursoInfo;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.ConcursosLoadTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConcursosActivity extends AppCompatActivity {

    private DrawerLayout drawer;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * Label of the drawer entry tapped while the drawer was open. It is reset to null whenever the
     * drawer opens and is acted on in onDrawerClosed.
     */
    private String selectedMenuItem;

    /**
     * onMove swaps entries of this list in place, and the order written to config is read from it.
     */
    private List<ConcursoInfo> contests;

    /**
     * Set in onCreate from config or defaulted to PADRAO; updateSortLabel also falls back to
     * PADRAO if it is null.
     */
    private SortOrder sortOrder;

    private DordaNoApp app;

    /**
     * Name built when export is confirmed. It is kept here until the document creation result
     * reaches onActivityResult.
     */
    private String backupFileName;

    /**
     * The label of each criterion is what the sort dialog shows. The constant name is what gets
     * stored in config and read back with valueOf.
     */
    public enum SortOrder {

        PADRAO("Ordem Personalizada"),
        MAIOR_PREMIACAO("Estimativa de Prêmio"),
        PROXIMOS_SORTEIOS("Próximos Sorteios"),
        MAIS_JOGOS_ASSOCIADOS("Quantidade de Jogos Associados");

        private String label;

        SortOrder(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Offers only the criteria other than the current one, so dialog indices refer to the reduced
     * list. With PADRAO current, the items are the other three constants in declaration order, and
     * tapping index 0 selects MAIOR_PREMIACAO. The choice is saved by constant name, and
     * updateSortLabel then reloads the list.
     */
    private void showSortDialog() {

        List<SortOrder> sortOrders = new ArrayList<>(Arrays.asList(SortOrder.values()));

        sortOrders.remove(this.sortOrder);

        CharSequence[] items = new CharSequence[sortOrders.size()];

        for (int i = 0; i < sortOrders.size(); i++) {
            items[i] = sortOrders.get(i).getLabel();
        }

        MaterialAlertDialogBuilder alertDialog =
                new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog);

        ((MaterialAlertDialogBuilder) alertDialog.setTitle("Ordenar por...")).

                setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        sortOrder = sortOrders.get(item);
                        app.getDbHelper().setConfig("ordenacao_loterias", sortOrder.toString());
                        updateSortLabel();
                    }
                }).

                show();
    }

    /**
     * Index 0 leads to the export confirmation; any other index opens the file picker for import.
     */
    private void showBackupDialog() {

        CharSequence[] items = new CharSequence[]{"Exportar para arquivo", "Importar do arquivo"};

        MaterialAlertDialogBuilder alertDialog =
                new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog);

        ((MaterialAlertDialogBuilder) alertDialog.setTitle("Selecione...")).

                setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            exportBackup();
                        } else {
                            pickBackupFile();
                        }
                    }
                }).

                show();
    }

    /**
     * Adds drag reordering to the contest list. The swipe callback is left empty.
     */
    private void setupDragSorting() {

        RecyclerView recyclerView = this.findViewById(R.id.rv_concursos);

        ItemTouchHelper.Callback callback =
                new ItemTouchHelper.Callback() {
                    @Override
                    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                 @NonNull RecyclerView.ViewHolder viewHolder) {
                        return ItemTouchHelper.Callback.makeFlag(2, 51);
                    }

                    @Override
                    public boolean onMove(@NonNull RecyclerView recyclerView,
                                     @NonNull RecyclerView.ViewHolder viewHolder,
                                     @NonNull RecyclerView.ViewHolder target) {

                        // Swaps the two entries in contests, then tells the adapter about the
                        // move.
                        Collections.swap(contests, viewHolder.getAdapterPosition(), target.getAdapterPosition());

                        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                        List<String> lotteries = new ArrayList<>();

                        for (ConcursoInfo concursoInfo : contests) {
                            lotteries.add(concursoInfo.getLoteria().toString());
                        }

                        // List.toString gives a string such as [A, B]; stripping the brackets
                        // leaves A, B. restoreOrder later splits this on commas and trims each
                        // piece to read it back.
                        String lotteriesOrderStr = lotteries.toString().replace("[", "").replace("]", "");

                        // The whole order is rewritten on each single-step move, so a drag across
                        // several rows saves several times.
                        app.getDbHelper().setConfig("ordem_loterias", lotteriesOrderStr);

                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // Não iremos deslizar nenhum item
                    }
                };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Whatever the sort order, every call ends by starting a new ConcursosLoadTask. The label is
     * updated only if the view exists in the current layout.
     */
    private void updateSortLabel() {
        TextView txtOrderLabel = this.findViewById(R.id.txtOrderLabel);


        if (this.sortOrder == null) {
            this.sortOrder = SortOrder.PADRAO;
        }

        if (txtOrderLabel != null) {
            txtOrderLabel.setText("Ordenado por: " + this.sortOrder.getLabel());
        }

        this.loadContests();
    }

    private void showInfoDialog(boolean warnings, String message) {

        // warnings only selects the title. Because the dialog is not cancelable, it closes only
        // through Fechar.
        new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)
                .setMessage(message)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_menu_info_details)
                .setTitle(warnings ? "Aviso" : "Informativo")

                .setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showLegalNotice() {

        // Not cancelable, so only Entendi closes it. That button stores ok under AVISO_LEGAL,
        // which onCreate checks to stop showing this notice and to allow the interstitial.
        new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)

                .setTitle("Aviso Legal")

                .setMessage(R.string.aviso_legal)

                .setCancelable(false)

                .setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.getDbHelper().setConfig("AVISO_LEGAL", "ok");
                        dialog.dismiss();
                    }
                })

                .show();
    }

    private void setupDrawer() {

        this.drawer = this.findViewById(R.id.drawer_layout);

        this.drawer.setDrawerShadow(R.drawable.heart, Gravity.START);

        boolean tabletSize = this.app.getResources().getBoolean(R.bool.isTablet);

        // The drawer takes half the screen width on tablets and 80% elsewhere. For example, a
        // phone 1080 px wide gives (int)(1080 * 0.80) = 864 px.
        double widthPercentage = tabletSize ? 0.50 : 0.80;

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();

        int width = (int) (metrics.widthPixels * widthPercentage);

        ListView drawerList = this.findViewById(R.id.left_drawer);

        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawerList.getLayoutParams();

        layoutParams.width = width;

        drawerList.setLayoutParams(layoutParams);

        List<String> menuItems = new ArrayList<String>();

        // Position 0 is a header row, and the click listener ignores it.
        menuItems.add("Cabecalho");

        menuItems.add("Configurações");

        menuItems.add("Backup");

        menuItems.add("Gerenciar Bolões");

        menuItems.add("Remover Propagandas");

        menuItems.add("Ajuda");

        menuItems.add("Avaliar");

        menuItems.add("Compartilhar");

        MenuAdapter menuAdapter = new MenuAdapter(this, R.layout.menu_item, menuItems);

        drawerList.setAdapter(menuAdapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only records the label and closes the drawer. The matching action runs in
                // onDrawerClosed once the drawer is fully closed.
                if (position > 0) {
                    selectedMenuItem = (String) parent.getAdapter().getItem(position);
                    drawer.closeDrawers();
                }
            }

        });

        this.drawerToggle = new ActionBarDrawerToggle(
                this,
                this.drawer,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                selectedMenuItem = null;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Dispatches on substring matches against the recorded label, checked in this
                // order; for example, Gerenciar matches Gerenciar Bolões. Closing the drawer
                // without a tap leaves selectedMenuItem null, so nothing happens.
                if (selectedMenuItem != null) {
                    if (selectedMenuItem.contains("Remover Propagandas")) {
                        Intent intent = new Intent(ConcursosActivity.this, AssinaturaActivity.class);
                        ConcursosActivity.this.startActivity(intent);
                        ConcursosActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
                    } else if (selectedMenuItem.contains("Configurações")) {
                        Intent intent = new Intent(ConcursosActivity.this, ConfiguracoesActivity.class);
                        ConcursosActivity.this.startActivity(intent);
                        ConcursosActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);

                    } else if (selectedMenuItem.contains("Backup")) {
                        ConcursosActivity.this.showBackupDialog();
                    } else if (selectedMenuItem.contains("Gerenciar")) {
                        Intent intent = new Intent(ConcursosActivity.this, BolaoActivity.class);
                        ConcursosActivity.this.startActivity(intent);
                        ConcursosActivity.this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_left);
                    } else if (selectedMenuItem.contains("Ajuda")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The intent targets the YouTube app package explicitly. If no
                            // activity can handle it, startActivity throws and the toast asks the
                            // user to install the app.
                            intent.setPackage("com.google.android.youtube");
                            intent.setData(Uri.parse("https://www.youtube.com/channel/UCexamplechannel0000000"));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ConcursosActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ConcursosActivity.this, "Por favor, instale o Youtube para ver este canal", Toast.LENGTH_SHORT).show();
                        }
                    } else if (selectedMenuItem.contains("Avaliar")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setPackage("com.android.vending");
                            // The store page is built from this app's own package name. If the
                            // store app cannot be started, a toast is shown.
                            String link = "https://play.google.com/store/apps/details?id=" + ConcursosActivity.this.getPackageName();
                            intent.setData(Uri.parse(link));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ConcursosActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(ConcursosActivity.this, "Por favor, instale o Google Play", Toast.LENGTH_SHORT).show();
                        }
                    } else if (selectedMenuItem.contains("Compartilhar")) {
                        try {
                            String link = "https://play.google.com/store/apps/details?id=br.com.dordano";
                            // Shares a fixed store link through the system chooser. An exception
                            // here is caught and no message is shown.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Loterias Mobile");
                            intent.putExtra(Intent.EXTRA_TEXT, "Baixe agora o Loterias Mobile!\n\n" + link);
                            ConcursosActivity.this.startActivity(Intent.createChooser(intent, "Escolha uma opção"));
                        } catch (Exception e) {
                        }
                    }
                }

            }

        };

        // Registering the toggle delivers the open and close callbacks above to it.
        this.drawer.addDrawerListener(this.drawerToggle);

    }

    private void loadContests() {
        ConcursosLoadTask loadTask = new ConcursosLoadTask(this);
        loadTask.execute();
    }

    private void confirmImport(String uri) {

        Uri selectedUri = Uri.parse(uri);

        String fileType = this.getContentResolver().getType(selectedUri);

        if (fileType != null && (fileType.equals("*/*") || fileType.equals("application/octet-stream"))) {
            new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)
                    .setTitle("Importação de Backup")
                    .setMessage("\nDeseja realmente importar o Backup?\n\nTodos os dados existentes no aplicativo serão apagados antes da restauração.\n")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConcursosActivity.this.app.importBackup(ConcursosActivity.this, uri);
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Toast.makeText(this, "Selecione o arquivo de backup LMOB", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On confirmation, the file name backup_<yyyyMMdd>.lmob is built from the current date and
     * kept in backupFileName. createDocument is then called with request code 111, and
     * onActivityResult pairs that code with the returned URI and this name.
     */
    public void exportBackup() {

        new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)
                .setTitle("Exportação de Backup")
                .setMessage("\nDeseja exportar o Backup?\n")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

                        String dateStr = dateFormat.format(new Date());

                        ConcursosActivity.this.backupFileName = String.format("backup_%s.lmob", dateStr);

                        ConcursosActivity.this.app.createDocument(ConcursosActivity.this, backupFileName, "*/*", 111);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Keeps the saved manual order and appends each Lottery constant not yet in it, in declaration
     * order. For example, a saved A, B with constants A, B and C becomes A, B, C. The merged
     * string is written back, and updateSortLabel reloads the list.
     */
    private void restoreOrder() {

        String savedOrder = this.app.getDbHelper().getConfig("ordem_loterias");

        List<String> lotteries = new ArrayList<>();

        if (savedOrder != null) {
            String[] itens = savedOrder.split(",");
            for (String item : itens) {
                lotteries.add(item.trim());
            }
        }

        for (Lottery lottery : Lottery.values()) {
            if (!lotteries.contains(lottery.toString())) {
                lotteries.add(lottery.toString());
            }
        }

        String lotteriesOrderStr = lotteries.toString().replace("[", "").replace("]", "");

        this.app.getDbHelper().setConfig("ordem_loterias", lotteriesOrderStr);

        this.updateSortLabel();
    }

    /**
     * The RATING_DIALOG counter in this activity's private preferences starts at 1 and goes up by
     * one on each call; 0 means the prompt never shows again. The dialog appears when the value
     * read is a multiple of 10: the first call reads 1 and stores 2, and the tenth call reads 10
     * and shows it. Reading 100 stores 0 instead of 101, so that showing is the last.
     */
    private void showRatingDialog() {

        SharedPreferences stats = this.getPreferences(Context.MODE_PRIVATE);

        int start = stats.getInt("RATING_DIALOG", 1);

        if (start > 0) {

            SharedPreferences.Editor statsEditor = stats.edit();

            int next = start + 1;

            if (next > 100) {
                next = 0;
            }

            statsEditor.putInt("RATING_DIALOG", next);
            statsEditor.apply();

            if (start % 10 == 0) {

                final View contentView = View.inflate(this, R.layout.rating_dialog, null);

                final ImageView icon = contentView.findViewById(R.id.imgIcon);

                final TextView message = contentView.findViewById(R.id.txtMessage);

                final AppCompatRatingBar ratingBar = contentView.findViewById(R.id.ratingBar);

                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                        // Maps the star value to an icon and message in one-star bands; 0 and 1
                        // share the lowest band.
                        if (rating <= 1) {
                            icon.setImageResource(R.drawable.rating_vtf);
                            message.setText("Poxa vida!");

                        } else if (rating > 1 && rating <= 2) {
                            icon.setImageResource(R.drawable.rating_tf);
                            message.setText("Que pena...");

                        } else if (rating > 2 && rating <= 3) {
                            icon.setImageResource(R.drawable.rating_f);
                            message.setText("Tudo bem");

                        } else if (rating > 3 && rating <= 4) {
                            icon.setImageResource(R.drawable.rating_g);
                            message.setText("Que bom!");

                        } else if (rating > 4 && rating <= 5) {
                            icon.setImageResource(R.drawable.rating_vg);
                            message.setText("Uau! Muito Obrigado!");
                        }
                    }
                });

                new MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)
                        .setView(contentView)
                        .setCancelable(false)
                        .setPositiveButton("Avaliar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Avaliar sets the counter to 0 so the prompt never returns, then
                                // opens the store page.
                                SharedPreferences.Editor statsEditor = stats.edit();
                                statsEditor.putInt("RATING_DIALOG", 0);
                                statsEditor.apply();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setPackage("com.android.vending");
                                String link = "https://play.google.com/store/apps/details?id=" + ConcursosActivity.this.getPackageName();
                                intent.setData(Uri.parse(link));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ConcursosActivity.this.startActivity(intent);
                                dialog.dismiss();
                            }
                        })
                        .setNeutralButton("Fechar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Fechar stops future prompts only if the user picked some stars.
                                // With 0 stars, the counter keeps counting toward the next prompt.
                                if (ratingBar.getRating() > 0) {
                                    SharedPreferences.Editor statsEditor = stats.edit();
                                    statsEditor.putInt("RATING_DIALOG", 0);
                                    statsEditor.apply();
                                }
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    public List<ConcursoInfo> getContests() {
        return contests;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void pickBackupFile() {

        Toast.makeText(this, "Localize o arquivo LMOB", Toast.LENGTH_LONG).show();

        Intent intent = new Intent();

        intent.setDataAndType(Uri.parse("file"), "*/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Request code 1 makes onActivityResult pass the picked file to confirmImport.
        startActivityForResult(Intent.createChooser(intent, "Selecione o arquivo LMOB"), 1);
    }

    public void showContests(List<ConcursoInfo> contests) {
        // Invalidating the menu makes onCreateOptionsMenu run again, and the visibility of its
        // first item depends on the list size. Each call installs a new single-column grid and a
        // new adapter.
        this.invalidateOptionsMenu();
        this.contests = contests;
        RecyclerView recyclerView = this.findViewById(R.id.rv_concursos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        ConcursoAdapter concursoAdapter = new ConcursoAdapter(ConcursosActivity.this);
        recyclerView.setAdapter(concursoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Only RESULT_OK results are handled; anything else goes straight to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String uri = intent.getData().toString();
                this.confirmImport(uri);
            } else if (requestCode == 111) {
                String uri = intent.getData().toString();
                this.app.exportBackup(this, uri, this.backupFileName);
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Drops the held interstitial when ads are enabled and one exists.
        if (this.app.getAdsEnabled() && this.app.getInterstitialAd() != null) {
            this.app.clearInterstitialAd();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null when onCreate returned early for a recreated instance, before setupDrawer ran.
        if (this.drawerToggle != null) {
            this.drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setTheme(R.style.AppTheme_NoActionBar);

        setContentView(R.layout.activity_concursos);

        // A recreated instance does not restore itself. It restarts at StartActivity and finishes,
        // skipping all the setup below.
        if (savedInstanceState != null) {
            Intent intent = new Intent(this, StartActivity.class);
            startActivity(intent);
            this.finish();
            return;
        }

        this.app = (DordaNoApp) getApplication();

        String sortLabel = this.app.getDbHelper().getConfig("ordenacao_loterias");

        if (sortLabel == null) {
            this.sortOrder = SortOrder.PADRAO;
            this.app.getDbHelper().setConfig("ordenacao_loterias", this.sortOrder.toString());
        } else {
            // The stored value is a constant name. A value that matches no constant makes valueOf
            // throw.
            this.sortOrder = SortOrder.valueOf(sortLabel);
        }

        String appName = "LOTERIAS MOBILE";

        // The PRO suffix in the title shows that ads are disabled.
        if (!this.app.getAdsEnabled()) {
            appName = appName + " PRO";
        }

        Toolbar toolbar = this.findViewById(R.id.mainToolbar);

        TextView titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setText(appName.toUpperCase());

        this.setSupportActionBar(toolbar);

        if (this.getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        this.setupDragSorting();

        this.setupDrawer();

        boolean rating = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // inicio asks for the rating prompt. info and aviso carry optional messages, shown as
            // informative and warning dialogs and skipped when blank.
            rating = extras.getBoolean("inicio", false);

            String message = extras.getString("info");

            if (message != null && !message.trim().isEmpty()) {

                this.showInfoDialog(false, message);

                extras.remove("info");
            }

            String aviso = extras.getString("aviso");

            if (aviso != null && !aviso.trim().isEmpty()) {

                this.showInfoDialog(true, aviso);

                extras.remove("aviso");
            }

        }

        if (rating) {
            this.showRatingDialog();
        }

        String avisoLegal = this.app.getDbHelper().getConfig("AVISO_LEGAL");

        // On first run AVISO_LEGAL is null, so the legal notice is shown without an interstitial.
        // After it is accepted, later launches with ads enabled show the interstitial instead.
        if (this.app.getAdsEnabled() && avisoLegal != null) {
            this.app.showInterstitial(ConcursosActivity.this);
        }

        if (avisoLegal == null) {
            this.showLegalNotice();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.concursos, menu);

        // The first item is visible only while fewer contests are listed than there are Lottery
        // constants. While contests is null or empty, its visibility stays as the menu resource
        // sets it.
        if (menu != null && this.contests != null && !this.contests.isEmpty()) {
            MenuItem addMenuItem = menu.getItem(0);
            if (this.contests.size() < Lottery.values().length) {
                addMenuItem.setVisible(true);
            } else {
                addMenuItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_reload) {

            // Reload restarts at StartActivity with atualize set to true and closes this screen.
            Intent intent = new Intent(this, StartActivity.class);
            intent.putExtra("atualize", true);
            startActivity(intent);
            this.finish();

        } else if (item.getItemId() == R.id.action_sort) {

            this.showSortDialog();

        } else if (item.getItemId() == R.id.action_reset) {

            this.restoreOrder();

        } else if (item.getItemId() == android.R.id.home) {
            // The home button goes to the drawer toggle. Every other item reports that it was
            // handled.
            return this.drawerToggle.onOptionsItemSelected(item);
        }
        return (true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.drawerToggle != null) {
            // Makes the toggle icon match the drawer's open or closed state after creation.
            this.drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Handler handle = new Handler();
        // Posted rather than called directly, so the reload runs after onResume returns. It
        // refreshes the list each time the screen comes back, for example from settings.
        handle.post(new Runnable() {
            @Override
            public void run() {
                updateSortLabel();
            }
        });
    }

}
