package br.com.dordano.activities;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.GridAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.tasks.GameCreateTask;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Controlador do formulário de criação de bilhete da Loteria Federal.
 *
 * Gerencia a entrada e validação do número do bilhete, os Spinners do formulário,
 * os botões de ação e o diálogo para associação ao concurso.
 *
 * @see LoteriaFederalActivity
 */
public class BilheteFederalForm implements Runnable {

    /** Tipo da loteria fixo — bilhetes são exclusivos da Loteria Federal */
    private static Lottery tipoLoteria = Lottery.FEDERAL;

    /** View raiz do layout do formulário */
    private View view;

    /** Instancia da classe persistente para acesso a banco local e utilidades */
    private static DordaNoApp app;

    /** Número do bilhete digitado pelo usuário (até 5 dígitos) */
    private static String numeroBilhete;

    /** ID do item selecionado no primeiro Spinner, carregado do banco */
    private static int idSelecionado;

    /** Índice do item selecionado no Spinner de quantidade de jogos */
    private static int posicaoSelecionada;

    /** Número do concurso usado no diálogo de associação */
    private static int concursoAtual;

    /**
     * Construtor do formulário de bilhetes.
     * Exibe a caixa de ferramentas e limpa o número do bilhete.
     *
     * @param rootView View raiz do layout do formulário
     */
    public BilheteFederalForm(View rootView) {
        this.view = rootView;
        // app and the ticket state are static and shared by every instance. The static methods
        // rely on a constructor or limparBilhete having set them, since numeroBilhete starts null.
        app = (DordaNoApp) this.view.getContext().getApplicationContext();

        MaterialCardView card = this.view.findViewById(R.id.tool_box);
        card.setVisibility(View.VISIBLE);

        limparBilhete();
    }

    /**
     * Abre a tela de consulta de dezenas passando o número do bilhete informado.
     */
    private void abrirConsultaDezenas() {
        Activity activity = (Activity) this.view.getContext();
        Intent intent = new Intent(activity, ConsultaDezenasActivity.class);
        intent.putExtra("dezenas_consulta", numeroBilhete);
        // Remove as Activities acima dela na pilha e desativa a animação padrão
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // Must come right after startActivity to replace the transition animation.
        activity.overridePendingTransition(R.anim.slide_up, R.anim.silde_out_down);
    }

    /**
     * Acrescenta texto ao número do bilhete.
     *
     * Limita o número do bilhete a 5 dígitos.
     * Habilita os botões de ação quando o número tem ao menos 2 dígitos.
     *
     * @param rootView View raiz
     * @param digit Texto a ser acrescentado ao número do bilhete
     */
    public static void adicionarDigito(View rootView, String digit) {
        // Limita o bilhete a no máximo 5 dígitos
        if (numeroBilhete.trim().length() < 5) {
            numeroBilhete += digit;

            TextView console = rootView.findViewById(R.id.tv_numero_bilhete);
            // An empty number shows the prompt instead of "Bilhete: ".
            console.setText(numeroBilhete.trim().isEmpty() ? "Informe o número do bilhete" : "Bilhete: " + numeroBilhete);
        }

        // Botões de ação só ficam habilitados a partir de 2 dígitos
        MaterialButton fab = rootView.findViewById(R.id.fab_adicionar);
        // Both buttons are enabled from two trimmed characters on.
        fab.setEnabled(numeroBilhete.trim().length() >= 2);

        MaterialButton button = rootView.findViewById(R.id.btn_adicionar);
        button.setEnabled(numeroBilhete.trim().length() >= 2);
    }

