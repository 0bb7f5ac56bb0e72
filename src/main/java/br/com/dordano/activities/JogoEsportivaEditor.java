/*
 * Builds and saves a bet on a sports lottery (LOTECA), with one row of three tappable picks per
 * match. The constructor stores the editing context; run() wires the screen, either through the
 * contest radio group, whose listener reloads rows, or by calling carregarPalpites directly. Each
 * tap updates the palpites list, checks the prize table through podeSelecionar and refreshes the
 * summary through atualizarResumo. Saving validates the counts kept by atualizarResumo, checks for
 * a duplicate bet and then writes through LoteriasDao. The activity, app, contest number and pool
 * id are static, so creating another editor replaces them for every instance.
 */
package br.com.dordano.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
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
import br.com.dordano.dto.ConcursoLoteca;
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

public class JogoEsportivaEditor implements Runnable {
	/**
	 * Static state shared by all instances; the constructor, run() and the listeners overwrite
	 * these values.
	 */
	private static DordaNoApp app;
	private static LoteriaEsportivaActivity activity;
	private static Lottery tipoJogo;		
	/**
	 * Pool id attached to the saved bet; set from the edited bet's multiplier or from the pool
	 * spinner, and 0 when none is chosen.
	 */
	private static int idBolao;
	
	/**
	 * Contest number the bet is for; 0 means not yet chosen, which run() resolves to the current
	 * contest.
	 */
	private static int concurso;
	/**
	 * One entry per match, in screen order; each R1, E and R2 holds "1" when that pick is marked
	 * and "0" otherwise.
	 */
	private List<TimeJogoLoteriaEsportiva> palpites;
	
    /**
     * Counts of rows with one, two or three picks, recomputed by atualizarResumo; combinacoes
     * holds the prize-table key built from duplos and triplos.
     */
    private int simples, duplos, triplos, combinacoes;
    
    private Bet jogoBolao;
    private ConcursoLoteca concursoLoteca;
	
	static {
		tipoJogo = Lottery.LOTECA;		
	}
	
	/**
	 * Handles taps on the home, draw and away cells of every row; the tag "row:column" set in
	 * carregarPalpites tells which match and which pick.
	 */
	private View.OnClickListener palpiteListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			TextView palpite = (TextView) view;
			String[] tag = palpite.getTag().toString().split(":");
			int linha = Integer.parseInt(tag[0]);
			int coluna = Integer.parseInt(tag[1]);
			int corInativa = ContextCompat.getColor(activity, R.color.inactive);
			if (!view.isSelected()) {
				// Marking is refused, with a toast from podeSelecionar, when the resulting doubles
				// and triples have no prize entry.
				if (podeSelecionar(linha)) {
					palpite.setSelected(true);
					palpite.setTextColor(Color.WHITE);
					
					if (coluna == 0)
						palpites.get(linha).setR1("1");
					else if (coluna == 1)
						palpites.get(linha).setE("1");
					else
						palpites.get(linha).setR2("1");
				}
			} else {
				// Unmarking is always allowed, so the counts can only drop here.
				palpite.setSelected(false);
				palpite.setTextColor(corInativa);
				
				if (coluna == 0)
					palpites.get(linha).setR1("0");
				else if (coluna == 1)
					palpites.get(linha).setE("0");
				else
					palpites.get(linha).setR2("0");
			}
			
