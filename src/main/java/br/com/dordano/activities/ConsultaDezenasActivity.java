/*
 * Shows the hits for a set of numbers the user queried in the selected lottery. onCreate reads the
 * game name, the space-separated numbers and a heart-team/month value from the Intent, then starts
 * a ConsultaTask with them. resultado is assigned only in setResultado, and the filter menu
 * rebuilds the list adapter from that stored result, either whole or narrowed to one hit count.
 * Filtering therefore needs setResultado to have been called first. The home button and the back
 * key both close through closeWithTransition.
 */
package br.com.dordano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import br.com.dordano.R;
import br.com.dordano.adapter.AcertosAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Acerto;
import br.com.dordano.dto.ResultadoConsultaAcertos;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.ConsultaTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity utilizada para listar os acertos de uma consulta de dezenas.
 */
public class ConsultaDezenasActivity extends AppCompatActivity {

	/**
	 * Application object cast once in onCreate; the menu code later reads the selected game from
	 * it on each call.
	 */
	private DordaNoApp app;
	/**
	 * Queried numbers, one string per space-separated token; passed to every AcertosAdapter the
	 * filter builds.
	 */
	private List<String> dezenas;
	/**
	 * Full, unfiltered result; it stays null until setResultado runs, and the filter dialog
	 * ignores selections while it is null. Filtering always builds a new object from it, so it is
	 * never narrowed in place.
	 */
	private ResultadoConsultaAcertos resultado;
	/**
	 * Value of the time_coracao extra, 0 when absent; compared with the heart team on Timemania
	 * and with the month on Dia de Sorte.
	 */
	private int timeCoracao;

	// Define parâmetros da activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (DordaNoApp) getApplication();

		Lottery loteria = app.getSelectedGame();

		// Volta para a tela inicial caso a activity esteja sendo recriada ou a loteria não esteja definida
		if (savedInstanceState != null || loteria == null) {
			// The return keeps the rest of onCreate from running after finish, since the layout
			// and the query below need a selected game.
			startActivity(new Intent(this, StartActivity.class));
			finish();
			return;
		}

		// The theme is applied before setContentView so the inflated views use it; the game's
		// label resource is used as the theme id.
		setTheme(loteria.getLabelRes());
		setContentView(R.layout.activity_consulta_dezenas);

		// Define o background do cabeçalho
		LinearLayout llHeader = findViewById(R.id.llHeaderLayout);
		llHeader.setBackgroundResource(R.drawable.header_background);

		TextView tvLogo = findViewById(R.id.tvLogo);
		// Html.fromHtml turns the br tag into a line break, so the header text spans two lines.
		tvLogo.setText(Html.fromHtml("Consultando<br/>Dezenas"));

