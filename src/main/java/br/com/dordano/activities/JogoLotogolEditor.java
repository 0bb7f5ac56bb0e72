/*
 * Drives the Lotogol bet editor inside LoteriaEsportivaActivity. run wires the contest choice, the
 * bolão spinner, the bet-value radios and the clear and save buttons, and montarPalpites builds
 * one row of guess buttons for each match of the chosen contest. Each tap updates the list of
 * TimeJogoLoteriaEsportiva entries and calls atualizarResumo, which recounts guesses and redraws
 * the summary line. Saving checks that count, asks the DAO for an identical stored bet, confirms
 * before saving a repeat, and writes a JogoEsportivaDTO. The activity, app, contest, bolão id and
 * value index are static, so all instances share them; run must follow construction because jogos
 * and the button lists exist only after montarPalpites.
 */
package br.com.dordano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.database.LoteriasDao;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JogoLotogolEditor implements Runnable {

	/**
	 * Fixed to LOTOGOL; in this class it is used only to price the bet in atualizarResumo.
	 */
	private static Lottery tipoJogo = Lottery.LOTOGOL;
	
	private static LoteriaEsportivaActivity activity;
	
	/**
	 * Static state shared by all instances: the contest bet on (run treats 0 as not chosen), the
	 * selected bolão id and the value multiplier (1, 2 or 4).
	 */
	private static int concurso;
	private static int idBolao;
	private static int indiceValorAposta;
	
	private static DordaNoApp app;
	
	/**
	 * One entry per match with the guesses R1 and R2 as strings; an empty string means no guess,
	 * and "+" stands for the last button.
	 */
	private List<TimeJogoLoteriaEsportiva> jogos;
	
	/**
	 * Buttons indexed by match and then by position, so palpiteListener can deselect the other
	 * buttons in the same row.
	 */
	private List<List<TextView>> buttonsR1;
	private List<List<TextView>> buttonsR2;
	
	/**
	 * The bet being edited, or null for a new one; the clear button sets it to null.
	 */
	private Bet jogoSalvo;
	
	private ConcursoLotogol concursoLotogol;


	private View.OnClickListener palpiteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {

			// Tags are written by montarPalpites as match:side:index; for example "3:1:4" is the
			// fourth match, second team, last button, which is stored as "+".
			String tag = ((TextView)view).getTag().toString();
			String[] params = tag.split(":");
			
			int idGame = Integer.parseInt(params[0]); // jogo
			int idPlace = Integer.parseInt(params[1]); // posição
			String palpite = params[2]; // palpite
			
			final int colorPrimary = ContextCompat.getColor(activity, R.color.colorPrimary);
			
			// At most one button per team and match is selected: the tapped one toggles and the
			// rest of its row is deselected, so tapping a selected button clears the guess to "".
			if(idPlace == 0) { // R1
				
				for (TextView btn : buttonsR1.get(idGame)) {
					
					if(tag.equals(btn.getTag().toString())) {
						btn.setSelected(!btn.isSelected());
						
						if(btn.isSelected()) {
							btn.setTextColor(Color.WHITE);
							jogos.get(idGame).setR1(palpite.equals("4") ? "+" : palpite);
						} else {
							btn.setTextColor(colorPrimary);
							jogos.get(idGame).setR1("");
						}
					} else {
						btn.setSelected(false);
						btn.setTextColor(colorPrimary);
					}
				}
			} else {
				
				for (TextView btn : buttonsR2.get(idGame)) {
					
					if(tag.equals(btn.getTag().toString())) {
						btn.setSelected(!btn.isSelected());
						
						if(btn.isSelected()) {
							btn.setTextColor(Color.WHITE);
							jogos.get(idGame).setR2(palpite.equals("4") ? "+" : palpite);
						} else {
							btn.setTextColor(colorPrimary);
							jogos.get(idGame).setR2("");
						}
					} else {
						btn.setSelected(false);
						btn.setTextColor(colorPrimary);
					}
				}
				
			}
			
			// Recomputed after every tap so totalPalpites is current when validarESalvar reads it.
			atualizarResumo();
		}
	};
	
	
	private int totalPalpites;
	
	
	
	/**
	 * A saved bet supplies the bolão id (multiplier), contest (bonus) and value index (priority).
	 * Without a bet, a non-null contest is taken; with neither, the static values from an earlier
	 * editor remain.
	 */
	public JogoLotogolEditor(View layout, Bet aposta, Integer concurso, Concurso concursoLoto) {
		
		activity = (LoteriaEsportivaActivity) layout.getContext();
		
		app = (DordaNoApp) activity.getApplication();
		concursoLotogol = (ConcursoLotogol) concursoLoto;
		
		if(aposta != null) { // aposta salva no banco de dados
			
			if(aposta.getMultiplier() != null) {
				idBolao = aposta.getMultiplier();
			}
			
			JogoLotogolEditor.concurso = aposta.getBonus();
			
			indiceValorAposta = aposta.getPriority();
			
		} else if(concurso != null) {
			
			JogoLotogolEditor.concurso = concurso;
			
		}
		
		this.jogoSalvo = aposta;
	}

	
	
	/**
	 * Counts the filled R1 and R2 slots across all matches. Only at exactly 10 does the line turn
	 * green and show the price; for example, value index 2 gives twice getPrize(1, concurso).
	 */
	private void atualizarResumo() {
		
		// atualiza resumo da aposta
		
		int acertos = 0;
		
		for (TimeJogoLoteriaEsportiva jogo : jogos) {
			if(!jogo.getR1().equals("")) {
				acertos++;
			}
			
			if(!jogo.getR2().equals("")) {
				acertos++;
			}
		}
		
		// The alpha byte is masked off so the colour can go into an HTML font tag.
		String hexEnabledColor = Integer.toHexString(ContextCompat.getColor(activity, R.color.green) & 0xffffff);
		String hexDisabledColor = Integer.toHexString(ContextCompat.getColor(activity, R.color.colorPrimary) & 0xffffff);
		
		String textoResumoJogo = "<font color=" + (acertos == 10 ? "'#" + hexEnabledColor + "'>" : "'#" + hexDisabledColor + "'>");
		
		textoResumoJogo += "Novo Jogo";
		
		if(acertos == 10) {
			final double preco = tipoJogo.getPrize(1, concurso) * indiceValorAposta;
			
			textoResumoJogo += ": R$ " + DordaNoApp.moneyFormat.format(preco);
		} else if(acertos == 1) {
			textoResumoJogo += ": 1 palpite";
		} else if(acertos > 1) {
			textoResumoJogo += ": " + acertos + " palpites";
		}
		
		// validarESalvar decides from this count.
		totalPalpites = acertos;
		
		textoResumoJogo += "</font>";
		TextView textViewResumoJogo = activity.findViewById(R.id.textViewResumoJogo);
		textViewResumoJogo.setText(Html.fromHtml(textoResumoJogo));
	}
	
	
	/**
	 * Rebuilds every match row after removing the old views, and ends by recomputing the summary,
	 * which replaces the initial totalPalpites.
	 */
	private void montarPalpites() {
		
		jogos = new ArrayList<>();
		
		totalPalpites = jogoSalvo == null ? 0 : 10;
		
		buttonsR1 = new ArrayList<>();
		buttonsR2 = new ArrayList<>();
		
		LinearLayout layoutPalpitesLotogol = activity.findViewById(R.id.layoutPalpitesLotogol);
		layoutPalpitesLotogol.removeAllViews();
		
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
		
		final int colorPrimary = ContextCompat.getColor(activity, R.color.colorPrimary);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, px, 0, 0);
		
		List<TimeJogoLoteriaEsportiva> tempList;
		
		// For the latest contest, a bet on that contest uses its matches from getJog, while a bet
		// on the next contest uses getPro; an older contest always uses getJog.
		if(concursoLotogol.getCon() == app.getLastContestNumber()) {
			
			if(concurso == concursoLotogol.getCon()) {
				tempList = concursoLotogol.getJog();
			} else {
				tempList = concursoLotogol.getPro();
			}
			
		} else {
			tempList = concursoLotogol.getJog();
		}
		
		for (int i=0; i<tempList.size(); i++) {
			
			TimeJogoLoteriaEsportiva jogoConcurso = tempList.get(i);
			TimeJogoLoteriaEsportiva jogoEditor;
			
			// The saved bet is read by position i, so it needs at least as many team entries as
			// the contest list has matches.
			if(jogoSalvo != null) {
				jogoEditor = (TimeJogoLoteriaEsportiva) jogoSalvo.getTeams().get(i);
			} else {
			
				jogoEditor = new TimeJogoLoteriaEsportiva();
				jogoEditor.setT1(jogoConcurso.getT1());
				jogoEditor.setR1("");
				jogoEditor.setR2("");
				jogoEditor.setT2(jogoConcurso.getT2());
				jogoEditor.setD(jogoConcurso.getD());
			}
			
			jogos.add(jogoEditor);
			
			LinearLayout layoutJogoGuia = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.teamplayout, null);
			layoutJogoGuia.setLayoutParams(lp);
			
			((TextView)layoutJogoGuia.findViewById(R.id.txtNumeroJogo)).setText(Integer.toString((i + 1)));
			((TextView)layoutJogoGuia.findViewById(R.id.txtTime1)).setText(jogoEditor.getT1());
			((TextView)layoutJogoGuia.findViewById(R.id.txtTime2)).setText(jogoEditor.getT2());
			((TextView)layoutJogoGuia.findViewById(R.id.txtData)).setText(jogoEditor.getD());
			
			layoutPalpitesLotogol.addView(layoutJogoGuia);
			
			LinearLayout layoutR1 = layoutJogoGuia.findViewById(R.id.layoutValoresR1);
			
			List<TextView> btnsTemp = new ArrayList<>();
			
			for (int idGame=0; idGame<layoutR1.getChildCount(); idGame++) {
				
				TextView btnR1 = (TextView) layoutR1.getChildAt(idGame);
				// The tag is parsed back in palpiteListener; side 0 is the first team, and the
				// loop variable is the button's position.
				btnR1.setTag(i + ":0:" + idGame);
				btnR1.setOnClickListener(palpiteListener);
				
				btnR1.setTextColor(colorPrimary);
				
				final String palpiteR1 = jogoEditor.getR1();
				// Position 4 maps to "+", the same way palpiteListener stores it, so a saved "+"
				// selects the last button again.
				final String target = idGame == 4 ? "+" : idGame + "";
				
				if(palpiteR1.equals(target)) {
					btnR1.setSelected(true);
					btnR1.setTextColor(Color.WHITE);
				}
				
				btnsTemp.add(btnR1);
			}
			
			buttonsR1.add(btnsTemp);
			
			LinearLayout layoutR2 = layoutJogoGuia.findViewById(R.id.layoutValoresR2);
			
			btnsTemp = new ArrayList<>();
			
			for (int idGame=0; idGame<layoutR2.getChildCount(); idGame++) {
				
				TextView btnR2 = (TextView) layoutR2.getChildAt(idGame);
				btnR2.setTag(i + ":1:" + idGame);
				btnR2.setOnClickListener(palpiteListener);
				
				btnR2.setTextColor(colorPrimary);
				
				if(jogoEditor.getR2().equals(idGame == 4 ? "+" : idGame + "")) {
					btnR2.setSelected(true);
					btnR2.setTextColor(Color.WHITE);
				}
				
				btnsTemp.add(btnR2);
			}
			
			buttonsR2.add(btnsTemp);
			
		}
		
		atualizarResumo();
	}
	
	
	/**
	 * With 8 or 9 guesses the first incomplete match is named and the method returns; otherwise
	 * only the general message appears.
	 */
	private void validarESalvar() {
		
		// verifica se todos os jogos possuem palpites
		
		if(totalPalpites != 10) {
			
			if(totalPalpites > 7) {
				for (int i = 0; i < jogos.size(); i++) {
					TimeJogoLoteriaEsportiva jogo = jogos.get(i);
					
					if(jogo.getR1().equals("") && jogo.getR2().equals("")) {
						Toast.makeText(activity, "Informe os palpites dos dois times do jogo " + (i+1), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(jogo.getR1().equals("")) {
						Toast.makeText(activity, "Informe o palpite do primeiro time do jogo " + (i+1), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(jogo.getR2().equals("")) {
						Toast.makeText(activity, "Informe o palpite do segundo time do jogo " + (i+1), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			
			Toast.makeText(activity, "Informe um palpite para cada jogo", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// verifica se já existe um jogo igual
		
		final String json = new Gson().toJson(jogos);
		
		LoteriasDao dbHelper = app.getDbHelper();
		
		// The edited bet's id (null for a new bet) is passed along with the selected game, contest
		// and JSON.
		if(dbHelper.existsJogoComDezenas(app.getSelectedGame(), jogoSalvo != null ? jogoSalvo.getId() : null, concurso, json)) {
		
			new MaterialAlertDialogBuilder(activity, R.style.AppTheme_AlertDialog)
					.setTitle("Atenção!")
					.setMessage("Já existe um jogo cadastrado com esses palpites. Deseja mesmo cadastrar um jogo repetido?")
					.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// "Sim" saves the repeat anyway; "Não" only closes the dialog.
							salvarJogo(json);
						}
					})
					.setNegativeButton("Não", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			
		} else {
			salvarJogo(json);
		}
	}
	
	
	private void salvarJogo(final String json) {

		// salvar o jogo efetivamente
		
		String nomeJogo = ((EditText)activity.findViewById(R.id.editTextApelidoJogo)).getText().toString().trim();
		
		JogoEsportivaDTO dto = new JogoEsportivaDTO();
		
		// An id is set only for a stored bet; the success message below depends on whether dto
		// holds an id after saveJogo.
		if(jogoSalvo != null && jogoSalvo.getId() != null) {
			dto.setIdJogo(jogoSalvo.getId());
		}
		
		dto.setNomeJogo(nomeJogo);
		dto.setResultados(json);
		dto.setConcurso(concurso);
		dto.setIdBolao(idBolao);
		dto.setIndiceValorAposta(indiceValorAposta);
		
		
		app.getDbHelper().saveJogo(Lottery.LOTOGOL, dto);
		
		if(dto.getIdJogo() != null) {
			Toast.makeText(activity, "Jogo alterado com sucesso!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "Jogo criado com sucesso!", Toast.LENGTH_SHORT).show();
		}
		
		// Notifying the pager adapter lets its pages rebuild after the save.
		activity.getViewPager().getAdapter().notifyDataSetChanged();
	}
	
	
	@Override
	public void run() {

		// As a Runnable this can execute after the activity has started finishing; it then does
		// nothing, and it also stops if the contest views are absent.
		if(activity == null || activity.isFinishing()) {
			return;
		}
		
		final RadioGroup radioGroupConcursos = activity.findViewById(R.id.radioGroupConcursos);
		final TextView txtConcursoAtual = activity.findViewById(R.id.txtConcursoAtual);

		if(radioGroupConcursos == null || txtConcursoAtual == null) {
			return;
		}
		
		if(jogoSalvo == null && concursoLotogol.getCon() == app.getLastContestNumber()) {
			// estamos no último concurso e não há jogo salvo, exibe a escolha entre o concurso atual e o próximo
			
			txtConcursoAtual.setVisibility(View.GONE);
			
			// The listener is removed before clearCheck so that clearing does not rebuild the
			// rows; the check() call after it is reinstalled fires concursoListener, which builds
			// the rows in this branch.
			radioGroupConcursos.setOnCheckedChangeListener(null);
			radioGroupConcursos.clearCheck();
			
			radioGroupConcursos.setOnCheckedChangeListener(concursoListener);
			
			// A contest of 0 defaults to the current contest.
			if(concurso == 0 || concurso == concursoLotogol.getCon()) {
				radioGroupConcursos.check(R.id.radioButtonAtual);
			} else {
				radioGroupConcursos.check(R.id.radioButtonProximo);
			}
			
			radioGroupConcursos.jumpDrawablesToCurrentState();
			radioGroupConcursos.setVisibility(View.VISIBLE);

			((AppCompatRadioButton)radioGroupConcursos.getChildAt(0)).setText("Concurso " + concursoLotogol.getCon());
			((AppCompatRadioButton)radioGroupConcursos.getChildAt(1)).setText("Concurso " + (concursoLotogol.getCon() + 1));
			
		} else {
			// já existe um jogo associado a esse concurso ou não estamos no último concurso
			
			if(jogoSalvo != null) {
				// A saved bet always shows its own contest; a new bet with none chosen falls back
				// to the displayed contest.
				concurso = jogoSalvo.getBonus();
			} else if(concurso == 0) {
				concurso = concursoLotogol.getCon();
			}

			txtConcursoAtual.setText("Concurso " + concurso);
			txtConcursoAtual.setVisibility(View.VISIBLE);
			radioGroupConcursos.setVisibility(View.GONE);
			
			montarPalpites();
		}

		final LoteriasDao dbHelper = app.getDbHelper();
		
		List<Map<String, String>> boloes = dbHelper.listBoloes(app.getSelectedGame());
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(
				activity,
				boloes,
				R.layout.bolaoitem,
				new String[] {"nome"},
				new int[] {R.id.bolaoName}
		);
		
		simpleAdapter.setDropDownViewResource(R.layout.bolaoitemdropdown);
		
		final AppCompatSpinner spinnerBolao = activity.findViewById(R.id.spinnerBoloes);
		
		spinnerBolao.setAdapter(simpleAdapter);

		spinnerBolao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The map holds strings, so the id is parsed; the selected row becomes the idBolao
				// used when saving.
				idBolao = Integer.parseInt((String) boloes.get(position).get("_id"));
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		// A stored bolão id is restored by finding the row with the same _id; if none matches, no
		// selection is made here.
		if(idBolao > 0) {
			
			for (int i=0; i<boloes.size(); i++) {
				int codigoBolao = Integer.parseInt((String) boloes.get(i).get("_id"));
				
				if(idBolao == codigoBolao) {
					spinnerBolao.setSelection(i);
					break;
				}
			}
		} else {
			spinnerBolao.setSelection(0);
		}
		
		final RadioGroup radioGroupBets = activity.findViewById(R.id.radioGroupBets);
		
		// Only 1, 2 and 4 map to buttons; 0 means unset and becomes 1, and any other positive
		// value checks nothing.
		if(indiceValorAposta > 0) {
			if(indiceValorAposta == 1) {
				radioGroupBets.check(R.id.radioButton1);
			} else if(indiceValorAposta == 2) {
				radioGroupBets.check(R.id.radioButton2);
			} else if(indiceValorAposta == 4) {
				radioGroupBets.check(R.id.radioButton4);
			}
		} else {
			indiceValorAposta = 1;
			radioGroupBets.check(R.id.radioButton1);
		}
		
		// Attached after the initial check, so on a first run that check does not recompute the
		// summary.
		radioGroupBets.setOnCheckedChangeListener(valorListener);
		
		radioGroupBets.jumpDrawablesToCurrentState();
		
		ImageButton imgButton = activity.findViewById(R.id.imageButtonBoloes);
		
		imgButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, BolaoActivity.class);
				activity.startActivityForResult(it, 101);
				activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_translate);
			}
		});
		
		
		MaterialButton limparBTN = activity.findViewById(R.id.limparBTN);
		
		limparBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Drops the saved bet and resets the value to 1, then reruns so the rows come up
				// blank; concurso and idBolao keep their values.
				jogoSalvo = null;
				indiceValorAposta = 1;
				run();
			}
		});
		
		MaterialButton salvarBTN = activity.findViewById(R.id.salvarBTN);
		
		salvarBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validarESalvar();
			}
		});
	}

	
	private RadioGroup.OnCheckedChangeListener concursoListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			if(checkedId != -1 && checkedId != R.id.radioButtonAtual) {
				// Any checked button other than Atual selects the next contest, so contest 1200
				// becomes 1201; -1 from a cleared group falls back to the current contest.
				concurso = concursoLotogol.getCon() + 1;
			} else {
				concurso = concursoLotogol.getCon();
			}
			
			montarPalpites();
		}
	};
	
	
	private RadioGroup.OnCheckedChangeListener valorListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// A cleared group (-1) counts as 1, and any button other than the first two means 4.
			if(checkedId == -1 || checkedId == R.id.radioButton1) {
				indiceValorAposta = 1;
			} else if(checkedId == R.id.radioButton2) {
				indiceValorAposta = 2;
			} else {
				indiceValorAposta = 4;
			}
			
			atualizarResumo();
		}
	};
}