			// Recounts after every tap so the summary and the counts used by salvarJogo stay in
			// step with palpites.
			atualizarResumo();
		}

	};
	
	/**
	 * Fires when run() checks a radio button; no selection or the current-contest button maps to
	 * the loaded contest, the other button maps to the next one.
	 */
	private RadioGroup.OnCheckedChangeListener concursoListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == -1 || checkedId == R.id.concursoAtual)
				concurso = concursoLoteca.getCon();
			else
				concurso = concursoLoteca.getCon() + 1;
			
			// Rebuilds all rows for the newly chosen contest, discarding unsaved picks.
			carregarPalpites();
		}
	};
	
	/**
	 * When editing an existing bet, its multiplier gives the pool and its bonus gives the contest;
	 * otherwise the given contest is used, and if both are null the static contest keeps its
	 * earlier value.
	 */
	public JogoEsportivaEditor(View view, Bet jogoBolao, Integer concurso, Concurso concursoLoteca) {
		// The view must belong to a LoteriaEsportivaActivity or this cast throws.
		activity = (LoteriaEsportivaActivity) view.getContext();
		app = (DordaNoApp) activity.getApplication();
		this.concursoLoteca = (ConcursoLoteca) concursoLoteca;
		
		if (jogoBolao != null) {
			if (jogoBolao.getMultiplier() != null)
				JogoEsportivaEditor.idBolao = jogoBolao.getMultiplier();
			
			JogoEsportivaEditor.concurso = jogoBolao.getBonus();
		} else if (concurso != null) {
			JogoEsportivaEditor.concurso = concurso;
		}
		
		this.jogoBolao = jogoBolao;
	}
	
	/**
	 * Classifies each row by how many picks it has, then shows a colored HTML summary and, once
	 * every match has a pick, the price.
	 */
	private void atualizarResumo() {
		int simples = 0, duplos = 0, triplos = 0;
		
		for (TimeJogoLoteriaEsportiva jogo : palpites) {
            if (jogo.getR1().equals("1") && jogo.getE().equals("1") && jogo.getR2().equals("1")) {
                triplos++;
            } else if ((jogo.getR1().equals("1") && jogo.getE().equals("1")) ||
           		(jogo.getR1().equals("1") && jogo.getR2().equals("1")) ||
            		(jogo.getR2().equals("1") && jogo.getE().equals("1"))) {
                duplos++;
            } else if (jogo.getR1().equals("1") || jogo.getE().equals("1") || jogo.getR2().equals("1")) {
                simples++;
            }			
		}
		
		String preco = null;
		int poolSize = tipoJogo.getPoolSize();
		// The price is looked up only when the number of rows with a pick equals the pool size, so
		// every match has a pick.
		if (simples + duplos + triplos == poolSize) {
			// The key concatenates the decimal digits of duplos and triplos; for 2 doubles and 1
			// triple the string "21" gives 21, and for 0 and 0 it gives 0.
			Integer numJogos = Integer.parseInt(duplos + "" + triplos);
			
			Double premio = tipoJogo.getPrize(numJogos, concurso);
			if (premio != null) {
				this.combinacoes = numJogos;
	
				preco = "R$ " + DordaNoApp.moneyFormat.format(premio);				
			}
		}
		
		// Masking with 0xffffff drops the alpha byte so the hex string fits an HTML font color.
		String corFonte = Integer.toHexString(ContextCompat.getColor(activity, R.color.inactive) & 0xffffff);
		if (preco != null)
			corFonte = Integer.toHexString(ContextCompat.getColor(activity, R.color.main) & 0xffffff);
		
		String resumo = "<font color='#" + corFonte + "'>" +
				"Novo Jogo";

		this.simples = simples;
		this.duplos = duplos;
		this.triplos = triplos;
		
		// Simple picks are named only when there are no doubles or triples; for 3 doubles and 1
		// triple the text reads "Novo Jogo: 3 duplos, 1 triplo".
		if (simples > 0 && duplos == 0 && triplos == 0)
			resumo += ": " + this.simples + " simples";
		if (duplos > 0)
			resumo += ": " + duplos + (duplos > 1 ? " duplos" : " duplo");
		if (triplos > 0)
			resumo += (duplos > 0 ? ", " : ": ") + triplos + (triplos > 1 ? " triplos" : " triplo");
		if (preco != null)
			resumo += ": " + preco;		
		
		resumo += "</font>";
		
		final TextView nomeJogo = activity.findViewById(R.id.novoJogo);
		nomeJogo.setText(Html.fromHtml(resumo));
	}
	
	/**
	 * Resets the counts and the list, then inflates one row per match of the chosen contest and
	 * finishes by refreshing the summary.
	 */
	private void carregarPalpites() {
		palpites = new ArrayList<TimeJogoLoteriaEsportiva>();
		simples = duplos = triplos = combinacoes = 0;
		
		final LinearLayout jogosLayout = activity.findViewById(R.id.ListaJogos);
		jogosLayout.removeAllViews();
		
		List<TimeJogoLoteriaEsportiva> jogosArray;
		// Only the latest contest offers a choice: the same number shows its matches and any other
		// number shows the list for the next contest; older contests always show their own
		// matches.
		if (concursoLoteca.getCon() == app.getLastContestNumber()) {
			if (concurso == concursoLoteca.getCon())
				jogosArray = concursoLoteca.getJog();
			else
				jogosArray = concursoLoteca.getPro();
		} else {
			jogosArray = concursoLoteca.getJog();
		}
		
		for (int i = 0; i < jogosArray.size(); i++) {
			TimeJogoLoteriaEsportiva jogo = jogosArray.get(i);
			TimeJogoLoteriaEsportiva jogoAtual;
			
			// When editing, picks come from the saved bet's team at the same index, so that bet
			// must have at least as many entries as the match list.
			if (jogoBolao != null) {
				jogoAtual = (TimeJogoLoteriaEsportiva) jogoBolao.getTeams().get(i);
				
				if (jogoAtual.getR1().equals("1") && jogoAtual.getE().equals("1") && jogoAtual.getR2().equals("1")) {
	                triplos++;
	            } else if ((jogoAtual.getR1().equals("1") && jogoAtual.getE().equals("1")) ||
	           		(jogoAtual.getR1().equals("1") && jogoAtual.getR2().equals("1")) ||
	            		(jogoAtual.getR2().equals("1") && jogoAtual.getE().equals("1"))) {
	                duplos++;
	            } else if (jogoAtual.getR1().equals("1") || jogoAtual.getE().equals("1") || jogoAtual.getR2().equals("1")) {
	                simples++;
	            }
			} else {
				// A new bet starts with every pick cleared and copies the team names and date from
				// the contest match.
				jogoAtual = new TimeJogoLoteriaEsportiva();
				jogoAtual.setT1(jogo.getT1());
				jogoAtual.setR1("0");
				jogoAtual.setE("0");
				jogoAtual.setR2("0");
				jogoAtual.setT2(jogo.getT2());
				jogoAtual.setD(jogo.getD());
			}
			
			palpites.add(jogoAtual);

			LinearLayout palpitesLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.jogo_loteca, null);			
			
			TextView jogador = palpitesLayout.findViewById(R.id.Numero);
			jogador.setText(Integer.toString(i + 1));
			
			final TextView mandante = palpitesLayout.findViewById(R.id.Mandante);
			mandante.setText(jogoAtual.getT1());
			mandante.setOnClickListener(palpiteListener);
			// The tag carries row and column, 0 home, 1 draw, 2 away, for palpiteListener.
			mandante.setTag(i + ":0");
			if (jogoAtual.getR1().equals("1")) {
				mandante.setSelected(true);
				mandante.setTextColor(Color.WHITE);
			}
			
			final TextView empate = palpitesLayout.findViewById(R.id.Empate);
			empate.setOnClickListener(palpiteListener);
			empate.setTag(i + ":1");
			if (jogoAtual.getE().equals("1")) {
				empate.setSelected(true);
				empate.setTextColor(Color.WHITE);
			}
			
			final TextView visitante = palpitesLayout.findViewById(R.id.Visitante);
			visitante.setText(jogoAtual.getT2());
			visitante.setOnClickListener(palpiteListener);
			visitante.setTag(i + ":2");
			if (jogoAtual.getR2().equals("1")) {
				visitante.setSelected(true);
				visitante.setTextColor(Color.WHITE);
			}

			TextView data = palpitesLayout.findViewById(R.id.Data);
			data.setText(jogo.getD());
			data.setVisibility(View.VISIBLE);
			
			jogosLayout.addView(palpitesLayout);
		}
		
		// Same digit-concatenation key as in atualizarResumo, computed from the counts of the
		// saved bet.
		if (jogoBolao != null)
			this.combinacoes = Integer.parseInt(duplos + "" + triplos);
		
		atualizarResumo();
	}
	
	/**
	 * Saves only when all 14 matches have a pick and there is at least one double or triple,
	 * asking first if an identical bet already exists.
	 */
	private void salvarJogo() {
        if (this.simples + this.duplos + this.triplos != 14) {
            // With more than 11 rows filled, the first empty match is named; at 11 or fewer, or
            // when none is found, the generic message below is shown.
            if (this.simples + this.duplos + this.triplos > 11) {
                for (int i = 0; i < palpites.size(); i++) {
                    TimeJogoLoteriaEsportiva jogo = palpites.get(i);
                    if (jogo.getR1().equals("0") && jogo.getE().equals("0") && jogo.getR2().equals("0")) {
                        String mensagem = "Informe um palpite para o jogo " + (i + 1);
                        Toast.makeText(activity, mensagem, Toast.LENGTH_SHORT).show();
                        
                        return;
                    }
                }
            }
            
	        Toast.makeText(activity, "Informe um palpite para cada jogo e pelo menos um duplo", Toast.LENGTH_SHORT).show();
	            
	        return;
        }

        if (duplos == 0 && triplos == 0) {
            Toast.makeText(activity, "Ao menos um duplo deverá ser informado", Toast.LENGTH_SHORT).show();
            
            return;
        }

        // The picks are stored as JSON, and the same string is used for the duplicate lookup and
        // for saving.
        Gson gson = new Gson();
		final String palpitesJson = gson.toJson(palpites);
		
		final LoteriasDao db = app.getDbHelper();
		// The edited bet's id is passed so the lookup can tell it apart from other bets; a new bet
		// passes null.
		if (db.existsJogoComDezenas(app.getSelectedGame(), (jogoBolao != null ? jogoBolao.getId() : null), concurso, palpitesJson)) {
			new MaterialAlertDialogBuilder(activity, R.style.AlertDialogStyle)
				.setTitle("Atenção!")
				.setMessage("Já existe um jogo cadastrado com esses palpites. Deseja mesmo cadastrar um jogo repetido?")
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						enviarJogo(palpitesJson);
					}
				
				}).setNegativeButton("Não", new DialogInterface.OnClickListener() {
					
					// Choosing "Não" closes the dialog and nothing is saved.
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				
				}).show();
		} else {
			enviarJogo(palpitesJson);
		}
	}
	
	/**
	 * Builds the record from the name field, the pick JSON, the contest and the pool, then saves
	 * it and asks the pager to refresh.
	 */
	private void enviarJogo(String jogoJson) {
		final EditText nomeJogo = activity.findViewById(R.id.NomeJogo);
		String nome = nomeJogo.getText().toString().trim();
		
		JogoEsportivaDTO jogo = new JogoEsportivaDTO();
		// An id is set only when editing, and the message below chooses "alterado" or "criado" by
		// whether the record has an id after saving.
		if (jogoBolao != null && jogoBolao.getId() != null)
			jogo.setIdJogo(jogoBolao.getId());
		jogo.setNomeJogo(nome);
		jogo.setResultados(jogoJson);
		jogo.setConcurso(concurso);
		jogo.setIdBolao(idBolao);
		
		final LoteriasDao db = app.getDbHelper();
		db.saveJogo(Lottery.LOTECA, jogo);
		
		if (jogo.getIdJogo() != null)
			Toast.makeText(activity, "Jogo alterado com sucesso!", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "Jogo criado com sucesso!", Toast.LENGTH_SHORT).show();
		
		activity.getViewPager().getAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Decides whether one more pick may be marked on a match by looking up the doubles and triples
	 * that would result in the prize table.
	 */
	private boolean podeSelecionar(Integer jogo) {
		TimeJogoLoteriaEsportiva jogoAtual = palpites.get(jogo);
		
		// Starts at 1 to count the pick being added, so the result is the number of picks the row
		// would have.
		int marcados = 1;
		if (jogoAtual.getR1().equals("1"))
			marcados++;
		if (jogoAtual.getE().equals("1"))
			marcados++;
		if (jogoAtual.getR2().equals("1"))
			marcados++;
		
		// A row with no picks becomes a single, which never needs the prize table.
		if (marcados == 1)
			return true;
		
		int numDuplos, numTriplos;
		numDuplos = duplos;
		numTriplos = triplos;
		
		// A second pick turns a single into a double; for 1 double and 0 triples the key becomes
		// "20", so 20.
		if (marcados == 2)
			numDuplos++;		

		// A third pick turns one double into a triple; for 2 doubles and 0 triples the key becomes
		// "11", so 11.
		if (marcados == 3) {
			numDuplos--;
			numTriplos++;
		}				

		Integer numJogos = Integer.parseInt(numDuplos + "" + numTriplos);			
		Double premio = tipoJogo.getPrize(numJogos, concurso);
		// A missing or zero prize means that combination is not allowed, so the tap is ignored.
		if (premio != null && premio > 0d) {
			return true;
		} else {
			Toast.makeText(activity, "Limite de duplos e triplos atingido", Toast.LENGTH_SHORT).show();
		}
		
		return false;
	}
	
	@Override
	public void run() {
		// Skips all work once the activity is gone or finishing, since every step below looks up
		// its views.
		if (activity != null && !activity.isFinishing()) {
			RadioGroup radioGroup = activity.findViewById(R.id.RadioGroup);
			TextView concurso = activity.findViewById(R.id.Concurso);
			if (radioGroup != null && concurso != null) {
				// The contest choice is shown only for a new bet on the latest contest; edits and
				// older contests show a fixed contest label.
				if (this.jogoBolao == null && concursoLoteca.getCon() == app.getLastContestNumber()) {
					concurso.setVisibility(View.GONE);

					// Clearing first ensures the check below changes the selection, so
					// concursoListener fires and loads the rows.
					radioGroup.clearCheck();
					radioGroup.setOnCheckedChangeListener(concursoListener);
					
					if (JogoEsportivaEditor.concurso != 0 && JogoEsportivaEditor.concurso != concursoLoteca.getCon())
						radioGroup.check(R.id.proximoConcurso);
					else
						radioGroup.check(R.id.concursoAtual);
					
					radioGroup.jumpDrawablesToCurrentState();
					radioGroup.setVisibility(View.VISIBLE);
					
					((AppCompatRadioButton) radioGroup.getChildAt(0)).setText("Concurso " + concursoLoteca.getCon());
					((AppCompatRadioButton) radioGroup.getChildAt(1)).setText("Concurso " + (concursoLoteca.getCon() + 1));
				} else {
					// An edited bet always uses its own contest; a new bet falls back to the
					// loaded contest when none was set.
					if (this.jogoBolao != null)
						JogoEsportivaEditor.concurso = this.jogoBolao.getBonus();
					else if (JogoEsportivaEditor.concurso == 0)
						JogoEsportivaEditor.concurso = concursoLoteca.getCon();

					concurso.setText("Concurso " + JogoEsportivaEditor.concurso);
					concurso.setVisibility(View.VISIBLE);
					
					radioGroup.setVisibility(View.GONE);
					
					carregarPalpites();
				}

                // Each pool map carries "nome" for the label and "_id" for the id read by the
                // listener.
                final List<Map<String, String>> boloes = app.getDbHelper().listBoloes(app.getSelectedGame());
				
				SimpleAdapter adapter = new SimpleAdapter(activity,
					    boloes,
					    R.layout.spinner_selected,
					    new String[] {"nome" },
					    new int[] {R.id.SpinnerName });	
				
				adapter.setDropDownViewResource(R.layout.spinner_entry);
				
				AppCompatSpinner spinner = activity.findViewById(R.id.spinner_bolao);
				spinner.setAdapter(adapter);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Keeps idBolao in step with the spinner, so the pool saved is the one
						// shown.
						idBolao = Integer.parseInt(boloes.get(position).get("_id"));
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}	
				});
				
				// Preselects the spinner row whose id matches the current pool; with no pool the
				// first row is selected.
				if (idBolao > 0) {
					for (int i = 0; i < boloes.size(); i++) {
						int id = Integer.parseInt(boloes.get(i).get("_id"));
						if (idBolao == id) {
							spinner.setSelection(i);
							break;
						}
					}
				} else {
					spinner.setSelection(0);
				}
				
				ImageButton addBolao = activity.findViewById(R.id.btnAddGambler);
				addBolao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, BolaoActivity.class);
						// Opens the pool screen with request code 101.
						activity.startActivityForResult(intent, 101);
						activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
					}
					
				});				
				
				MaterialButton cancel = activity.findViewById(R.id.button_cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Drops the edited bet and reruns run(), so the screen returns to a blank
						// new bet; the static contest keeps its value.
						jogoBolao = null;
						JogoEsportivaEditor.this.run();
					}
				});

				MaterialButton send = activity.findViewById(R.id.button_send);
				send.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						salvarJogo();
					}
				});
			}
		}
	}
}