    /**
     * Exibe o diálogo para associar o bilhete a um concurso.
     *
     * Permite ao usuário escolher o número do concurso (via incremento/decremento)
     * e criar o bilhete pelos botões "Criar e Associar" ou "Apenas Criar".
     *
     * @param rootView View raiz
     * @param game Dados do bilhete a ser criado
     */
    public static void exibirDialogoAssociacao(final View rootView, final Bet game) {
        final Activity activity = (Activity) rootView.getContext();
        ViewGroup viewGroup = (ViewGroup) rootView;
        View v = activity.getLayoutInflater().inflate(R.layout.dialog_criar_jogo, viewGroup, false);

        // Starts one past the last known contest each time the dialog opens, replacing the value
        // stored by iniciarNovoJogo. The buttons keep it within 1 to 10000.
        concursoAtual = app.getLastContestNumber() + 1;
        final TextView current = v.findViewById(R.id.concurso_atual);
        current.setText("" + concursoAtual);

        final TextView warning = v.findViewById(R.id.warning);
        warning.setVisibility(View.GONE);

        final CheckBox checkBox = v.findViewById(R.id.ckb_completar_grupo);
        v.findViewById(R.id.ckb_numeros_salteados).setVisibility(View.GONE);

        final LinearLayout batch = v.findViewById(R.id.box_jogos);

        ImageButton decrement = v.findViewById(R.id.decrement_dialog_contest);
        decrement.setOnClickListener(view -> {
            if (concursoAtual > 1) {
                concursoAtual--;
            }
            current.setText("" + concursoAtual);
        });

        ImageButton increment = v.findViewById(R.id.increment_dialog_contest);
        increment.setOnClickListener(view -> {
            if (concursoAtual < 10000) {
                concursoAtual++;
            }
            current.setText("" + concursoAtual);
        });

        // Listener do checkbox "Completar Grupo": ao desmarcar exibe o box de jogos
        checkBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            // The checkbox state is written into the Bet at once, so the value at confirmation is
            // what GameCreateTask receives.
            game.setComplete(checked);
            warning.setVisibility(View.GONE);
            if (checked) {
                batch.setVisibility(View.GONE);
            } else {
                batch.setVisibility(View.VISIBLE);
            }
        });

        new MaterialAlertDialogBuilder(activity, R.style.ThemeDordaNoAcceptDialog)
                .setView(v)
                .setTitle("Associar ao Concurso")
                .setIcon(R.drawable.ic_alert)
                // Botão primário: registra a data de criação e cria o jogo para o concurso informado
                .setPositiveButton("Criar e Associar", (dlg, id) -> {
                    // Both buttons set the current time as the description; only this one passes
                    // concursoAtual, so "Apenas Criar" saves the ticket without a contest.
                    game.setDescription(DordaNoApp.dateFormat.format(new Date()));
                    new GameCreateTask(rootView, game, concursoAtual, 0, false).execute();
                    dlg.dismiss();
                })
                // Botão secundário: fecha o diálogo e cria o jogo sem associá-lo a um concurso
                .setNegativeButton("Apenas Criar", (dlg, id) -> {
                    dlg.dismiss();
                    game.setDescription(DordaNoApp.dateFormat.format(new Date()));
                    new GameCreateTask(rootView, game, 0,0, false).execute();
                })
                .show();
    }

    /**
     * Valida o número do bilhete antes de prosseguir.
     *
     * Exibe mensagens de erro apropriadas conforme a regra violada:
     * - Bilhete com menos de 2 dígitos ou mais de 5 dígitos
     * - Bilhete "00000"
     *
     * @return true se o bilhete é válido, false caso contrário
     */
    private boolean validarBilhete() {
        // Valida o tamanho do bilhete (2-5 dígitos)
        if (numeroBilhete.length() > 1 && numeroBilhete.length() <= 5) {
            if (numeroBilhete.equals("00000")) {
                Toast.makeText(view.getContext(), "O bilhete " + numeroBilhete + " é inválido", Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(view.getContext(), "O bilhete deve ter de 2 a 5 números", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Reinicia o formulário para um novo jogo: atualiza o título, o concurso
     * e o número do bilhete, e agenda a reconstrução do formulário no handler da Activity.
     *
     * @param view View raiz
     * @param app Instância global da aplicação
     */
    public static void iniciarNovoJogo(View view, final DordaNoApp app) {
        TextView title = view.findViewById(R.id.tv_novo_jogo);
        title.setText(Html.fromHtml("<font color='#555555'>Novo Jogo</font>"));

        // getCon() is converted with intValue(), then one is added.
        concursoAtual = app.getCurrentConcurso().getCon().intValue() + 1;
        limparBilhete();

        // Invalida o menu da Activity para atualizar os ícones de ação
        ((LoteriaFederalActivity) view.getContext()).invalidateOptionsMenu();
        // Posts a new instance: its constructor clears the number again, and run() rebuilds the
        // spinners, grid and listeners when the Activity's handler runs it.
        LoteriaFederalActivity.getHandler().post(new BilheteFederalForm(view));
    }

    /**
     * Limpa o campo de entrada do número do bilhete.
     */
    public static void limparBilhete() {
        numeroBilhete = "";
    }

    /**
     * Configura o grid de botões numéricos do formulário de bilhetes,
     * distribuídos em 5 colunas.
     */
    private void configurarGrade() {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The numeric grid uses five columns.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 5));
        recyclerView.setAdapter(new GridAdapter(view));
    }

    /**
     * Configura o formulário: carrega as opções do primeiro Spinner do banco via
     * SimpleAdapter, configura o Spinner de quantidade de jogos, monta o grid
     * numérico e associa os listeners aos botões de ação.
     */
    @Override
    public void run() {
        // Appends the current number to itself. Right after construction the number is empty, so
        // this only refreshes the label and the enabled state of both buttons.
        adicionarDigito(view, numeroBilhete);
        final List tipos = app.getDbHelper().listBoloes(app.getSelectedGame());
        SimpleAdapter aspin = new SimpleAdapter(
                view.getContext(), tipos, R.layout.spin_row, new String[]{"nome"}, new int[]{R.id.col_nome});

        aspin.setDropDownViewResource(R.layout.spin_dropdown_row);
        AppCompatSpinner dezenas = view.findViewById(R.id.spinner_dezenas);

        dezenas.setAdapter(aspin);
        dezenas.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The "_id" values are stored as strings and must parse as integers. Position i
                // indexes tipos.
                idSelecionado = Integer.parseInt((String) ((Map) tipos.get(i)).get("_id"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        final AppCompatSpinner jogos = view.findViewById(R.id.spinner_jogos);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(view.getContext(),
                R.array.qtd_jogos_federal,
                R.layout.spin_row_jogos);

        adapter.setDropDownViewResource(R.layout.spin_dropdown_row);
        jogos.setAdapter(adapter);
        // Restores the quantity position from the previous instance, since the static field
        // survives form rebuilds.
        jogos.setSelection(posicaoSelecionada);
        jogos.setOnItemSelectedListener(new AppCompatSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                posicaoSelecionada = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Restaura a seleção anterior do primeiro Spinner
        if (idSelecionado > 0) {
            for (int i = 0; i < tipos.size(); i++) {
                int id = Integer.parseInt((String) ((Map) tipos.get(i)).get("_id"));
                if (idSelecionado == id) {
                    dezenas.setSelection(i);
                    break;
                }
            }
        } else {
            dezenas.setSelection(0);
        }

        configurarGrade();

        // Botão de limpar o bilhete e reiniciar o formulário de criação
        MaterialButton clear = view.findViewById(R.id.fab_limpar);
        clear.setOnClickListener(view -> iniciarNovoJogo(BilheteFederalForm.this.view, app));

        Button validar = view.findViewById(R.id.btn_adicionar);
        validar.setVisibility(View.VISIBLE);
        // Disabled again after the refresh at the top of run(); adicionarDigito re-enables it once
        // two characters are entered.
        validar.setEnabled(false);
        validar.setOnClickListener(view -> {
            if (validarBilhete()) {
                // A null status lets the query screen open. Otherwise its description is shown and
                // nothing opens.
                StatusResposta status = DordaNoApp.checkConnection(BilheteFederalForm.this.view.getContext());
                if (status != null) {
                    Toast.makeText(BilheteFederalForm.this.view.getContext(), status.getDescricao(), Toast.LENGTH_LONG).show();
                } else {
                    abrirConsultaDezenas();
                }
            }
        });

        // Botão FAB de criar: valida, monta o objeto Bet e exibe diálogo de associação
        MaterialButton addGame = view.findViewById(R.id.fab_adicionar);
        addGame.setOnClickListener(view -> {
            if (validarBilhete()) {
                Bet game = new Bet(tipoLoteria);
                // The multiplier is the id chosen in the first spinner, not a count.
                game.setMultiplier(idSelecionado);
                EditText bolao = BilheteFederalForm.this.view.findViewById(R.id.edt_bolao);
                game.setTitle(bolao.getText().toString());
                game.getNumbers().add(numeroBilhete);

                AppCompatSpinner spinner = BilheteFederalForm.this.view.findViewById(R.id.spinner_jogos);
                String value = (String) spinner.getSelectedItem();
                // Maps the quantity label: "Rifa" gives 11 and any label containing "inteiro"
                // gives 10. Otherwise the second space-separated word must be an integer, e.g. a
                // second word "4" gives 4; a label without one throws.
                game.setCount(value.equals("Rifa") ? 11 : value.contains("inteiro") ? 10 : Integer.parseInt(value.split(" ")[1]));

                exibirDialogoAssociacao(BilheteFederalForm.this.view, game);
            }
        });

        // Botão de bolões: abre a BolaoActivity aguardando resultado
        ImageButton groups = view.findViewById(R.id.fab_grupos);
        groups.setOnClickListener(view -> {
            Activity activity = (Activity) BilheteFederalForm.this.view.getContext();
            Intent intent = new Intent(activity, BolaoActivity.class);
            // Request code 101 identifies this result in the Activity's onActivityResult.
            activity.startActivityForResult(intent, 101);
            activity.overridePendingTransition(R.anim.slide_up, R.anim.silde_out_down);
        });
    }
}
