package br.com.dordano.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.EsportivaCursorAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.tasks.BetActionTask;
import br.com.dordano.tasks.OperacaoBolao;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gerencia a exibição dos jogos esportivos (Loteca/Lotogol) que o usuário possui
 * associados a algum concurso. Esta classe controla:
 * <ul>
 *   <li>A seleção de múltiplos jogos para exclusão em lote</li>
 *   <li>O seletor de concurso (navegação entre concursos)</li>
 *   <li>O loader assíncrono de jogos</li>
 *   <li>O estado vazio quando não há jogos associados</li>
 * </ul>
 */
public class MeusJogosController implements LoaderManager.LoaderCallbacks<Cursor> {
    /** View raiz do layout, usada para acessar componentes e Context */
    private View rootView;

    /** Context obtido da view raiz */
    private Context context;

    /** Instância global da aplicação com acesso ao DB, concursos e estados */
    private DordaNoApp app;

    /** Adapter que vincula os jogos esportivos ao RecyclerView */
    private EsportivaCursorAdapter adapter;

    /** Mapa de jogos atualmente selecionados para exclusão em lote (chave: id do jogo) */
    private static Map<Long, JogoEsportivaDTO> jogosSelecionados;

    /** Indica se a seleção de todos os jogos visíveis está ativa */
    private static boolean modoSelecaoTotal;

    /** Ativado ao limpar a seleção e desativado quando a seleção é alterada */
    private static boolean atualizacaoPendente;

    /** Contagem total de jogos associados ao concurso ativo */
    public static int totalJogosAssociados;

    /** Loader executado em background para consultar jogos no banco */
    private static class JogosCursorLoader extends CursorLoader {
        /** Instância da aplicação usada para acessar o DBHelper e concurso ativo */
        private DordaNoApp app;

        private JogosCursorLoader(Context context) {
            super(context);
            this.app = (DordaNoApp) context.getApplicationContext();
        }

        @Override
        public Cursor loadInBackground() {
            // Consulta todos os jogos associados ao concurso selecionado
            Cursor cursor = app.getDbHelper().queryJogosLoteriaAtual(
                    app.getContestNumber(),
                    app.getBolaoFilter()
            );

            // This runs on the loader's worker thread. The count goes into a static field that the
            // UI-thread methods read to build the "associated games" text when the selection is
            // empty.
            MeusJogosController.totalJogosAssociados = cursor.getCount();
            return cursor;
        }
    }

    /**
     * Construtor que inicializa o controlador com a view raiz.
     * Configura o botão de exclusão, o adapter do RecyclerView e inicia o loader.
     *
     * @param rootView View raiz do layout
     */
    public MeusJogosController(View rootView) {
        // rootView's context must be the host Activity. It is cast to Activity for the
        // LoaderManager, and onLoadFinished also casts it to LoteriaEsportivaActivity.
        this.rootView = rootView;
        context = rootView.getContext();
        app = (DordaNoApp) context.getApplicationContext();

        /* Componentes visuais */
        // Botão FAB que abre a confirmação de exclusão dos jogos selecionados
        FloatingActionButton fab = rootView.findViewById(R.id.fab_novo_jogo);
        fab.setOnClickListener(v -> confirmarExclusao(rootView));

        // Ajusta o tamanho do texto proporcionalmente à largura da tela
        TextView label = rootView.findViewById(R.id.lbl_esportiva_novo_jogo);
        // The pixel size is one twentieth of the screen width, using integer division; e.g. a 1080
        // px wide screen gives 54 px text.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.getDisplayMetrics().widthPixels / 20);

        // The adapter starts with no cursor; onLoadFinished swaps in the query result.
        adapter = new EsportivaCursorAdapter(this.rootView, null);
        // Reset before the loader runs, so the static count from a previous contest does not show
        // while the new query is pending.
        totalJogosAssociados = 0;

        // Inicializa o loader assíncrono usando o LoaderManager da Activity host
        ((Activity) context).getLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Inverte o estado de seleção de um jogo individual e atualiza:
     * - Visibilidade da barra de ações e FAB (mostrar se há seleção ativa)
     * - Indicador de contagem de jogos associados ou selecionados
     *
     * @param rootView Entidade visual para os componentes afetados
     * @param item Jogo esportivo a ser selecionado/desmarcado
     */
    public static void alternarSelecaoJogo(View rootView, JogoEsportivaDTO item) {
        // Expects the selection map to exist; it is created only by getJogosSelecionados or
        // limparSelecao. The map is keyed by game id, so toggling the same game twice leaves it
        // unselected.
        if (jogosSelecionados.containsKey(item.getIdJogo())) {
            jogosSelecionados.remove(item.getIdJogo());
        } else {
            jogosSelecionados.put(item.getIdJogo(), item);
        }

        LinearLayout actionBar = rootView.findViewById(R.id.esportiva_action_bar);
        FloatingActionButton fab = rootView.findViewById(R.id.fab_novo_jogo);
        // Masking with 0xffffff drops the alpha byte so the hex fits an HTML font color, e.g.
        // 0xFFFF4081 becomes "ff4081".
        String color = Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent) & 0xffffff);
        String prefix = "<font color='#" + color + "'>Meus Jogos: ";
        String text;
        TextView indicator = rootView.findViewById(R.id.esportiva_selected_jogos);