		// Recebe os dados da consulta
		String nomeJogo = getIntent().getStringExtra("nome_jogo");
		String dezenasConsulta = getIntent().getStringExtra("dezenas_consulta");
		timeCoracao = getIntent().getIntExtra("time_coracao", 0);
		// Without the numbers extra no query starts, so resultado stays null and the filter has
		// nothing to show.
		if (dezenasConsulta != null) {
			// Splits on single spaces only: '01 02 03' gives three tokens, while a double space
			// adds an empty token.
			String[] dezenasArray = dezenasConsulta.split(" ");
			dezenas = new ArrayList<>(Arrays.asList(dezenasArray));
			// The task receives the list object held in dezenas, the same reference later handed
			// to each adapter.
			new ConsultaTask(this, nomeJogo, dezenas, timeCoracao).execute();
		}
	}
	
	// Define as opções do menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Federal gets no filter menu; returning true still displays the then empty options menu.
		if (!app.getSelectedGame().equals(Lottery.FEDERAL))
			getMenuInflater().inflate(R.menu.menu_acao_resultados, menu);
		return true;
	}
	
	// Define a ação de cada opção do menu
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				closeWithTransition();
				return true;
			case R.id.menuAcaoFiltrar:
				showFilterDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// Cria o dialog para filtrar resultado exibido
	@SuppressWarnings("ConstantConditions")
	private void showFilterDialog() {
		final Map<Integer, Integer> acertos = new HashMap<>();
		acertos.put(0, 0);
		int num = 0;
		// Stays null for any game not matched below, such as Federal, so the dialog then gets no
		// item array.
		CharSequence[] description = null;
		if (app.getSelectedGame().equals(Lottery.MEGASENA)) {
			acertos.put(1, 4);
			acertos.put(2, 5);
			acertos.put(3, 6);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "Quadra";
			description[num++] = "Quina";
			description[num] = "Sena";
		} else if (app.getSelectedGame().equals(Lottery.LOTOFACIL)) {
			acertos.put(1, 5);
			acertos.put(2, 6);
			acertos.put(3, 7);
			acertos.put(4, 8);
			acertos.put(5, 9);
			acertos.put(6, 10);
			acertos.put(7, 11);
			acertos.put(8, 12);
			acertos.put(9, 13);
			acertos.put(10, 14);
			acertos.put(11, 15);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "5 acertos";
			description[num++] = "6 acertos";
			description[num++] = "7 acertos";
			description[num++] = "8 acertos";
			description[num++] = "9 acertos";
			description[num++] = "10 acertos";
			description[num++] = "11 acertos";
			description[num++] = "12 acertos";
			description[num++] = "13 acertos";
			description[num++] = "14 acertos";
			description[num] = "15 acertos";
		} else if (app.getSelectedGame().equals(Lottery.QUINA)) {
			acertos.put(1, 2);
			acertos.put(2, 3);
			acertos.put(3, 4);
			acertos.put(4, 5);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "Duque";
			description[num++] = "Terno";
			description[num++] = "Quadra";
			description[num] = "Quina";
		} else if (app.getSelectedGame().equals(Lottery.LOTOMANIA)) {
			// Position 1 maps to 0 hits, so 'Zero acerto' keeps entries with no hits at all; the
			// items after it jump straight to 15.
			acertos.put(1, 0);
			acertos.put(2, 15);
			acertos.put(3, 16);
			acertos.put(4, 17);
			acertos.put(5, 18);
			acertos.put(6, 19);
			acertos.put(7, 20);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "Zero acerto";
			description[num++] = "15 acertos";
			description[num++] = "16 acertos";
			description[num++] = "17 acertos";
			description[num++] = "18 acertos";
			description[num++] = "19 acertos";
			description[num] = "20 acertos";
		} else if (app.getSelectedGame().equals(Lottery.TIMEMANIA)) {
			// Position 1 is labelled as the heart team; for that item the filter also checks each
			// entry's team against timeCoracao.
			acertos.put(1, 2);
			acertos.put(2, 3);
			acertos.put(3, 4);
			acertos.put(4, 5);
			acertos.put(5, 6);
			acertos.put(6, 7);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "Time do Coração";
			description[num++] = "3 acertos";
			description[num++] = "4 acertos";
			description[num++] = "5 acertos";
			description[num++] = "6 acertos";
			description[num] = "7 acertos";
		} else if (app.getSelectedGame().equals(Lottery.DUPLASENA)) {
			acertos.put(1, 3);
			acertos.put(2, 4);
			acertos.put(3, 5);
			acertos.put(4, 6);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "Terno";
			description[num++] = "Quadra";
			description[num++] = "Quina";
			description[num] = "Sena";
		} else if (app.getSelectedGame().equals(Lottery.DIADESORTE)) {
			// Position 1 stands for the lucky month, checked against each entry's month.
			acertos.put(1, 3);
			acertos.put(2, 4);
			acertos.put(3, 5);
			acertos.put(4, 6);
			acertos.put(5, 7);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "Mês de Sorte";
			description[num++] = "4 acertos";
			description[num++] = "5 acertos";
			description[num++] = "6 acertos";
			description[num] = "7 acertos";
		} else if (app.getSelectedGame().equals(Lottery.SUPERSETE)) {
			acertos.put(1, 3);
			acertos.put(2, 4);
			acertos.put(3, 5);
			acertos.put(4, 6);
			acertos.put(5, 7);
			description = new CharSequence[acertos.size()];
			description[num++] = "Todos";
			description[num++] = "3 acertos";
			description[num++] = "4 acertos";
			description[num++] = "5 acertos";
			description[num++] = "6 acertos";
			description[num] = "7 acertos";
		}

		// Captured as finals so the anonymous listener below can read them.
		final boolean isTimeMania = app.getSelectedGame().equals(Lottery.TIMEMANIA);
		final boolean isDiaDeSorte = app.getSelectedGame().equals(Lottery.DIADESORTE);
		new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme_Float)
				.setTitle("Selecione uma Opção")
				.setItems(description,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// The dialog is dismissed first, so with a null result a selection
								// just closes it and leaves the list unchanged.
								dialog.dismiss();
								if (resultado == null)
									return;
								ListView lv = findViewById(R.id.lista_acertos);
								AcertosAdapter adapter;
								if (which > 0) {
									ResultadoConsultaAcertos res = new ResultadoConsultaAcertos();
									res.setResumo(resultado.getResumo());
									res.setAcertos(new ArrayList<Acerto>());
									// An entry passes if its prize equals the mapped number. For
									// item 1 only, it also passes if its team (Timemania) or month
									// (Dia de Sorte) equals timeCoracao. On those two games item 1
									// therefore also keeps entries with the mapped prize of 2 or
									// 3.
									for (Acerto ac : resultado.getAcertos())
										if (((isTimeMania && which == 1
											&& ac.getTimeCoracao() == timeCoracao) || (isDiaDeSorte && which == 1
											&& ac.getMes() == timeCoracao)) || acertos.get(which) == ac.getPremio())
											res.getAcertos().add(ac);
									adapter = new AcertosAdapter(
											ConsultaDezenasActivity.this,
											dezenas, res, timeCoracao);
									// Uses the singular 'acerto' only when the mapped number is 0,
									// as on Lotomania item 1 ('Resultados com 0 acerto'); the two
									// special items then replace the text.
									String orig = "Resultados com "
											+ acertos.get(which)
											+ (acertos.get(which) == 0 ? " acerto"
											: " acertos");
									if (isTimeMania && which == 1)
										orig = "Resultados com acertos do Time do Coração";
									else if (isDiaDeSorte && which == 1)
										orig = "Resultados com acertos do Mês de Sorte";
									showMessage(orig);
								} else {
									adapter = new AcertosAdapter(
											ConsultaDezenasActivity.this,
											dezenas, resultado, timeCoracao);
									showMessage("Todos os resultados");
								}
								// A new adapter replaces the old one each time, so filters never
								// stack; a second choice starts again from the full result.
								lv.setAdapter(adapter);
							}
						})
				.show();
	}

    // Exibe um toast informativo
    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Public so the result can be delivered from outside the activity; it only stores the
     * reference and does not refresh the list.
     */
    public void setResultado(ResultadoConsultaAcertos resultado) {
    	this.resultado = resultado;
    }

	// Finaliza a activity e realiza tratamento das transições
	public void closeWithTransition() {
		// Calling overridePendingTransition right after finish sets the slide animation for this
		// close.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// closeWithTransition already calls finish before super.onBackPressed runs its default
		// handling.
		closeWithTransition();
		super.onBackPressed();
	}
}
