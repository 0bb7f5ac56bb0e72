/*
 * Handles one incoming push message held in a Bundle. It shows either a plain "info" text or a
 * lottery result checked against the bets saved in the local database. For a result, run sets the
 * lottery, parseResult fills the instance fields (concurso, estimates, the two config keys and
 * winners) and stores the draw. checkGames then scores every saved bet and writes the hit counts
 * back. createNotification turns that tally and the user's settings into a NotificacaoDTO, and
 * handleNotification plays its sound and posts it through showNotification. The later steps read
 * the fields the earlier ones set, so this order must be kept; checkGames is static and also
 * usable on its own.
 */
package br.com.dordano.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.LoadActivity;
import br.com.dordano.activities.StartActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.dto.ConcursoDuplasena;
import br.com.dordano.dto.ConcursoFederal;
import br.com.dordano.dto.ConcursoLoteca;
import br.com.dordano.dto.ConcursoLotofacil;
import br.com.dordano.dto.ConcursoLotogol;
import br.com.dordano.dto.ConcursoLotomania;
import br.com.dordano.dto.ConcursoMegasena;
import br.com.dordano.dto.ConcursoQuina;
import br.com.dordano.dto.ConcursoSuperSete;
import br.com.dordano.dto.ConcursoTimemania;
import br.com.dordano.dto.Conferencia;
import br.com.dordano.dto.NotificacaoDTO;
import br.com.dordano.dto.ResultadoDiaDeSorte;
import br.com.dordano.dto.ResultadoDuplasena;
import br.com.dordano.dto.ResultadoFederal;
import br.com.dordano.dto.ResultadoLoteca;
import br.com.dordano.dto.ResultadoLotofacil;
import br.com.dordano.dto.ResultadoLotogol;
import br.com.dordano.dto.ResultadoLotomania;
import br.com.dordano.dto.ResultadoMegasena;
import br.com.dordano.dto.ResultadoQuina;
import br.com.dordano.dto.ResultadoSuperSete;
import br.com.dordano.dto.ResultadoTimemania;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.exception.ConnectionException;
import br.com.dordano.exception.ProcessingException;
import br.com.dordano.game.Lottery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NotificationTask implements Runnable {

	/**
	 * Kept for system services and resources; showNotification receives it again as a parameter
	 * but uses this same object.
	 */
	private final Context context;
	/**
	 * Obtained in the constructor by casting the application context, so a different Application
	 * class fails with ClassCastException at construction.
	 */
	private final DordaNoApp app;
	private final Bundle extras;

	/**
	 * Set in run only for result messages; it stays null for a plain "info" text, and
	 * showNotification then uses key 100, the default icon and the channel name as title.
	 */
	private Lottery lottery;
	private Concurso concurso;
	/**
	 * Per-lottery estimate data from the result JSON, saved with saveEstatisticas; parseResult
	 * never reads it for Loteca and Lotogol, so it stays null for them.
	 */
	private Map<String,String> estimates;
	/**
	 * Config key whose integer value createNotification reads as the notification level (0 to 3).
	 */
	private String levelKey;
	/**
	 * Config key holding the user's prize threshold, in thousands for Loteca and Lotogol and in
	 * millions for the others.
	 */
	private String estimateKey;
	/**
	 * Number of top-tier winners taken from the draw's gan map; showNotification adds it to the
	 * title only when it is above zero.
	 */
	private int winners;
	/**
	 * Read from the "notificar" extra, default false; when false createNotification builds only
	 * the estimate alert and the expired-bets flag, never the result message.
	 */
	private boolean notify;

	public NotificationTask(Context context, Bundle extras) {
		this.context = context;
		this.extras = extras;
		this.app = (DordaNoApp) context.getApplicationContext();
	}

	@Override
	public void run() {
		// A non-blank "info" text wins: the result extras are then not read at all and lottery
		// stays null.
		String message = extras.getString("info");
		NotificacaoDTO notification = null;

		if (message != null && !message.trim().isEmpty()) {
			// Sound 0 tells handleNotification to play nothing, which is the case unless the
			// "notificacao_sonora" setting is true.
			int idAudio = isSoundEnabled() ? R.raw.somdefault : 0;
			notification = new NotificacaoDTO(idAudio, message);
		}
		else {
			try {
				notify = extras.getBoolean("notificar", false);
				String loteria = extras.getString("loteria");
				String resultado = extras.getString("resultado");

				// Both extras must be non-blank; otherwise run ends without a notification and
				// without logging anything.
				boolean status = (loteria != null && !loteria.trim().isEmpty()) && (resultado != null && !resultado.trim().isEmpty());

				if (status) {
					// valueOf throws IllegalArgumentException for a name that is not a Lottery
					// constant; the catch below logs it and nothing is shown.
					lottery = Lottery.valueOf(loteria);

					/* Processa os dados do resultado */
					parseResult(resultado);

					// concurso stays null when parseResult matched no lottery branch, and then no
					// bets are checked.
					if (concurso != null) {
						// force is true so every bet row's stored hit count is rewritten for this
						// draw; tipoSeleciona 0 is passed straight to the bet query.
						Conferencia conferencia = checkGames(app, lottery, concurso, true, 0);
						notification = createNotification(conferencia);
					}
				}
			}
			catch (Exception e) {
				// Any failure while parsing, storing or checking ends up here; it is only logged,
				// and notification stays null so nothing is shown.
				StringBuilder sb = new StringBuilder("Erro ao processar a notifição FCM");
				String errorMessage = e.getMessage();

				if (errorMessage != null) {
					sb.append(": ").append(errorMessage);
				}

				Log.e("LOTERIAS_MOBILE",sb.toString());
			}
		}

		if (notification != null) {
			handleNotification(notification);
		}
	}

	/**
	 * Scores every saved bet of the given draw and returns a Conferencia holding the bet count,
	 * the winning-bet count, the summed prize, the summed stake and a sound chosen from the best
	 * result. Cursor columns are read by position: 0 row id, 1 the bet text, 2 an extra int, 3
	 * fractions (Federal), 4 the repeat-bet flag, 5 the draw already checked, 6 the stored hits, 7
	 * the stake, 8 a text passed on to insertJogoConcurso. Any exception is rethrown as
	 * ConnectionException, and the cursor is always closed.
	 */
	public static Conferencia checkGames(DordaNoApp app, Lottery lottery, Concurso concurso, boolean force, int tipoSeleciona) throws ConnectionException {
		Conferencia conferencia = new Conferencia();
		Cursor cursor = null;

		try {
			SQLiteDatabase db = app.getDbHelper().getDatabase();
			cursor = app.getDbHelper().queryJogosDoConcurso(lottery,concurso.getCon(),tipoSeleciona);

			// With zero rows the method only sets this count; totals and sound are left as a new
			// Conferencia has them.
			conferencia.setQuantidadeJogos(cursor.getCount());

			if (conferencia.getQuantidadeJogos() > 0) {
				// Sports pools store each bet as a JSON list of games that is compared position by
				// position with the draw's games; this path returns early and does not insert
				// rows.
				if (concurso instanceof ConcursoLoteca || concurso instanceof ConcursoLotogol) {
					ConcursoLoteca loteca = null;
					ConcursoLotogol lotogol = null;
					List<TimeJogoLoteriaEsportiva> jogos;
					List<TimeJogoLoteriaEsportiva> apostas;
					int acertos;
					int maiorNumeroAcertos = 0;
					int mc = 0;

					/* Define os jogos processados */
					if (concurso instanceof ConcursoLoteca) {
						loteca = (ConcursoLoteca) concurso;
						jogos = loteca.getJog();
					}
					else {
						lotogol = (ConcursoLotogol) concurso;
						jogos = lotogol.getJog();
					}

					// An empty or missing game list skips every row, so the totals stay zero while
					// the bet count above still reflects the cursor.
					if ((jogos != null) && (jogos.size() > 0)) {
						// The try/finally always ends the transaction; if an exception skips
						// setTransactionSuccessful, the updateAcertos writes are rolled back.
						db.beginTransaction();

						try {

						while (cursor.moveToNext()) {
							String apostasStr = cursor.getString(1);
							// A TypeToken is needed because the element type of a generic List is
							// erased at runtime, and Gson would otherwise not build
							// TimeJogoLoteriaEsportiva objects.
							Type type = new TypeToken<List<TimeJogoLoteriaEsportiva>>() {}.getType();
							Gson gson = new Gson();
							apostas = gson.fromJson(apostasStr, type);
							acertos = 0;
							mc = 0;

							// Each bet list must have at least as many entries as the draw has
							// games; a shorter one throws IndexOutOfBoundsException, which
							// surfaces as ConnectionException.
							for (int i = 0; i < jogos.size(); i++) {
								TimeJogoLoteriaEsportiva jogo = jogos.get(i);
								TimeJogoLoteriaEsportiva aposta = apostas.get(i);
								boolean acerto = false;

								if (loteca != null) {
									// Only Loteca sums the marks per game; for Lotogol mc stays 0
									// when passed to calculatePrize.
									mc += aposta.getQuantidadeMarcacoes();
									acerto = jogo.acertoLoteca(aposta);
								}
								else {
									acerto = jogo.acertoLotogol(aposta);
								}

								if (acerto) {
									acertos++;
								}
							}

							if (acertos > maiorNumeroAcertos) {
								maiorNumeroAcertos = acertos;
							}

							// A bet counts as a winner from 13 hits in Loteca or from 3 hits in
							// Lotogol.
							if ((loteca != null && acertos >= 13) || (lotogol != null && acertos >= 3)) {
								conferencia.addQuantidadePremiados();
							}

							// The prize is added for every row, whatever its hits; calculatePrize
							// decides the amount from the hits, the marks and column 2.
							conferencia.addTotalPremiacao(app.calculatePrize(concurso, acertos, mc, cursor.getInt(2)));
							conferencia.addTotalInvestido(cursor.getDouble(7));

							/* Atualiza o acerto nas teimosinhas */
							int acertosBanco = cursor.getInt(6);

							// Unlike the other lotteries, this path only updates an existing row
							// and never inserts one for the draw.
							if (force || acertosBanco != acertos) {
								app.getDbHelper().updateAcertos(cursor.getLong(0), concurso.getCon(), acertos);
							}
						}

						db.setTransactionSuccessful();
						} finally {
							db.endTransaction();
						}
					} else {
						maiorNumeroAcertos = 0;
					}

					// Sound by best bet: Loteca plays homertriunfo at 14 and homeracerto at 13;
					// Lotogol plays homertriunfo at 5, homeracerto at 4 and homerhummm at 3.
					// Anything lower sets 0.
					if ((concurso instanceof ConcursoLoteca) && maiorNumeroAcertos >= 13) {
						if (maiorNumeroAcertos == 14) {
							conferencia.setIdAudio(R.raw.homertriunfo);
						}
						else {
							conferencia.setIdAudio(R.raw.homeracerto);
						}
					}
					else if ((concurso instanceof ConcursoLotogol) && maiorNumeroAcertos >= 3) {
						if (maiorNumeroAcertos == 5) {
							conferencia.setIdAudio(R.raw.homertriunfo);
						}
						else if (maiorNumeroAcertos == 4) {
							conferencia.setIdAudio(R.raw.homeracerto);
						}
						else {
							conferencia.setIdAudio(R.raw.homerhummm);
						}
					}
					else {
						conferencia.setIdAudio(0);
					}

					return conferencia;
				}

				// Shared by the remaining branches and used after them to pick the sound.
				int maiorNumeroAcertos = 0;
				/* Indica se o último jogo conferido acertou o time do coração ou o mês da sorte */
				boolean seleciona = false;

				// For Federal a lower tier is better (1 is the top prize) and the stored hit value
				// is the prize amount truncated to int, not the tier.
				if (concurso instanceof ConcursoFederal) {
					db.beginTransaction();

					while (cursor.moveToNext()) {
						String numeros = cursor.getString(1);
						// Only 5-character numbers with at most 10 fractions add to the totals
						// further down.
						int tamanhoJogo = numeros.length();
						int acertos = 0;
						double premiacao = 0;
						int quantidadeFracoes = cursor.getInt(3);

						/* Verifica a premiação do jogo do ticket */
						String numerosPremiados = app.describeFederalMatch((ConcursoFederal)concurso, numeros, quantidadeFracoes);

						// A null description means the ticket won nothing. Otherwise the third
						// comma-separated field is the tier: 1 to 5 use prizes p1 to p5, and any
						// other value becomes tier 6, priced by the ticket's ending.
						if (numerosPremiados != null) {
							String[] matchings = numerosPremiados.split(",");

							acertos = Integer.parseInt(matchings[2]);

							ConcursoFederal federal = (ConcursoFederal)concurso;

							// More than 10 fractions gives a fixed prize of 1, and such rows are
							// left out of the totals below.
							if (quantidadeFracoes > 10) {
								premiacao = 1;
							}
							else if (acertos == 1) {
								double p1 = federal.getP1();
								// Each fraction earns a tenth of the tier prize; for example, p1
								// of 500000 with 4 fractions gives 500000 * 4 * 0.1 = 200000.
								premiacao = p1 * quantidadeFracoes * 0.1d;
							}
							else if (acertos == 2) {
								double p2 = federal.getP2();
								premiacao = p2 * quantidadeFracoes * 0.1d;
							}
							else if (acertos == 3) {
								double p3 = federal.getP3();
								premiacao = p3 * quantidadeFracoes * 0.1d;
							}
							else if (acertos == 4) {
								double p4 = federal.getP4();
								premiacao = p4 * quantidadeFracoes * 0.1d;
							}
							else if (acertos == 5) {
								double p5 = federal.getP5();
								premiacao = p5 * quantidadeFracoes * 0.1d;
							}
							else {
								acertos = 6;

								/* Verifica se o número termina em uma das terminações premiadas, da mais longa para a mais curta */
								if (federal.getPde() != null) {
									// The endings are sorted longest first so that the most
									// specific one matches. For example, ticket "12345" with
									// endings "5" and "45" is priced by "45".
									List<String> permutacoes = new ArrayList<String>(federal.getPde().keySet());
									Collections.sort(permutacoes, new LengthComparator());

									Iterator<String> iterator = permutacoes.iterator();
									while (iterator.hasNext()) {
										String permutacao = iterator.next();

										if (numeros.endsWith(permutacao)) {
											premiacao = federal.getPde().get(permutacao) * quantidadeFracoes * 0.1d;
											break;
										}
									}
								}
							}

							// Keeps the smallest nonzero tier seen; for example, rows of tier 3
							// and then tier 1 leave 1.
							if ((maiorNumeroAcertos == 0) || (acertos < maiorNumeroAcertos)) {
								maiorNumeroAcertos = acertos;
							}

							if (quantidadeFracoes <= 10 && (tamanhoJogo == 5)) {
								conferencia.addTotalPremiacao(premiacao);
								conferencia.addTotalInvestido(cursor.getDouble(7));
							}
						}

						/* Atualiza o acerto nas teimosinhas */
						boolean teimosinha = cursor.getInt(4) > 0;
						int concursoConferido = cursor.getInt(5);
						int acertosBanco = cursor.getInt(6);
						int numeroConcurso = concurso.getCon();

						// && binds tighter than ||. The row is written when force is set, when a
						// repeat bet has not been checked yet, or when it was checked for this
						// draw with a different stored value.
						if (force || teimosinha && concursoConferido == 0 || concursoConferido == numeroConcurso && acertosBanco != (int) premiacao) {
							long id = cursor.getLong(0);

							if (concursoConferido == 0) {
								// A row not yet checked gets a new draw entry with bet size 0; an
								// existing one only has its value updated.
								app.getDbHelper().insertJogoConcurso(lottery, id, numeroConcurso, 0, (int) premiacao, cursor.getString(8));
							}
							else {
								app.getDbHelper().updateAcertos(id, numeroConcurso, (int) premiacao);
							}
						}
					}

					db.setTransactionSuccessful();
					db.endTransaction();
				}
				else if (concurso instanceof ConcursoDuplasena) {
					// Double Sena has two draws. Each bet is matched against both, the better
					// count drives the winner flag and the sound, and the prizes of both draws are
					// added.
					ConcursoDuplasena duplasena = (ConcursoDuplasena)concurso;
					db.beginTransaction();

					while (cursor.moveToNext()) {
						String apostasStr = cursor.getString(1);
						List<String> apostas = new ArrayList<String>(Arrays.asList(apostasStr.split(" ")));
						int tamanhoAposta = apostas.size();
						List<String> apostas2 = new ArrayList<String>(apostas);
						// retainAll keeps the bet's tokens that also appear among the drawn
						// numbers. The tokens must equal the drawn strings exactly, so "5" does
						// not match "05".
						apostas.retainAll(duplasena.getDez());
						apostas2.retainAll(duplasena.getDez2());
						int apostas1Size = apostas.size();
						int apostas2Size = apostas2.size();
						int numeroAcertos = Math.max(apostas1Size,apostas2Size);

						if (numeroAcertos > maiorNumeroAcertos) {
							maiorNumeroAcertos = numeroAcertos;
						}

						// A bet wins if either draw gives at least 3 hits on its own.
						if (apostas1Size >= 3 || apostas2Size >= 3) {
							conferencia.addQuantidadePremiados();
						}

						/* Atualiza o acerto nas teimosinhas */
						boolean teimosinha = cursor.getInt(4) > 0;
						int concursoConferido = cursor.getInt(5);
						int acertosBanco = cursor.getInt(6);
						int numeroConcurso = concurso.getCon();
						double valorInvestido = cursor.getDouble(7);

						if (force || teimosinha && concursoConferido == 0 || concursoConferido == numeroConcurso && numeroAcertos != acertosBanco) {
							long id = cursor.getLong(0);

							if (concursoConferido == 0) {
								// For a new row the stake returned by insertJogoConcurso replaces
								// the one read from column 7.
								valorInvestido = app.getDbHelper().insertJogoConcurso(lottery, id, numeroConcurso, tamanhoAposta, numeroAcertos, cursor.getString(8));
							}
							else {
								app.getDbHelper().updateAcertos(id, numeroConcurso, numeroAcertos);
							}
						}

						// Prize and stake are only counted for bet sizes inside the lottery's
						// allowed range; the last argument of calculatePrize, 0 or 1, selects the
						// first or second draw.
						if (tamanhoAposta >= lottery.getNumbersPerBet() && tamanhoAposta <= lottery.getMaxBetSize()) {
							conferencia.addTotalPremiacao(app.calculatePrize(concurso,apostas1Size,tamanhoAposta,0));
							conferencia.addTotalPremiacao(app.calculatePrize(concurso,apostas2Size,tamanhoAposta,1));
							conferencia.addTotalInvestido(valorInvestido);
						}
					}

					db.setTransactionSuccessful();
					db.endTransaction();
				}
				else if (concurso instanceof ConcursoSuperSete) {
					db.beginTransaction();

					while (cursor.moveToNext()) {
						String apostasStr = cursor.getString(1);
						// Bet tokens are compared with column-prefixed digits, so they must carry
						// the same prefix form to count as hits.
						List<String> apostasNumeroOriginal = new ArrayList<String>(Arrays.asList(apostasStr.split(" ")));
						// This copy keeps the full bet for calculateSuperSetePrize, while the
						// first list is reduced to the matched tokens.
						List<String> apostasPosicoesOriginal = new ArrayList<String>(apostasNumeroOriginal);
						int tamanhoJogo = apostasNumeroOriginal.size();
						List<String> apostasPosicoes2 = new ArrayList<String>();

						/* Cada dezena sorteada é prefixada com a sua coluna (1 a 7) */
						for (int i = 1; i <= concurso.getDez().size(); i++) {
							// For example, drawn digits 3, 0, 7 become "13", "20", "37", so a bet
							// of "13 25 37" has 2 hits.
							apostasPosicoes2.add(String.valueOf(i) + concurso.getDez().get(i-1));
						}

						apostasNumeroOriginal.retainAll(apostasPosicoes2);
						int numeroAcertos = apostasNumeroOriginal.size();

						if (numeroAcertos > maiorNumeroAcertos) {
							maiorNumeroAcertos = numeroAcertos;
						}

						if (numeroAcertos >= 3) {
							conferencia.addQuantidadePremiados();
						}

						/* Atualiza o acerto nas teimosinhas */
						boolean teimosinha = cursor.getInt(4) > 0;
						int concursoConferido = cursor.getInt(5);
						int acertosBanco = cursor.getInt(6);
						int numeroConcurso = concurso.getCon();
						double valorInvestido = cursor.getDouble(7);

						if (force || teimosinha && concursoConferido == 0 || concursoConferido == numeroConcurso && numeroAcertos != acertosBanco) {
							long id = cursor.getLong(0);

							if (concursoConferido == 0) {
								valorInvestido = app.getDbHelper().insertJogoConcurso(lottery, id, numeroConcurso, tamanhoJogo, numeroAcertos, cursor.getString(8));
							}
							else {
								app.getDbHelper().updateAcertos(id, numeroConcurso, numeroAcertos);
							}
						}

						if (tamanhoJogo >= lottery.getNumbersPerBet() && tamanhoJogo <= lottery.getMaxBetSize()) {
							// isNarrowSpread is given the matched tokens left after retainAll, not
							// the whole bet; the prize and stake are added only when it returns
							// true.
							boolean status = BetBuilder.isNarrowSpread(apostasNumeroOriginal);

							if (status) {
								double premiacao = app.calculateSuperSetePrize((ConcursoSuperSete)concurso,apostasPosicoesOriginal);
								conferencia.addTotalPremiacao(premiacao);
								conferencia.addTotalInvestido(valorInvestido);
							}
						}
					}

					db.setTransactionSuccessful();
					db.endTransaction();
				}
				else {
					// Covers Mega-Sena, Lotofácil, Quina, Lotomania, Timemania, Dia de Sorte and
					// any other draw type, all scored by counting matched numbers.
					db.beginTransaction();

					while (cursor.moveToNext()) {
						String apostasStr = cursor.getString(1);
						List<String> apostas = new ArrayList<String>(Arrays.asList(apostasStr.split(" ")));
						int tamanhoAposta = apostas.size();
						apostas.retainAll(concurso.getDez());
						int numeroAcertos = apostas.size();
						int timeOuMes = 0;

						if (numeroAcertos > maiorNumeroAcertos) {
							maiorNumeroAcertos = numeroAcertos;
						}

						if (concurso instanceof ConcursoMegasena) {
							if (numeroAcertos >= 4) {
								conferencia.addQuantidadePremiados();
							}
						}
						else if (concurso instanceof ConcursoLotofacil) {
							if (numeroAcertos >= 11) {
								conferencia.addQuantidadePremiados();
							}
						}
						else if (concurso instanceof ConcursoQuina) {
							if (numeroAcertos >= 2) {
								conferencia.addQuantidadePremiados();
							}
						}
						else if (concurso instanceof ConcursoLotomania) {
							// In Lotomania, zero hits also counts as a winning bet.
							if (numeroAcertos >= 15 || numeroAcertos == 0) {
								conferencia.addQuantidadePremiados();
							}
						}
						else if (concurso instanceof ConcursoTimemania) {
							// Column 2 holds the team or month chosen on the bet; it is also
							// passed to calculatePrize, while it stays 0 for the other draw types.
							timeOuMes = cursor.getInt(2);
							seleciona = (timeOuMes == ((ConcursoTimemania)concurso).getTco());

							if (numeroAcertos >= 3 || seleciona) {
								conferencia.addQuantidadePremiados();
							}
						}
						else if (concurso instanceof ConcursoDiaDeSorte) {
							timeOuMes = cursor.getInt(2);
							seleciona = (timeOuMes == ((ConcursoDiaDeSorte)concurso).getMes());

							if (numeroAcertos >= 4 || seleciona) {
								conferencia.addQuantidadePremiados();
							}
						}

						/* Atualiza o acerto nas teimosinhas */
						boolean teimosinha = cursor.getInt(4) > 0;
						int concursoConferido = cursor.getInt(5);
						int acertosBanco = cursor.getInt(6);
						int numeroConcurso = concurso.getCon();
						double valorInvestido = cursor.getDouble(7);

						// Same write rule as the other branches: force, an unchecked repeat bet,
						// or a changed hit count for this draw.
						if (force || teimosinha && concursoConferido == 0 || concursoConferido == numeroConcurso && numeroAcertos != acertosBanco) {
							long id = cursor.getLong(0);

							if (concursoConferido == 0) {
								valorInvestido = app.getDbHelper().insertJogoConcurso(lottery, id, numeroConcurso, tamanhoAposta, numeroAcertos, cursor.getString(8));
							}
							else {
								app.getDbHelper().updateAcertos(id, numeroConcurso, numeroAcertos);
							}
						}

						if (tamanhoAposta >= lottery.getNumbersPerBet() && tamanhoAposta <= lottery.getMaxBetSize()) {
							double premiacao = app.calculatePrize(concurso,numeroAcertos,tamanhoAposta,timeOuMes);
							conferencia.addTotalPremiacao(premiacao);
							conferencia.addTotalInvestido(valorInvestido);
						}
					}

					db.setTransactionSuccessful();
					db.endTransaction();
				}

				// Sound by best bet: the top tier plays homertriunfo, the next homeracerto, and
				// the lower winning tiers homerhummm. For example, Mega-Sena with best 5 hits
				// plays homeracerto, while best 3 hits falls through to 0.
				if (concurso instanceof ConcursoMegasena && (maiorNumeroAcertos >= 4)) {
					if (maiorNumeroAcertos == 6) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 5) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if (concurso instanceof ConcursoLotofacil && (maiorNumeroAcertos >= 11)) {
					if (maiorNumeroAcertos == 15) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 14) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoQuina) && (maiorNumeroAcertos >= 2)) {
					if (maiorNumeroAcertos == 5) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 4) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoLotomania) && (maiorNumeroAcertos >= 15)) {
					if (maiorNumeroAcertos == 20) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 19) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoTimemania) && ((maiorNumeroAcertos >= 3) || seleciona)) {
					if (maiorNumeroAcertos == 7) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 6) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoDuplasena) && (maiorNumeroAcertos >= 3)) {
					if (maiorNumeroAcertos == 6) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 5) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoFederal) && (maiorNumeroAcertos > 0 && maiorNumeroAcertos <= 6)) {
					if (maiorNumeroAcertos == 1) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 2) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoDiaDeSorte) && ((maiorNumeroAcertos >= 4) || seleciona)) {
					if (maiorNumeroAcertos == 7) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 6) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else if ((concurso instanceof ConcursoSuperSete) && (maiorNumeroAcertos >= 3)) {
					if (maiorNumeroAcertos == 7) {
						conferencia.setIdAudio(R.raw.homertriunfo);
					}
					else if (maiorNumeroAcertos == 6) {
						conferencia.setIdAudio(R.raw.homeracerto);
					}
					else {
						conferencia.setIdAudio(R.raw.homerhummm);
					}
				}
				else {
					conferencia.setIdAudio(0);
				}
			}
		}
		catch (Exception e) {
			// Every failure, including database and parsing errors, reaches the caller as
			// ConnectionException.
			throw new ConnectionException(e);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return conferencia;
	}

	/**
	 * A missing setting gives false, and Boolean.parseBoolean accepts only "true" in any case, so
	 * any other text also gives false.
	 */
	private boolean isSoundEnabled() {
		String str = app.getDbHelper().getConfig("notificacao_sonora");
		return (str != null) ? Boolean.parseBoolean(str) : false;
	}

	/**
	 * Deserializes the JSON into the result class for this lottery, then sets concurso, estimates,
	 * the two config keys and winners. It then stores the draw and its estimates. Any exception,
	 * such as a missing gan map, is rethrown as ProcessingException.
	 */
	private void parseResult(String notificationContent) throws ProcessingException {
		try {
			if (lottery.equals(Lottery.MEGASENA)) {
				ResultadoMegasena resultado = new Gson().fromJson(notificationContent, ResultadoMegasena.class);
				this.concurso = resultado.getCms();
				estimates = resultado.getEst();
				levelKey = "megasena_level_notification";
				estimateKey = "estimativa_megasena_notification";
				// The gan map is keyed by hit count, and a missing top-tier entry counts as 0
				// winners.
				winners = ((concurso.getGan().get(6) != null) ? concurso.getGan().get(6) : 0);
			}
			else if (lottery.equals(Lottery.LOTOFACIL)) {
				ResultadoLotofacil resultado = new Gson().fromJson(notificationContent, ResultadoLotofacil.class);
				this.concurso = resultado.getClf();
				this.estimates = resultado.getEst();
				levelKey = "lotofacil_level_notification";
				estimateKey = "estimativa_lotofacil_notification";
				winners = ((concurso.getGan().get(15) != null) ? concurso.getGan().get(15) : 0);
			}
			else if (lottery.equals(Lottery.QUINA)) {
				ResultadoQuina resultado = new Gson().fromJson(notificationContent, ResultadoQuina.class);
				this.concurso = resultado.getCqu();
				this.estimates = resultado.getEst();
				levelKey = "quina_level_notification";
				estimateKey = "estimativa_quina_notification";
				winners = ((concurso.getGan().get(5) != null) ? concurso.getGan().get(5) : 0);
			}
			else if (lottery.equals(Lottery.LOTOMANIA)) {
				ResultadoLotomania resultado = new Gson().fromJson(notificationContent, ResultadoLotomania.class);
				this.concurso = resultado.getClm();
				this.estimates = resultado.getEst();

				if (this.estimates != null) {
					// The "00" key is moved to "100"; if "00" is absent, "100" is put with a null
					// value.
					this.estimates.put("100", this.estimates.remove("00"));
				}

				levelKey = "lotomania_level_notification";
				estimateKey = "estimativa_lotomania_notification";
				winners = ((concurso.getGan().get(20) != null) ? concurso.getGan().get(20) : 0);
			}
			else if (lottery.equals(Lottery.TIMEMANIA)) {
				ResultadoTimemania resultado = new Gson().fromJson(notificationContent, ResultadoTimemania.class);
				this.concurso = resultado.getCtm();
				this.estimates = resultado.getEst();
				levelKey = "timemania_level_notification";
				estimateKey = "estimativa_timemania_notification";
				winners = ((concurso.getGan().get(7) != null) ? concurso.getGan().get(7) : 0);
			}
			else if (lottery.equals(Lottery.DUPLASENA)) {
				ResultadoDuplasena resultado = new Gson().fromJson(notificationContent, ResultadoDuplasena.class);
				this.concurso = resultado.getCds();
				this.estimates = resultado.getEst();
				levelKey = "duplasena_level_notification";
				estimateKey = "estimativa_duplasena_notification";
				ConcursoDuplasena cds = (ConcursoDuplasena)concurso;

				// Uses the first draw's top-tier winners if positive, else the second draw's; if
				// both are zero, winners keeps its earlier value.
				if (cds.getGan().get(6) != null && cds.getGan().get(6) > 0) {
					winners = cds.getGan().get(6);
				}
				else if (cds.getGan2().get(6) != null && cds.getGan2().get(6) > 0) {
					winners = cds.getGan2().get(6);
				}
			}
			else if (lottery.equals(Lottery.DIADESORTE)) {
				ResultadoDiaDeSorte resultado = new Gson().fromJson(notificationContent, ResultadoDiaDeSorte.class);
				this.concurso = resultado.getCdi();
				this.estimates = resultado.getEst();
				levelKey = "diadesorte_level_notification";
				estimateKey = "estimativa_diadesorte_notification";
				winners = ((concurso.getGan().get(7) != null) ? concurso.getGan().get(7) : 0);
			}
			else if (lottery.equals(Lottery.SUPERSETE)) {
				ResultadoSuperSete resultado = new Gson().fromJson(notificationContent, ResultadoSuperSete.class);
				this.concurso = resultado.getCss();
				this.estimates = resultado.getEst();
				levelKey = "supersete_level_notification";
				estimateKey = "estimativa_supersete_notification";
				winners = ((concurso.getGan().get(7) != null) ? concurso.getGan().get(7) : 0);
			}
			else if (lottery.equals(Lottery.FEDERAL)) {
				ResultadoFederal resultado = new Gson().fromJson(notificationContent, ResultadoFederal.class);
				this.concurso = resultado.getCfd();
				this.estimates = resultado.getEst();
				levelKey = "federal_level_notification";
				estimateKey = "estimativa_federal_notification";
				// Federal never reports a winner count in the title.
				winners = 0;
			}
			else if (lottery.equals(Lottery.LOTECA)) {
				ResultadoLoteca resultado = new Gson().fromJson(notificationContent, ResultadoLoteca.class);
				this.concurso = resultado.getClc();
				levelKey = "loteca_level_notification";
				estimateKey = "estimativa_loteca_notification";
				winners = ((concurso.getGan().get(14) != null) ? concurso.getGan().get(14) : 0);
			}
			else if (lottery.equals(Lottery.LOTOGOL)) {
				ResultadoLotogol resultado = new Gson().fromJson(notificationContent, ResultadoLotogol.class);
				this.concurso = resultado.getClg();
				levelKey = "lotogol_level_notification";
				estimateKey = "estimativa_lotogol_notification";
				winners = ((concurso.getGan().get(5) != null) ? concurso.getGan().get(5) : 0);
			}

			// The draw is stored before createNotification runs, and estimates only when the
			// result carried them.
			if (lottery != null && concurso != null) {
				app.getDbHelper().insertConcurso(lottery, concurso);

				if (estimates != null) {
					app.getDbHelper().saveEstatisticas(lottery, concurso, estimates);
				}
			}
		}
		catch(Exception e) {
			throw new ProcessingException(e);
		}
	}

	/**
	 * Handles the parts in a fixed order: the sound first, then the estimate alert, then the
	 * expired-bets alert, and last the main message. A part whose field is unset is skipped.
	 */
	public void handleNotification(NotificacaoDTO notificacao) {
		if (notificacao.getIdAudio() != 0) {
			// The second argument is true only for the homertriunfo sound.
			app.playSound(notificacao.getIdAudio(), notificacao.getIdAudio() == R.raw.homertriunfo);
		}

		if (notificacao.getNotificacaoEstimativa() != null) {
			showNotification(context, notificacao.getNotificacaoEstimativa());
		}

		if (notificacao.isPossuiTeimosinhasExpiradas()) {
			// Uses the lottery field, so it relies on run having set it.
			StartActivity.showExpiredNotification(context, lottery);
		}

		// The message is null when createNotification built only the estimate or expired-bets
		// parts.
		if (notificacao.getMensagem() != null) {
			showNotification(context, notificacao);
		}
	}

	/**
	 * Builds and posts one notification; the id depends on the lottery and on whether this is an
	 * estimate alert. With a lottery of index 2 and N lotteries, a result uses id 3 and an
	 * estimate uses 3 + 2N, so the two do not replace each other. A plain text uses 100.
	 */
	private void showNotification(Context context, NotificacaoDTO notificacao) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (notificationManager == null) {
			return;
		}

		Intent notificationIntent = new Intent(context, LoadActivity.class);
		int notificationKey = 100;

		if (lottery != null) {
			notificationIntent.setAction(lottery.toString());
			notificationKey = lottery.getIndex() + 1;

			if (notificacao.isEstimativa()) {
				notificationKey += (Lottery.values().length * 2);
			}
		}
		else {
			// Without a lottery, the text itself is handed to LoadActivity as the "info" extra.
			notificationIntent.putExtra("info",notificacao.getMensagem());
		}

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The request code equals the notification id, so each id has its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
		PendingIntent intent = PendingIntent.getActivity(context, notificationKey,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// The app logo is the fallback large icon; the switch picks a per-lottery image.
		int idSmallIcon = R.drawable.notification_logo;

		if (this.lottery != null) {
			switch (this.lottery) {
				case MEGASENA: {
					idSmallIcon = R.drawable.notification_megasena;
					break;
				}
				case LOTOFACIL: {
					idSmallIcon = R.drawable.notification_lotofacil;
					break;
				}
				case QUINA: {
					idSmallIcon = R.drawable.notification_quina;
					break;
				}
				case LOTOMANIA: {
					idSmallIcon = R.drawable.notification_lotomania;
					break;
				}
				case TIMEMANIA: {
					idSmallIcon = R.drawable.notification_timemania;
					break;
				}
				case SUPERSETE: {
					idSmallIcon = R.drawable.notification_supersete;
					break;
				}
				case DUPLASENA: {
					idSmallIcon = R.drawable.notification_duplasena;
					break;
				}
				case DIADESORTE: {
					idSmallIcon = R.drawable.notification_diadesorte;
					break;
				}
				case FEDERAL: {
					idSmallIcon = R.drawable.notification_federal;
					break;
				}
				case LOTECA: {
					idSmallIcon = R.drawable.notification_loteca;
					break;
				}
				case LOTOGOL: {
					idSmallIcon = R.drawable.notification_lotogol;
					break;
				}
			}
		}

		String notificacaoVibracao = app.getDbHelper().getConfig("notificacao_vibracao");
		boolean vibracao = (notificacaoVibracao != null) ? Boolean.parseBoolean(notificacaoVibracao) : false;
		// Pattern in milliseconds: no delay, vibrate 200, pause 200, vibrate 200; when the setting
		// is off, {0} gives no vibration.
		long [] pattern = {0,200,200,200};

		if(!vibracao) {
			pattern = new long[]{0};
		}

		String channelId = context.getString(R.string.game_channel_id);
		final String channelName = "Loterias Mobile";

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Once a channel with this id exists, Android keeps its sound, vibration, lights and
			// importance. Only the first call's pattern and light colour take effect. The channel
			// has no sound of its own: handleNotification plays the one the settings allow.
			NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
			channel.setSound(null, null);
			channel.enableLights(true);
			channel.setVibrationPattern(pattern);
			channel.enableVibration(true);
			channel.setLightColor((notificacao.isEstimativa()) ? Color.MAGENTA : Color.YELLOW);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			notificationManager.createNotificationChannel(channel);
		}

		StringBuilder sb = new StringBuilder();
		String title = null;

		if (this.lottery != null) {
			// The title comes from the game settings keyed by the lottery code, with the channel
			// name as fallback.
			Map<String,String> games = app.loadGameSettings(false);
			title = games.get(this.lottery.getCode());
		}

		sb.append((title != null) ? title : channelName);

		// Only the first matching suffix is added, checked in this order: estimate, prize sharing
		// pending, prize won, accumulated, winner count. For example, winners 1 gives ": 1
		// ganhador" and winners 3 gives ": 3 ganhadores".
		if (this.lottery != null) {
			if (notificacao.isEstimativa()) {
				sb.append(": Alerta de Estimativa");
			}
			else if (notificacao.isEmRateio()) {
				sb.append(": aguardando rateio");
			}
			else if (notificacao.isPremiacao()) {
				sb.append(": Parabéns!");
			}
			else if (notificacao.isAcumulou()) {
				sb.append(": Acumulou!");
			}
			else if (winners > 0) {
				sb.append(": ").append(winners).append(" ganhador").append((winners > 1) ? "es" : "");
			}
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), idSmallIcon))
				.setSmallIcon(R.drawable.ic_stat_notification)
				.setContentTitle(sb.toString())
				.setContentText(notificacao.getMensagem())
				.setAutoCancel(true)
				.setLights((notificacao.isEstimativa()) ? Color.MAGENTA : Color.YELLOW, 1000, 3000)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setVibrate(pattern)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(notificacao.getMensagem()));

		builder.setContentIntent(intent);

		Notification notification = builder.build();
		// Posting with an id already on screen replaces that notification.
		notificationManager.notify(notificationKey, notification);
	}

	/**
	 * Returns null when nothing should be shown. Otherwise it returns a NotificacaoDTO that may
	 * carry an estimate alert, the expired-bets flag and the result message. Errors are only
	 * logged, and whatever was built before the error is still returned.
	 */
	private NotificacaoDTO createNotification(Conferencia conferencia) {
		NotificacaoDTO notificacao = null;
		NotificacaoDTO notificacaoEstimativa = null;
		String message = null;
		boolean statusWin = false;

		try {
			if (concurso == null) {
				return notificacao;
			}

			Concurso parcial = app.getDbHelper().findConcurso(lottery, concurso.getCon());

			// Nothing is shown when the stored draw has a getDps value and the incoming one does
			// not.
			if (parcial != null && parcial.getDps() != null && concurso.getDps() == null) {
				return notificacao;
			}

			// The estimate alert needs a positive estimate for the next draw, with prize sharing
			// not in progress, and a non-blank threshold setting. For example, a setting of "3"
			// for Mega-Sena means 3,000,000, so an estimate of 3,500,000 triggers it.
			if (!this.concurso.isRateioProcessamento() && this.concurso.getEpr() != null && this.concurso.getEpr() > 0) {
				String estimate = app.getDbHelper().getConfig(estimateKey);

				if (estimate != null && !estimate.trim().isEmpty()) {
					int estimativa = Integer.parseInt(estimate);

					if (lottery.equals(Lottery.LOTECA) || lottery.equals(Lottery.LOTOGOL)) {
						estimativa = (estimativa * 1000);
					} else {
						estimativa = (estimativa * 1000000);
					}

					if ((estimativa > 0) && this.concurso.getEpr().intValue() >= estimativa) {
						notificacao = new NotificacaoDTO();
						String alerta = "A estimativa de prêmio para o próximo concurso é de R$ " + DordaNoApp.moneyFormat.format(this.concurso.getEpr());
						notificacaoEstimativa = new NotificacaoDTO(0, lottery, alerta, true, false, false, false, 0);
						notificacao.setNotificacaoEstimativa(notificacaoEstimativa);
					}
				}
			}

			// Federal, Loteca and Lotogol skip the expired repeat-bet check.
			if (!lottery.equals(Lottery.FEDERAL) && !lottery.equals(Lottery.LOTECA) && !lottery.equals(Lottery.LOTOGOL)) {
				boolean hasExpirados = app.getDbHelper().notifyJogos(lottery,concurso.getCon());

				if (hasExpirados) {
					if (notificacao == null) {
						notificacao = new NotificacaoDTO();
					}

					notificacao.setPossuiTeimosinhasExpiradas(hasExpirados);
				}
			}

			String result = app.getDbHelper().getConfig(levelKey);
			// A missing or non-numeric level throws here; the catch logs it and the estimate or
			// expired parts built so far are still returned.
			int level = Integer.parseInt(result);

			// Level 0 silences the result message but keeps the estimate and expired-bets parts.
			if (level == 0) {
				return notificacao;
			}

			if (notify) {
				int idAudio = 0;

				/* Nível 1 avisa todo resultado, nível 2 os jogos conferidos e nível 3 apenas os premiados */
				switch (level) {
					case 1: {
						message = "Resultado do concurso " + concurso.getCon();
						idAudio = R.raw.somdefault;
					}
					case 2: {
						if (conferencia.getQuantidadeJogos() > 0) {
							if (conferencia.getQuantidadeJogos() > 1) {
								message = "Concurso " + concurso.getCon() + ": " + "Há " + conferencia.getQuantidadeJogos() + " jogos conferidos";
							} else {
								message = "Concurso " + concurso.getCon() + ": Há um jogo conferido";
							}

							idAudio = R.raw.somnotificacao;
						}
					}
					case 3: {
						statusWin = (conferencia.getQuantidadePremiados() > 0);

						if (statusWin) {
							if (conferencia.getQuantidadePremiados() > 1) {
								message = "Concurso " + concurso.getCon() + ": " + "Há " + conferencia.getQuantidadePremiados() + " jogos premiados!";
							} else {
								message = "Concurso " + concurso.getCon() + ": Há um jogo premiado!";
							}

							// Only these three sounds are taken from checkGames; otherwise the
							// sound set by an earlier case is kept.
							if (conferencia.getIdAudio() == R.raw.homerhummm) {
								idAudio = R.raw.homerhummm;
							} else if (conferencia.getIdAudio() == R.raw.homeracerto) {
								idAudio = R.raw.homeracerto;
							} else if (conferencia.getIdAudio() == R.raw.homertriunfo) {
								idAudio = R.raw.homertriunfo;
							}

						}
					}
				}

				if (message != null) {
					if (notificacao == null) {
						notificacao = new NotificacaoDTO();
					}

					// A sound is attached only if the sound setting is on and the draw is not
					// still in prize sharing.
					if (isSoundEnabled() && idAudio != 0) {
						if (!concurso.isRateioProcessamento()) {
							notificacao.setIdAudio(idAudio);
						}
					}

					boolean statusAcumulado;

					// Double Sena counts as accumulated if either of its draws accumulated.
					if (concurso instanceof ConcursoDuplasena) {
						ConcursoDuplasena duplasena = (ConcursoDuplasena)concurso;
						statusAcumulado = duplasena.isAcumulou() || duplasena.isAcumulou2();
					}
					else {
						statusAcumulado = concurso.isAcumulou();
					}

					boolean rateioStatus = concurso.isRateioProcessamento();
					notificacao.setLoteria(lottery);
					notificacao.setMensagem(message);
					notificacao.setEstimativa(false);
					notificacao.setEmRateio(rateioStatus);
					notificacao.setAcumulou(statusAcumulado);
					notificacao.setPremiacao(conferencia.getQuantidadePremiados() > 0);
					notificacao.setGanhadores(winners);
				}
			}
		}
		catch (Exception e) {
			// Logs "erro" when the exception has no message.
			Log.e("LOTERIAS_MOBILE",(e.getMessage() != null) ? e.getMessage() : "erro");
		}

		return notificacao;
	}

	/**
	 * Orders strings longest first and treats equal lengths as equal; Collections.sort is stable,
	 * so those keep their original order.
	 */
	private static class LengthComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			// For example, "345" against "45" returns -1, so "345" sorts first.
			return (o1.length() > o2.length()) ? -1 : (o1.length() == o2.length() ? 0 : 1);
		}
	}
}