        if (! jogosSelecionados.isEmpty()) {
            // Há jogos selecionados: mostra barra de ações
            actionBar.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);

            int total = jogosSelecionados.size();
            text = (total > 1) ? prefix + total + " jogos selecionados" : prefix + total + " jogo selecionado";
        } else {
            // Sem seleção: esconde a barra de ações e mostra contagem de associados
            actionBar.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);

            if (totalJogosAssociados > 0) {
                text = (totalJogosAssociados == 1) ? prefix + totalJogosAssociados + " jogo associado" : prefix + totalJogosAssociados + " jogos associados";
            } else {
                text = prefix + "Não há jogos associados";
            }
        }

        indicator.setText(Html.fromHtml(text + "</font>"));
        // After a selection change the indicator reflects the current map, so the pending flag set
        // by limparSelecao is cleared.
        atualizacaoPendente = false;
        // Força recriação do menu de opções para atualizar itens visíveis
        ((Activity) rootView.getContext()).invalidateOptionsMenu();
    }

    /**
     * Alterna a seleção de todos os jogos atualmente exibidos no RecyclerView.
     * Usa um toggle global ({@code modoSelecaoTotal}) para saber o estado atual.
     *
     * @param rootView Entidade visual para localizar o RecyclerView e componentes afetados
     */
    public static void alternarSelecaoTodos(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.esportiva_recycler_view);

        if (recyclerView != null) {
            // Inverte o estado do toggle global
            modoSelecaoTotal = !modoSelecaoTotal;

            EsportivaCursorAdapter adapter = (EsportivaCursorAdapter) recyclerView.getAdapter();

            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // The column positions read below (0 id, 1 results, 4 bet value index, 6 bolao
                    // id, 7 contest) must match the column order of the cursor returned by
                    // getJogosCursor. Reordering that query breaks this copy.
                    Cursor cursor = adapter.getCursor();
                    cursor.moveToPosition(i);
                    long id = cursor.getLong(0);

                    if (modoSelecaoTotal) {
                        // Seleciona todos: adiciona o jogo ao mapa
                        JogoEsportivaDTO jogo = new JogoEsportivaDTO();
                        jogo.setIdJogo(id);
                        jogo.setConcurso(cursor.getInt(7));
                        jogo.setResultados(cursor.getString(1));
                        jogo.setIndiceValorAposta(cursor.getInt(4));
                        jogo.setIdBolao(cursor.getInt(6));
                        // put replaces an entry already selected individually with one rebuilt
                        // from the cursor row.
                        jogosSelecionados.put(id, jogo);
                    } else {
                        // Desseleciona todos: remove do mapa
                        jogosSelecionados.remove(id);
                    }
                }

                // Redraws all rows so each reflects its new selection state.
                adapter.notifyDataSetChanged(); // Atualiza a UI
            }


            // This is the same indicator logic as in alternarSelecaoJogo; the texts in both places
            // must stay in sync.
            LinearLayout actionBar = rootView.findViewById(R.id.esportiva_action_bar);
            FloatingActionButton fab = rootView.findViewById(R.id.fab_novo_jogo);
            String color = Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent) & 0xffffff);
            String prefix = "<font color='#" + color + "'>Meus Jogos: ";
            String text;
            TextView indicator = rootView.findViewById(R.id.esportiva_selected_jogos);

            if (! jogosSelecionados.isEmpty()) {
                actionBar.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);

                int total = jogosSelecionados.size();
                text = (total > 1) ? prefix + total + " jogos selecionados" : prefix + total + " jogo selecionado";
            } else {
                actionBar.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);

                if (totalJogosAssociados > 0) {
                    text = (totalJogosAssociados == 1) ? prefix + totalJogosAssociados + " jogo associado" : prefix + totalJogosAssociados + " jogos associados";
                } else {
                    text = prefix + "Não há jogos associados";
                }
            }

            indicator.setText(Html.fromHtml(text + "</font>"));
            atualizacaoPendente = false;
            ((Activity) rootView.getContext()).invalidateOptionsMenu();
        }
    }

    /**
     * Exibe um diálogo de confirmação antes de excluir os jogos selecionados.
     *
     * @param rootView View raiz usada para inflar o layout do diálogo e obter contexto
     */
    public static void confirmarExclusao(final View rootView) {
        final Activity activity = (Activity) rootView.getContext();
        ViewGroup viewGroup = (ViewGroup) rootView;
        // Inflating with the parent but attachToRoot false gives the content the parent's layout
        // params without adding it to the root view; the dialog attaches it.
        View content = activity.getLayoutInflater().inflate(R.layout.dialog_exluir_jogos, viewGroup, false);

        new MaterialAlertDialogBuilder(activity, R.style.ThemeDordaNoAcceptDialog)
                .setView(content)
                .setTitle("Exclusão de Jogos")
                .setIcon(R.drawable.ic_action_delete)
                .setPositiveButton("Excluir", (dialogInterface, i) -> {
                    dialogInterface.dismiss();

                    DordaNoApp app = (DordaNoApp) activity.getApplication();
                    Lottery game = app.getSelectedGame();
                    // The task receives a copy of the selected values, so later changes to the
                    // selection map do not alter its list.
                    ArrayList<JogoEsportivaDTO> jogos = new ArrayList<>(jogosSelecionados.values());
                    BetActionTask task = new BetActionTask(rootView, OperacaoBolao.EXCLUSAO, game, jogos, 0);
                    task.execute();
                })
                .setNegativeButton("Cancelar", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Carrega do banco o primeiro jogo selecionado e abre o editor
     * correspondente à loteria ativa (Loteca ou Lotogol).
     *
     * @param rootView View raiz repassada ao editor
     * @param app Instância da aplicação contendo o concurso atual e a loteria ativa
     * @param isDecrement Valor repassado à consulta do jogo no banco
     */
    public static void publicarJogoEsportivo(View rootView, DordaNoApp app, boolean isDecrement) {
        // This takes whichever key the HashMap iterates first, so with several games selected the
        // choice does not follow selection order. With nothing selected, next() throws
        // NoSuchElementException, so callers must ensure at least one selection.
        Long idGame = jogosSelecionados.keySet().iterator().next();
        Bet bet = app.getDbHelper().findJogoEsportiva(app.getSelectedGame(), idGame, isDecrement);
        // For any lottery other than Loteca and Lotogol, the loaded bet is not used.
        if (app.getSelectedGame().equals(Lottery.LOTECA)) {
            // Posted to the main handler so the editor runs on the UI thread.
            LoteriaEsportivaActivity.getMainHandler().post(new JogoEsportivaEditor(rootView, bet, null, app.getCurrentConcurso()));
        } else if (app.getSelectedGame().equals(Lottery.LOTOGOL)) {
            LoteriaEsportivaActivity.getMainHandler().post(new JogoLotogolEditor(rootView, bet, null, app.getCurrentConcurso()));
        }
    }

    /**
     * Retorna o mapa de jogos esportivos selecionados atualmente,
     * cada um associado ao seu identificador numérico.
     *
     * @return Mapa de jogos selecionados
     */
    public static Map<Long, JogoEsportivaDTO> getJogosSelecionados() {
        if (jogosSelecionados == null)
            jogosSelecionados = new HashMap<>();
        return jogosSelecionados;
    }

    /**
     * Retorna o total de jogos esportivos associados ao concurso ativo
     * (não a seleção atual).
     *
     * @return Contagem total de jogos associados
     */
    public static int getTotalJogosAssociados() {
        return totalJogosAssociados;
    }

    /**
     * Retorna o indicador de atualização pendente.
     *
     * @return {@code true} se a atualização está pendente
     */
    public static boolean isAtualizacaoPendente() {
        return atualizacaoPendente;
    }

    /**
     * Retorna o estado da seleção total do RecyclerView de jogos.
     *
     * @return {@code true} se a seleção de todos os jogos está ativa
     */
    public static boolean isModoSelecaoTotal() {
        return modoSelecaoTotal;
    }

    /**
     * Remove todos os jogos do mapa de seleção, desmarca o modo de seleção total
     * e marca a atualização como pendente.
     */
    public static void limparSelecao() {
        // A fresh map is installed instead of clearing the old one. Any map reference taken
        // earlier from getJogosSelecionados keeps its previous contents.
        MeusJogosController.setJogosSelecionados(new HashMap<>());
        MeusJogosController.setModoSelecaoTotal(false);
        MeusJogosController.setAtualizacaoPendente(true);
    }

    /**
     * Substitui o mapa completo de jogos selecionados pelo mapa informado.
     *
     * @param jogosSelecionados Novo mapa de jogos a ser armazenado
     */
    public static void setJogosSelecionados(Map<Long, JogoEsportivaDTO> jogosSelecionados) {
        MeusJogosController.jogosSelecionados = jogosSelecionados;
    }

    /**
     * Marca ou desmarca a atualização pendente.
     *
     * @param atualizacaoPendente Novo valor do flag de atualização pendente
     */
    public static void setAtualizacaoPendente(boolean atualizacaoPendente) {
        MeusJogosController.atualizacaoPendente = atualizacaoPendente;
    }

    /**
     * Ativa ou desativa o modo de seleção total.
     *
     * @param modoSelecaoTotal {@code true} para selecionar todos os jogos
     */
    public static void setModoSelecaoTotal(boolean modoSelecaoTotal) {
        MeusJogosController.modoSelecaoTotal = modoSelecaoTotal;
    }

    /**
     * Every restartLoader(1, ...) call creates a fresh loader, so the query reads the contest
     * number current at that moment.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new JogosCursorLoader(context);
    }

    /**
     * Callback LoaderManager executado após o loader concluir a consulta ao banco.
     * Atualiza o adapter do RecyclerView, o texto de contagem de jogos
     * e o estado vazio quando não há jogos associados.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Atualiza o adapter com os novos dados do cursor
        adapter.swapCursor(cursor);

        int totalRecords = cursor.getCount();
        // Every reload, including a contest change, drops the selection and sets the
        // pending-update flag. The flag stays set until a selection toggle rebuilds the indicator.
        this.limparSelecao();

        LinearLayout actionBar = rootView.findViewById(R.id.esportiva_action_bar);
        RecyclerView recyclerView = rootView.findViewById(R.id.esportiva_recycler_view);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1));

        LinearLayout tooltip = rootView.findViewById(R.id.esportiva_tooltip);
        tooltip.setVisibility(View.GONE);

        FloatingActionButton fab = rootView.findViewById(R.id.fab_novo_jogo_vazio);

        // With records, the action bar is hidden. In the empty state it is shown alongside the
        // empty-state button.
        if (totalRecords > 0) {
            actionBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
            fab.setVisibility(View.GONE);
        } else {
            // ======================================================
            // ESTADO VAZIO — Nenhum jogo associado ao concurso atual
            // ======================================================
            recyclerView.setVisibility(View.GONE);
            actionBar.setVisibility(View.VISIBLE);
            // setOnClickListener replaces the previous listener, so repeated reloads do not stack
            // handlers. This applies to the navigation buttons below as well.
            fab.setVisibility(View.VISIBLE);

            // Botão FAB vazio muda o ViewPager para a página de índice 2
            fab.setOnClickListener(view ->
                ((LoteriaEsportivaActivity) context).getViewPager().setCurrentItem(2));
        }

        // Controles de navegação do seletor de concurso
        LinearLayout lineSelect = rootView.findViewById(R.id.ctn_line_select);
        lineSelect.setVisibility(View.VISIBLE);

        ImageButton decrement = rootView.findViewById(R.id.decrement_contest);
        // Navega para o concurso anterior (decremento)
        decrement.setOnClickListener(view -> {
            int contestNumber = app.getContestNumber();
            // Contest numbers never go below 1 through this button.
            if (contestNumber > 1) {
                app.setContestNumber(--contestNumber);
                ((Activity) rootView.getContext()).getLoaderManager().restartLoader(1, null, MeusJogosController.this);
            }
        });

        ImageButton increment = rootView.findViewById(R.id.increment_contest);
        // Navega para o próximo concurso (incremento, limitado ao último + 1)
        increment.setOnClickListener(view -> {
            int contestNumber = app.getContestNumber();
            // Allows one contest beyond the last known, e.g. with last 1000 it goes up to 1001.
            if (contestNumber < app.getLastContestNumber() + 1) {
                app.setContestNumber(++contestNumber);
                ((Activity) rootView.getContext()).getLoaderManager().restartLoader(1, null, MeusJogosController.this);
            }
        });

        // Formata o texto indicador de total de jogos com a cor de destaque do app
        String color = Integer.toHexString(ContextCompat.getColor(rootView.getContext(), R.color.colorAccent) & 0xffffff);
        String text = "<font color='#" + color + "'>Meus Jogos";
        // 0 records gives "Não há jogos associados", 1 gives the singular, and more give the
        // plural.
        text += totalRecords > 0 ? ((totalRecords == 1) ? ": " + totalRecords + " jogo associado" : ": " + totalRecords + " jogos associados") : ": Não há jogos associados";
        text += "</font>";
        final TextView indicator = rootView.findViewById(R.id.esportiva_selected_jogos);
        indicator.setText(Html.fromHtml(text));

        // Captured once per load. The text listener below checks against this lastGame until the
        // next reload replaces it.
        final long game = app.getContestNumber();
        final long lastGame = app.getLastContestNumber();
        final TextView warning = rootView.findViewById(R.id.esportiva_new_game_warning);
        final EditText contest = rootView.findViewById(R.id.contest_number);
        // Listener do campo de texto: valida o número do concurso ao pressionar OK
        contest.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Only the Done action is handled; other editor actions fall through to return false.
            if (textView != null && actionId == EditorInfo.IME_ACTION_DONE) {
                Activity activity = (Activity) rootView.getContext();
                try {
                    int contestNumber = Integer.parseInt(textView.getText().toString());
                    // Zero is rejected without reloading, and the field keeps the typed value.
                    if (contestNumber == 0) {
                        Toast.makeText(textView.getContext(), "O concurso Zero não existe", Toast.LENGTH_LONG).show();
                    } else if (contestNumber > lastGame + 1) {
                        // Resets the field to the highest allowed contest but does not change the
                        // selected contest or reload.
                        contest.setText("" + (lastGame + 1));
                        Toast.makeText(textView.getContext(), "O concurso " + contestNumber + " ainda não possui programação", Toast.LENGTH_LONG).show();
                    } else {
                        app.setContestNumber(contestNumber);
                        activity.getLoaderManager().restartLoader(1, null, MeusJogosController.this);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(textView.getContext(), "O valor informado é inválido", Toast.LENGTH_LONG).show();
                    // Reloading rewrites the field with the current contest number, discarding the
                    // invalid text.
                    activity.getLoaderManager().restartLoader(1, null, MeusJogosController.this);
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
        // Set after the listener is attached. setText does not fire an editor action, so this does
        // not trigger a reload.
        contest.setText("" + (game));

        // Exibe aviso informativo se o número do concurso selecionado é além do último disponível
        if (game > lastGame) {
            // The warning is shown only when the active contest is past the last known one.
            warning.setVisibility(View.VISIBLE);
        } else {
            warning.setVisibility(View.GONE);
        }

        // Invalida o menu de opções para que os itens reflitam o novo estado da lista
        ((Activity) rootView.getContext()).invalidateOptionsMenu();
    }

    /** Não utilizado */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
