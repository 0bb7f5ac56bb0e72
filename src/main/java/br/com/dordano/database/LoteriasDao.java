/*
 * Persists and queries a lottery app's SQLite data through one writable database handle opened at
 * construction. Draw results live in one table per lottery, user bets in jogo, bet-to-contest
 * links in jogo_concurso, betting pools in bolao, favourite teams in times_coracao, per-number
 * statistics in estatistica and key/value settings in loterias_config. Draw results go in through
 * insertConcurso, which first deletes any stored row with the same contest number, and come back
 * through readConcurso, which maps cursor columns by position and so depends on the column order
 * GameSchema.columnsFor supplies. A bet gets one jogo_concurso row per linked contest: range rows
 * share jc_concurso_inicio and jc_concurso_fim, a single open link has fim 0, and rows from
 * insertJogoConcurso have inicio 0, and the query and delete methods tell these kinds apart by
 * those two columns. Methods returning a Cursor leave closing it to the caller, while the others
 * close their own cursors.
 */
package br.com.dordano.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.EstatisticasLoader.SortField;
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
import br.com.dordano.dto.EstatisticasBasicas;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.dto.TipoEstatistica;
import br.com.dordano.game.Bet;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.GameInfo;
import br.com.dordano.game.Lottery;
import br.com.dordano.tasks.OperacaoJogo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Most SQL here is built by concatenating the lottery's toString and numeric ids into the
 * statement text, so every filter on a loteria column compares against that string exactly as the
 * insert methods stored it.
 */
@SuppressWarnings("unchecked")
public class LoteriasDao {
	
	/**
	 * Application object used for game settings, the selected game and a second database handle,
	 * app.getDbHelper().getDatabase(), that some query methods read from instead of db.
	 */
	private DordaNoApp app;
	/**
	 * Writable handle opened once in the constructor and handed out by getDatabase; nothing in
	 * this class closes it.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Opens the helper's writable database eagerly on the calling thread and keeps it for the life
	 * of the DAO.
	 */
	public LoteriasDao(DordaNoApp app) {
		this.app = app;
		this.db = new LotteryDatabaseHelper(app.getBaseContext())
			.getWritableDatabase();
	}
	
	/**
	 * Returns every jogo_concurso row of this lottery's games whose range contains the contest. A
	 * row with jc_concurso_fim 0 only matches when the contest is 0 or less, so open single links
	 * are left out for real contest numbers. Callers read columns of jc.* by position, so they
	 * depend on the table's column order.
	 */
	private Cursor findJogoConcursos(Lottery tipoJogo, int concurso) {
		SQLiteDatabase db = getDatabase();
		
		String sql = "SELECT jc.* "
				+ " FROM jogo_concurso jc INNER JOIN jogo j ON j._id = jc.jc_id_jogo "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "' "
				+ "AND " + concurso + " BETWEEN jc.jc_concurso_inicio AND jc_concurso_fim";
		Cursor jogosCursor = db.rawQuery(sql, null);
			
		return jogosCursor;
	}
	
	/**
	 * Removes the stored draw result with this contest number from the lottery's table, if one
	 * exists. The if-chain below maps the lottery to a table name; a lottery not listed leaves
	 * tableName null, the query then throws, and that exception, like any other failure here, is
	 * only logged.
	 */
	private void deleteConcurso(Integer numeroConcurso, Lottery tipoJogo) {
		try {
			String selection = "numero_concurso = " + numeroConcurso;
			String tableName = null;
			
			if (tipoJogo.equals(Lottery.MEGASENA)) {
				tableName = "megasena_concurso";
			} else if (tipoJogo.equals(Lottery.LOTOFACIL)) {
				tableName = "lotofacil_concurso";
			} else if (tipoJogo.equals(Lottery.QUINA)) {
				tableName = "quina_concurso";
			} else if (tipoJogo.equals(Lottery.LOTOMANIA)) {
				tableName = "lotomania_concurso";
			} else if (tipoJogo.equals(Lottery.TIMEMANIA)) {
				tableName = "timemania_concurso";
			} else if (tipoJogo.equals(Lottery.DUPLASENA)) {
				tableName = "duplasena_concurso";
			} else if (tipoJogo.equals(Lottery.FEDERAL)) {
				tableName = "federal_concurso";
			} else if (tipoJogo.equals(Lottery.DIADESORTE)) {
				tableName = "diadesorte_concurso";
			} else if (tipoJogo.equals(Lottery.LOTECA)) {
				tableName = "loteca_concurso";
			} else if (tipoJogo.equals(Lottery.LOTOGOL)) {
				tableName = "lotogol_concurso";
			} else if (tipoJogo.equals(Lottery.SUPERSETE)) {
				tableName = "supersete_concurso";
			}
			
			// The existence check only projects numero_concurso; the delete runs when at least one
			// row came back.
			Cursor concursoCursor = getDatabase().query(tableName, new String[] { "numero_concurso" }, selection, null, null, null, null);
			
			if (concursoCursor != null) {
				if (concursoCursor.moveToNext()) {
					getDatabase().delete(tableName, selection, null);
				}
				
				concursoCursor.close();
			}
		} catch (Exception e) {
			// A fixed text stands in when the exception carries no message.
			Log.e("LOTERIAS_MOBILE", e.getMessage() != null ? e.getMessage() : "Erro ao remover concurso");
		}
	}
	
	/**
	 * Builds the lottery-specific Concurso subclass by reading columns strictly in order, so the
	 * sequence of getX calls in each branch must match the projection the query used; inserting or
	 * reordering a column shifts every read after it. An empty cursor returns null, and a lottery
	 * with no branch leaves the result null as well.
	 */
	private Concurso readConcurso(Cursor cursor, Lottery loteria) {
		Concurso concurso = null;
		
		// The loop does not stop after one row; each iteration builds a new object and drops the
		// previous one, so the last row read wins.
		while (cursor.moveToNext()) {
			// The column counter restarts at 0 for each row and every read post-increments it, so
			// in the Mega-Sena branch CON is column 0, DSO 1, DPS 2, LSO 3 and the numbers string
			// 4.
			int column = 0;
			
			if (loteria.equals(Lottery.MEGASENA)) {
				ConcursoMegasena ms = new ConcursoMegasena();
				concurso = ms;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				// The numbers column is one space-separated string, e.g. '04 15 22' becomes three
				// list entries; a null column would make split throw.
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				// Winners (GAN) and prize shares (RAT) are keyed by an integer tier key, the same
				// keys insertConcurso reads back; here key 6 is what insertConcurso writes to
				// ganhadores_sena and rateio_sena.
				concurso.getGan().put(6, cursor.getInt(column++)); //GAN - 6
				concurso.getRat().put(6, cursor.getDouble(column++)); //RAT - 6
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				concurso.setVac(cursor.getDouble(column++)); //VAC
				ms.setN05(cursor.getInt(column++)); //N05
				ms.setP05(cursor.getInt(column++)); //P05
				ms.setA05(cursor.getDouble(column++)); //A05
				ms.setAna(cursor.getDouble(column++)); //ANA
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.LOTOFACIL)) {
				ConcursoLotofacil lf = new ConcursoLotofacil();
				concurso = lf;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				concurso.getGan().put(15, cursor.getInt(column++)); //GAN - 15
				concurso.getRat().put(15, cursor.getDouble(column++)); //RAT - 15
				concurso.getGan().put(14, cursor.getInt(column++)); //GAN - 14
				concurso.getRat().put(14, cursor.getDouble(column++)); //RAT - 14
				concurso.getGan().put(13, cursor.getInt(column++)); //GAN - 13
				concurso.getRat().put(13, cursor.getDouble(column++)); //RAT - 13
				concurso.getGan().put(12, cursor.getInt(column++)); //GAN - 12
				concurso.getRat().put(12, cursor.getDouble(column++)); //RAT - 12
				concurso.getGan().put(11, cursor.getInt(column++)); //GAN - 11
				concurso.getRat().put(11, cursor.getDouble(column++)); //RAT - 11
				concurso.setVac(cursor.getDouble(column++)); //VAC
				lf.setAin(cursor.getDouble(column++)); //AIN
				lf.setN0(cursor.getInt(column++)); //N0
				lf.setA0(cursor.getDouble(column++)); //A0
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.QUINA)) {
				ConcursoQuina qn = new ConcursoQuina();
				concurso = qn;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				concurso.getGan().put(3, cursor.getInt(column++)); //GAN - 3
				concurso.getRat().put(3, cursor.getDouble(column++)); //RAT - 3
				concurso.getGan().put(2, cursor.getInt(column++)); //GAN - 2
				concurso.getRat().put(2, cursor.getDouble(column++)); //RAT - 2
				concurso.setVac(cursor.getDouble(column++)); //VAC
				qn.setAsj(cursor.getDouble(column++)); //ASJ
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.LOTOMANIA)) {
				ConcursoLotomania lm = new ConcursoLotomania();
				concurso = lm;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				concurso.getGan().put(20, cursor.getInt(column++)); //GAN - 20
				concurso.getRat().put(20, cursor.getDouble(column++)); //RAT - 20
				concurso.getGan().put(19, cursor.getInt(column++)); //GAN - 19
				concurso.getRat().put(19, cursor.getDouble(column++)); //RAT - 19
				concurso.getGan().put(18, cursor.getInt(column++)); //GAN - 18
				concurso.getRat().put(18, cursor.getDouble(column++)); //RAT - 18
				concurso.getGan().put(17, cursor.getInt(column++)); //GAN - 17
				concurso.getRat().put(17, cursor.getDouble(column++)); //RAT - 17
				concurso.getGan().put(16, cursor.getInt(column++)); //GAN - 16
				concurso.getRat().put(16, cursor.getDouble(column++)); //RAT - 16
				concurso.getGan().put(15, cursor.getInt(column++)); //GAN - 15
				concurso.getRat().put(15, cursor.getDouble(column++)); //RAT - 15
				// Key 0 is the tier insertConcurso stores as ganhadores_zero and rateio_zero.
				concurso.getGan().put(0, cursor.getInt(column++)); //GAN - 0
				concurso.getRat().put(0, cursor.getDouble(column++)); //RAT - 0
				concurso.setVac(cursor.getDouble(column++)); //VAC
				lm.setApa(cursor.getDouble(column++)); //APA
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.DUPLASENA)) {
				ConcursoDuplasena ds = new ConcursoDuplasena();
				concurso = ds;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				// Duplasena keeps a second numbers list and a second winners/shares pair (getDez2,
				// getGan2, getRat2) alongside the first.
				ds.getDez2().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS 2
				concurso.getGan().put(6, cursor.getInt(column++)); //GAN - 6
				concurso.getRat().put(6, cursor.getDouble(column++)); //RAT - 6
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				concurso.getGan().put(3, cursor.getInt(column++)); //GAN - 3
				concurso.getRat().put(3, cursor.getDouble(column++)); //RAT - 3
				ds.getGan2().put(6, cursor.getInt(column++)); //GAN2 - 6
				ds.getRat2().put(6, cursor.getDouble(column++)); //RAT2 - 6
				ds.getGan2().put(5, cursor.getInt(column++)); //GAN2 - 5
				ds.getRat2().put(5, cursor.getDouble(column++)); //RAT2 - 5
				ds.getGan2().put(4, cursor.getInt(column++)); //GAN2 - 4
				ds.getRat2().put(4, cursor.getDouble(column++)); //RAT2 - 4
				ds.getGan2().put(3, cursor.getInt(column++)); //GAN2 - 3
				ds.getRat2().put(3, cursor.getDouble(column++)); //RAT2 - 3
				concurso.setVac(cursor.getDouble(column++)); //VAC
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
				// APA is read last here, after MSG, unlike the Lotomania branch where it precedes
				// EPR; the read order follows the column list, not the field.
				ds.setApa(cursor.getDouble(column++)); //APA
			} else if (loteria.equals(Lottery.TIMEMANIA)) {
				ConcursoTimemania tm = new ConcursoTimemania();
				concurso = tm;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				tm.setTco(cursor.getInt(column++)); //TCO
				tm.setDtc(cursor.getString(column++)); //DTC
				concurso.getGan().put(7, cursor.getInt(column++)); //GAN - 7
				concurso.getRat().put(7, cursor.getDouble(column++)); //RAT - 7
				concurso.getGan().put(6, cursor.getInt(column++)); //GAN - 6
				concurso.getRat().put(6, cursor.getDouble(column++)); //RAT - 6
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				concurso.getGan().put(3, cursor.getInt(column++)); //GAN - 3
				concurso.getRat().put(3, cursor.getDouble(column++)); //RAT - 3
				// Key 8 holds the tier insertConcurso writes to ganhadores_time_coracao and
				// rateio_time_coracao; it is read after the 3 tier to match the column order.
				concurso.getGan().put(8, cursor.getInt(column++)); //GAN - 8
				concurso.getRat().put(8, cursor.getDouble(column++)); //RAT - 8
				concurso.setVac(cursor.getDouble(column++)); //VAC
				tm.setN05(cursor.getInt(column++)); //N05
				tm.setP05(cursor.getInt(column++)); //P05
				tm.setA05(cursor.getDouble(column++)); //A05
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.FEDERAL)) {
				ConcursoFederal fd = new ConcursoFederal();
				concurso = fd;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				// The Federal layout differs: EPR comes right after CON, and there is no numbers
				// list or winners map, only five number/prize pairs and a derived-prizes string
				// passed to setPdeStr.
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				fd.setN1(cursor.getString(column++)); //N1
				fd.setP1(cursor.getDouble(column++)); //P1
				fd.setN2(cursor.getString(column++)); //N2
				fd.setP2(cursor.getDouble(column++)); //P2
				fd.setN3(cursor.getString(column++)); //N3
				fd.setP3(cursor.getDouble(column++)); //P3
				fd.setN4(cursor.getString(column++)); //N4
				fd.setP4(cursor.getDouble(column++)); //P4
				fd.setN5(cursor.getString(column++)); //N5
				fd.setP5(cursor.getDouble(column++)); //P5
				fd.setPdeStr(cursor.getString(column++)); //PDESTR
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.DIADESORTE)) {
				ConcursoDiaDeSorte dds = new ConcursoDiaDeSorte();
				concurso = dds;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				dds.setMes(cursor.getInt(column++)); //MES
				concurso.getGan().put(7, cursor.getInt(column++)); //GAN - 7
				concurso.getRat().put(7, cursor.getDouble(column++)); //RAT - 7
				concurso.getGan().put(6, cursor.getInt(column++)); //GAN - 6
				concurso.getRat().put(6, cursor.getDouble(column++)); //RAT - 6
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				// Key 8 is the tier insertConcurso stores as ganhadores_mes and rateio_mes.
				concurso.getGan().put(8, cursor.getInt(column++)); //GAN - 8
				concurso.getRat().put(8, cursor.getDouble(column++)); //RAT - 8
				concurso.setVac(cursor.getDouble(column++)); //VAC
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.LOTECA)) {
				ConcursoLoteca lc = new ConcursoLoteca();
				concurso = lc;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				// JOG and PRO columns hold text that the instance's getJogos parses into the game
				// list; insertConcurso writes both as Gson JSON.
				lc.setJog(lc.getJogos(cursor.getString(column++))); //JOG
				concurso.getGan().put(14, cursor.getInt(column++)); //GAN - 14
				concurso.getRat().put(14, cursor.getDouble(column++)); //RAT - 14
				concurso.getGan().put(13, cursor.getInt(column++)); //GAN - 13
				concurso.getRat().put(13, cursor.getDouble(column++)); //RAT - 13
				lc.setPro(lc.getJogos(cursor.getString(column++))); //PRO
				concurso.setVac(cursor.getDouble(column++)); //VAC
				lc.setN05(cursor.getInt(column++)); //N05
				lc.setP05(cursor.getInt(column++)); //P05
				lc.setA05(cursor.getDouble(column++)); //A05
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.LOTOGOL)) {
				ConcursoLotogol lc = new ConcursoLotogol();
				concurso = lc;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				lc.setJog(lc.getJogos(cursor.getString(column++))); //JOG
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				concurso.getGan().put(3, cursor.getInt(column++)); //GAN - 3
				concurso.getRat().put(3, cursor.getDouble(column++)); //RAT - 3
				lc.setPro(lc.getJogos(cursor.getString(column++))); //PRO
				concurso.setVac(cursor.getDouble(column++)); //VAC
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			} else if (loteria.equals(Lottery.SUPERSETE)) {
				ConcursoSuperSete ss = new ConcursoSuperSete();
				concurso = ss;
				
				concurso.setCon(cursor.getInt(column++)); //CON
				concurso.setDso(cursor.getString(column++)); //DSO
				concurso.setDps(cursor.getString(column++)); //DPS
				concurso.setLso(cursor.getString(column++)); //LSO
				concurso.getDez().addAll(new ArrayList<String>(Arrays.asList(cursor.getString(column++).split(" ")))); //DEZENAS
				concurso.getGan().put(7, cursor.getInt(column++)); //GAN - 7
				concurso.getRat().put(7, cursor.getDouble(column++)); //RAT - 7
				concurso.getGan().put(6, cursor.getInt(column++)); //GAN - 6
				concurso.getRat().put(6, cursor.getDouble(column++)); //RAT - 6
				concurso.getGan().put(5, cursor.getInt(column++)); //GAN - 5
				concurso.getRat().put(5, cursor.getDouble(column++)); //RAT - 5
				concurso.getGan().put(4, cursor.getInt(column++)); //GAN - 4
				concurso.getRat().put(4, cursor.getDouble(column++)); //RAT - 4
				concurso.getGan().put(3, cursor.getInt(column++)); //GAN - 3
				concurso.getRat().put(3, cursor.getDouble(column++)); //RAT - 3
				concurso.setVac(cursor.getDouble(column++)); //VAC
				concurso.setEpr(cursor.getDouble(column++)); //EPR
				concurso.setLga(cursor.getString(column++)); //LGA
				concurso.setAto(cursor.getDouble(column++)); //ATO
				concurso.setMsg(cursor.getString(column++)); //MSG
			}
		}
		
		// Null when the cursor had no rows; otherwise the object built from the final row.
		return concurso;
	}
	
	
	/**
	 * Opens a cursor over estatistica rows of one lottery and one kind, 'A' when isAscending and
	 * 'O' otherwise, matching the tipo values saveEstatisticas writes. faixaDezena narrows the
	 * numbers: null keeps all, true adds dezena > 100, false dezena < 100. The ORDER BY comes from
	 * TipoEstatistica.getOrderBy with the second-draw flag.
	 */
	public Cursor queryEstatisticas(Lottery tipoJogo, boolean isAscending, SortField field, boolean isSegundoSorteio, Boolean faixaDezena) {
		String tipoOrdem = isAscending ? "A" : "O";
		String argFaixaFormat = "AND dezena %s %s";
		String argFaixa = "";
		
		if (faixaDezena != null) {
			if (faixaDezena.booleanValue()) {
				argFaixa = String.format(argFaixaFormat, ">", 100);
			} else {
				argFaixa = String.format(argFaixaFormat, "<", 100);
			}
		}
		
		// Placeholders fill in order: three column names, the table, two column = 'value' pairs,
		// the optional range filter and the ORDER BY expression; with no range the filter slot is
		// an empty string, leaving only extra spaces.
		String selection = "SELECT %s, %s, %s FROM %s WHERE %s = '%s' AND %s = '%s' %s ORDER BY %s";
		String selectionFormat = String.format(selection,
										"_id",
										"dezena",
										"valor",
										"estatistica",
										"loteria",
										tipoJogo.toString(),
										"tipo",
										tipoOrdem,
										argFaixa,
										TipoEstatistica.getOrderBy(field, isSegundoSorteio, false));
		
		return getDatabase().rawQuery(selectionFormat, null);
	}
	
	/**
	 * Loads one saved bet with its pool and optional team name. The inner join on bolao means a
	 * game whose id_bolao matches no pool returns null, as does an unknown id; the left join keeps
	 * games without a team, leaving column 5 null.
	 */
	public Bet findJogoBolao(Lottery tipoJogo, Long idJogo) {
		String sql = "SELECT j.dezenas, j.nome, j.time_coracao, j.recorrente, b._id, tc.nome "
				+ "FROM jogo j "
				+ "JOIN bolao b ON b._id = j.id_bolao "
				+ "LEFT JOIN times_coracao tc ON tc._id = j.time_coracao "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "' "
				+ "AND j._id = " + idJogo;
		
		Cursor cursor = null;
		Bet jogoBolao = null;
		
		try {
			cursor = getDatabase().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				String dezenas = cursor.getString(0);
				String nome = cursor.getString(1);
				int idTimeCoracao = cursor.getInt(2);
				boolean recorrente = cursor.getInt(3) > 0;
				
				jogoBolao = new Bet(tipoJogo);
				jogoBolao.setId(idJogo);
				// The stored numbers string is split on single spaces into a TreeSet, which orders
				// them as strings and drops repeats.
				jogoBolao.setNumbers(new TreeSet<String>(Arrays.asList(dezenas.split(" "))));
				jogoBolao.setTitle(nome);
				// Bet fields are reused: the team id goes into priority, recorrente into complete
				// and the pool id (column 4) into multiplier, while the description is stamped
				// with today's formatted date rather than read from the row.
				jogoBolao.setPriority(idTimeCoracao);
				jogoBolao.setComplete(recorrente);
				jogoBolao.setDescription(DordaNoApp.dateFormat.format(new Date()));
				jogoBolao.setMultiplier(cursor.getInt(4));
				
				// A team id of 0 or less means no team, so the label stays unset.
				if (idTimeCoracao > 0) {
					jogoBolao.setLabel(cursor.getString(5));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return jogoBolao;
	}
	
	/**
	 * Loads a sports-lottery bet whose dezenas column holds a JSON list of
	 * TimeJogoLoteriaEsportiva. The inner join on jogo_concurso means a game with no contest link
	 * returns null; with several links, moveToFirst takes whichever row SQLite returns first, and
	 * its jc_id_concurso becomes the bonus.
	 */
	public Bet findJogoEsportiva(Lottery tipoJogo, Long idJogo, boolean isJogosTeimosinha) {
		String sql = "SELECT j.dezenas, j.nome, j.time_coracao, b._id, jc.jc_id_concurso "
				+ "FROM jogo j "
				+ "JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo "
				+ "LEFT JOIN bolao b ON b._id = j.id_bolao "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "' "
				+ "AND j._id = " + idJogo;
		
		Cursor cursor = null;
		Bet jogoLoteria = null;
		
		try {
			cursor = getDatabase().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				String resultados = cursor.getString(0);
				String nome = cursor.getString(1);
				int idTimeCoracao = cursor.getInt(2);
				
				jogoLoteria = new Bet(tipoJogo);
				
				// Only for the repeat-bet case are the id, title and pool id copied; otherwise the
				// Bet carries just the lottery, teams, team id, date and contest.
				if (isJogosTeimosinha) {
					jogoLoteria.setId(idJogo);
					jogoLoteria.setTitle(nome);
					jogoLoteria.setMultiplier(cursor.getInt(3));
				}
				
				
				// The anonymous TypeToken subclass keeps the generic element type so Gson builds
				// TimeJogoLoteriaEsportiva objects instead of plain maps.
				Type listType = new TypeToken<List<TimeJogoLoteriaEsportiva>>(){}.getType();
				List<TimeJogoLoteriaEsportiva> teams = new Gson().fromJson(resultados, listType);
				
				jogoLoteria.setTeams(teams);
				jogoLoteria.setPriority(idTimeCoracao);
				jogoLoteria.setDescription(DordaNoApp.dateFormat.format(new Date()));
				jogoLoteria.setBonus(cursor.getInt(4));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return jogoLoteria;
	}
	
	/**
	 * Renders bets as text lines for sharing: a header from the game settings, then one line per
	 * game with its numbers. A null id set selects every game of the lottery; ids become an SQL
	 * list by rewriting the Set's toString, e.g. [3, 7] becomes (3, 7).
	 */
	public List<String> listJogosTexto(Lottery tipoJogo, Set<Long> idsJogos) {
		String ajuste = "";
		String idJogos = idsJogos != null ? idsJogos.toString().replace("[", "(").replace("]", ")") : null;
		
		String sql = "SELECT j.dezenas, j.time_coracao "
				+ "FROM jogo j WHERE j.loteria = '" + tipoJogo.toString() + "'"
				+ (idJogos != null ? " AND j._id IN " + idJogos : ajuste);
		
		// Timemania swaps in an inner join on times_coracao so column 1 is the team name; games
		// whose time_coracao matches no team are left out of the text.
		if (tipoJogo.equals(Lottery.TIMEMANIA)) {
			sql = "SELECT j.dezenas, tc.nome FROM jogo j "
				+ "JOIN times_coracao tc ON tc._id = j.time_coracao "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "'"
				+ (idJogos != null ? " AND j._id IN " + idJogos : ajuste);
		}
		
		Cursor cursor = null;
		List<String> jogos = new ArrayList<String>();
			
		try {
			cursor = getDatabase().rawQuery(sql, null);
			// The header uses the settings entry at the lottery's code, cast to String; a missing
			// entry prints as 'null' in the concatenation.
			Map<?, ?> cores = app.loadGameSettings(false);
			
			jogos.add("Loterias Mobile: " + (String) cores.get(tipoJogo.getCode()) + "\n");
			
			while (cursor.moveToNext()) {
				String dezenas = cursor.getString(0);
				String timeCoracao = cursor.getString(1);
				
				// Column 1 is the team name for Timemania and the raw time_coracao value for other
				// lotteries; only Timemania and Dia de Sorte append it, the latter labelled as the
				// month, and blank values are skipped.
				if (timeCoracao != null && !timeCoracao.trim().isEmpty()) {
					if (tipoJogo.equals(Lottery.TIMEMANIA)) {
						dezenas += " Time: " + timeCoracao;
					} else if (tipoJogo.equals(Lottery.DIADESORTE)) {
						dezenas += " M\u00eas: " + timeCoracao;
					}
				}
				
				jogos.add(dezenas);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return jogos;
	}
	
	/**
	 * Groups the chosen games with a count of their links that cover the contest or have
	 * jc_id_concurso 0. Because the join is LEFT, a game with no such link still yields one row
	 * and counts 1, so TEIMOSINHAS is 1 both for none and for exactly one. Grouping is by numbers,
	 * name and team, so selected games sharing all three collapse into one row. Unlike
	 * listJogosTexto, idsJogos is always placed after IN, so it must not be null.
	 */
	public Cursor queryJogosTeimosinhas(Lottery tipoJogo, Set<Long> idsJogos, Integer concurso) {
		String idJogos = idsJogos != null ? idsJogos.toString().replace("[", "(").replace("]", ")") : null;
		
		String sqlBolja = "SELECT "
													+ "j._id, "
													+ "j.nome, "
													+ "j.dezenas, "
													+ "j.time_coracao, "
													+ "b.nome, "
													+ "b.cota, "
													+ "COUNT(*) AS TEIMOSINHAS "
												+ "FROM jogo j "
												+ "LEFT JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo AND (("
												+ concurso
												+ " BETWEEN jc.jc_concurso_inicio AND jc.jc_concurso_fim) OR (jc.jc_id_concurso = 0)) "
												+ "LEFT JOIN bolao b ON b._id = j.id_bolao "
												+ "WHERE j.loteria = '"
												+ tipoJogo.toString()
												+ "' "
												+ "AND j._id IN "
												+ idJogos
												+ " "
												+ "GROUP BY j.dezenas, j.nome, j.time_coracao "
												+ "ORDER BY b.nome";

		return getDatabase().rawQuery(sqlBolja, null);
	}
	
	/**
	 * Reads pools into string maps. A null lottery lists every pool; otherwise pools with no
	 * lottery or with this one. Columns are read by position (0, 1, 3, 4), so this depends on the
	 * bolao column order, with column 2 skipped.
	 */
	public List<Map<String, String>> listBoloes(Lottery tipoJogo) {
		String selection = null;
		
		if (tipoJogo != null) {
			selection = "loteria is null or loteria = '" + tipoJogo.toString() + "'";
		}
		
		Cursor boloesCursor = getDatabase().query("bolao", null, selection, null, null, null, null);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		while (boloesCursor.moveToNext()) {
			Map<String, String> bolao = new HashMap<String, String>();
			bolao.put("_id", String.valueOf(boloesCursor.getInt(0)));
			bolao.put("nome", boloesCursor.getString(1));
			bolao.put("loteria", boloesCursor.getString(3));
			bolao.put("cota", String.valueOf(boloesCursor.getInt(4)));
			list.add(bolao);
		}
		
		boloesCursor.close();
		
		return list;
	}
	
	/**
	 * Lists favourite teams ordered by _id, or only the one with the given id; an unknown id gives
	 * an empty list.
	 */
	public List<IndexedLabel> listTimesCoracao(Integer idTimeCoracao) {
		List<IndexedLabel> timesCoracao = new ArrayList<IndexedLabel>();
		
		String selection = null;
		
		if (idTimeCoracao != null) {
			selection = "_id = " + idTimeCoracao;
		}
		
		Cursor cursor = null;
		
		try {
			cursor = getDatabase().query("times_coracao", new String[] { "_id", "nome" }, selection, null, null, null, "_id");
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					timesCoracao.add(new IndexedLabel(cursor.getInt(0), cursor.getString(1)));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return timesCoracao;
	}
	
	/**
	 * Fetches the highest contest number stored for the lottery with a descending sort and limit
	 * 1, then hands that single row to readConcurso; an empty table gives null.
	 */
	public Concurso findUltimoConcurso(Lottery tipoJogo) {
		Concurso concurso = null;
		Cursor cursor = null;
		
		try {
			// Table name and projection both come from GameSchema, and readConcurso's positional
			// reads must match that projection.
			cursor = getDatabase().query(GameSchema.tableNameFor(tipoJogo), GameSchema.columnsFor(tipoJogo), null, null, null, null, "numero_concurso DESC", "1");
			
			if (cursor != null) {
				concurso = readConcurso(cursor, tipoJogo);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return concurso;
	}
	
	/**
	 * Returns the stored value for a key, or null when the key is absent; the key is bound as a
	 * parameter.
	 */
	public String getConfig(String chave) {
		SQLiteDatabase db = getDatabase();
		String valor = null;
		
		String sql = "SELECT valor FROM loterias_config WHERE chave = ?";
		Cursor cursor = null;
		
		try {
			cursor = db.rawQuery(sql, new String[] { chave });
			
			if (cursor != null && cursor.moveToFirst()) {
				valor = cursor.getString(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return valor;
	}
	
	/**
	 * Replaces all statistics of a lottery. Each map value is 'ascending,occurrence', e.g. '12,3'
	 * stores a tipo 'A' row with valor 12 and a tipo 'O' row with valor 3 for that number, both
	 * stamped with the latest contest number. A value without a comma or with non-numeric parts
	 * throws.
	 */
	public void saveEstatisticas(Lottery loteria, Concurso ultimoConcurso, Map<String, String> estatisticas) {
		SQLiteDatabase db = getDatabase();
		
		// The old rows are removed before the transaction begins, so the delete is not part of it.
		db.delete("estatistica", "loteria = '" + loteria.toString() + "'", null);
		
		// Iterating a TreeSet of the keys inserts the numbers in string order.
		TreeSet<String> dezenas = new TreeSet<String>(estatisticas.keySet());
		
		db.beginTransaction();
		
		for (String dezena : dezenas) {
			String estatisticaDezena = estatisticas.get(dezena);
			// Only the first two comma-separated parts are used; any further parts are ignored.
			String[] valores = estatisticaDezena.split(",");
			
			Integer valorAscendente = Integer.parseInt(valores[0]);
			Integer valorOcorrencia = Integer.parseInt(valores[1]);
			
			ContentValues cvAsc = new ContentValues();
			cvAsc.put("loteria", loteria.toString());
			cvAsc.put("tipo", "A");
			cvAsc.put("dezena", dezena);
			cvAsc.put("valor", valorAscendente);
			cvAsc.put("concurso", ultimoConcurso.getCon());
			db.insert("estatistica", null, cvAsc);
			
			ContentValues cvOcr = new ContentValues();
			cvOcr.put("loteria", loteria.toString());
			cvOcr.put("tipo", "O");
			cvOcr.put("dezena", dezena);
			cvOcr.put("valor", valorOcorrencia);
			cvOcr.put("concurso", ultimoConcurso.getCon());
			db.insert("estatistica", null, cvOcr);
		}
		
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Upserts a setting by deleting any existing row for the key and inserting the new one through
	 * ConfigTable.insertConfigSql; returns whether the key existed before the call.
	 */
	public boolean setConfig(String chave, String valor) {
		String sql = "SELECT 1 FROM loterias_config WHERE chave = ?";
		Cursor cursor = null;
		boolean exists = false;
		
		try {
			cursor = getDatabase().rawQuery(sql, new String[] { chave });
			
			if (cursor != null) {
				exists = cursor.moveToFirst();
				
				if (exists) {
					// The old row is deleted by bound key; the insert below runs whether or not
					// one existed.
					getDatabase().delete("loterias_config", "chave = ?", new String[] { chave });
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		sql = ConfigTable.insertConfigSql(chave, valor);
		getDatabase().execSQL(sql);
		
		return exists;
	}
	
	/**
	 * True unless the game has a link row with positive jc_concurso_inicio and a positive contest.
	 * It reuses queryJogosConferencia, whose first row for a single id carries the highest
	 * jc_id_concurso; the synthetic rows for recurring or unlinked games carry 0. An unknown id
	 * yields no rows and also returns true.
	 */
	public boolean isJogoSemConcurso(Lottery tipoJogo, long idJogo) {
		Set<Long> idJogos = new HashSet<>();
		idJogos.add(idJogo);
		
		Cursor cursor = queryJogosConferencia(tipoJogo, idJogos);
		boolean isSemConcurso = true;
		
		if (cursor.moveToNext()) {
			// column 2 is jc_id_concurso
			if (cursor.getInt(2) > 0) {
				isSemConcurso = false;
			}
		}
		
		cursor.close();
		
		return isSemConcurso;
	}

	/**
	 * True if any of the games has a link whose contest lies in the inclusive range, e.g.
	 * 2500..2503 matches rows for 2500, 2501, 2502 or 2503. Game ids come from getDrawId.
	 */
	public boolean hasConcursoAssociado(List<DrawResult> games, int concursoInicio, int concursoFim) {
		List<Long> idJogos = new ArrayList<Long>();
		
		for (DrawResult game : games) {
			idJogos.add(Long.valueOf(game.getDrawId()));
		}
		
		// The id list is formatted from the List's toString, e.g. [5, 9] becomes (5, 9).
		String sql = "SELECT 1 FROM jogo_concurso jc "
				+ "WHERE jc.jc_id_jogo IN " + idJogos.toString().replace("[", "(").replace("]", ")")
				+ " AND jc.jc_id_concurso >= " + concursoInicio + " "
				+ "AND jc.jc_id_concurso <= " + concursoFim;
		Cursor cursor = null;
		
		try {
			cursor = getDatabase().rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
			
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Flags games whose contest range ends at this contest. Each matching row with jc_concurso_fim
	 * equal to the contest that is neither renewed (column 6) nor already notified (column 7) is
	 * marked notified, and the method returns true if any row was; a second call for the same
	 * contest therefore returns false.
	 */
	public boolean notifyJogos(Lottery tipoJogo, int concurso) {
		Cursor cursor = null;
		boolean notificar = false;
		
		try {
			cursor = findJogoConcursos(tipoJogo, concurso);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Column 3 of jc.* is read as jc_concurso_fim; the positive check below also
					// rules out open links.
					int concursoFim = cursor.getInt(3);
					
					if (concursoFim > 0 && concursoFim == concurso) {
						long idJogo = cursor.getLong(0);
						int concursoId = cursor.getInt(1);
						boolean renovacao = cursor.getInt(6) > 0;
						boolean notificado = cursor.getInt(7) > 0;
						
						// Renewed ranges are skipped, and the notified flag keeps a row from
						// triggering twice.
						if (!renovacao && !notificado) {							
							setNotificado(concursoId, idJogo, true);
							notificar = true;
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return notificar;
	}
	
	/**
	 * Creates a pool when idBolao is null and returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails. With an id it updates name, lottery and quota count, leaving
	 * data_criacao untouched, and always returns -1.
	 */
	public long saveBolao(Integer idBolao, String nomeBolao, String label, int cotas) {
		if (idBolao == null) {
			ContentValues cvBolao = new ContentValues();
			
			cvBolao.put("nome", nomeBolao);
			cvBolao.put("data_criacao", DordaNoApp.dateFormat.format(new Date()));
			cvBolao.put("loteria", label);
			cvBolao.put("cota", cotas);
			
			return getDatabase().insert("bolao", null, cvBolao);
		} else {
			ContentValues cvBolao = new ContentValues();
			
			cvBolao.put("nome", nomeBolao);
			cvBolao.put("loteria", label);
			cvBolao.put("cota", cotas);
			
			getDatabase().update("bolao", cvBolao, "_id = " + idBolao, null);
		}
		
		return -1;
	}
	
	/**
	 * Saves a sports-lottery bet and, on insert, one jogo_concurso row whose jc_valor comes from
	 * tipoJogo.getPrize(valor, contest). For Loteca, valor is derived from the picks; for other
	 * lotteries it is the DTO's value index.
	 */
	public void saveJogo(Lottery tipoJogo, JogoEsportivaDTO jogoEsportivaDto) {
		int valor = 0;
		
		if (tipoJogo.equals(Lottery.LOTECA)) {
			String resultados = jogoEsportivaDto.getResultados();
			Type listType = new TypeToken<List<TimeJogoLoteriaEsportiva>>(){}.getType();
			List<TimeJogoLoteriaEsportiva> timesJogoLoteriaEsportiva = new Gson().fromJson(resultados, listType);
			
			int resultadosDuplos = 0;
			int resultadosTriplos = 0;
			
			for (TimeJogoLoteriaEsportiva timeJogoLoteriaEsportiva : timesJogoLoteriaEsportiva) {
				// A pick with R1, E and R2 all '1' counts as triple, any two of them as double,
				// and a single pick adds nothing.
				if (timeJogoLoteriaEsportiva.getR1().equals("1") && timeJogoLoteriaEsportiva.getE().equals("1") && timeJogoLoteriaEsportiva.getR2().equals("1")) {
					resultadosTriplos += 1;
				} else if ((timeJogoLoteriaEsportiva.getR1().equals("1") && timeJogoLoteriaEsportiva.getE().equals("1"))
						|| (timeJogoLoteriaEsportiva.getR1().equals("1") && timeJogoLoteriaEsportiva.getR2().equals("1"))
						|| (timeJogoLoteriaEsportiva.getR2().equals("1") && timeJogoLoteriaEsportiva.getE().equals("1"))) {
					resultadosDuplos += 1;
				}
			}
			
			// The two counts are concatenated as decimal text, not added: 2 doubles and 1 triple
			// give '21' and valor 21, 0 and 0 give 0, and 10 doubles with 1 triple give 101.
			StringBuilder jo = new StringBuilder();
			jo.append(resultadosDuplos).append(resultadosTriplos);
			
			valor = Integer.parseInt(jo.toString());
		} else {
			valor = jogoEsportivaDto.getIndiceValorAposta();
		}
		
		getDatabase().beginTransaction();
		
		ContentValues cvJogo = new ContentValues();
		
		cvJogo.put("nome", jogoEsportivaDto.getNomeJogo());
		cvJogo.put("id_bolao", jogoEsportivaDto.getIdBolao());
		cvJogo.put("data_criacao", jogoEsportivaDto.getDataCriacao() != null ? jogoEsportivaDto.getDataCriacao() : DordaNoApp.dateFormat.format(new Date()));
		cvJogo.put("loteria", tipoJogo.toString());
		cvJogo.put("dezenas", jogoEsportivaDto.getResultados());
		
		// Lotogol also stores the DTO's value index in time_coracao.
		if (tipoJogo.equals(Lottery.LOTOGOL)) {
			cvJogo.put("time_coracao", jogoEsportivaDto.getIndiceValorAposta());
		}
		
		// With an id only the jogo row is updated and the link table is left alone; without one a
		// new game and its link are created.
		if (jogoEsportivaDto.getIdJogo() != null) {
			String whereClause = "_id = ?";
			String[] whereArgs = new String[] {
					jogoEsportivaDto.getIdJogo().toString()
			};
			
			getDatabase().update("jogo", cvJogo, whereClause, whereArgs);
		} else {
			long idJogo = getDatabase().insert("jogo", null, cvJogo);
			
			ContentValues cvJogoConcurso = new ContentValues();
			
			cvJogoConcurso.put("jc_id_jogo", idJogo);
			cvJogoConcurso.put("jc_id_concurso", jogoEsportivaDto.getConcurso());
			// getConcurso() is unboxed with intValue, so a null contest throws here for new games.
			cvJogoConcurso.put("jc_valor", tipoJogo.getPrize(valor, jogoEsportivaDto.getConcurso().intValue()));
			
			getDatabase().insert("jogo_concurso", null, cvJogoConcurso);
		}
		
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
	}
	
	/**
	 * Stores the hit count on the link row of one game and one contest.
	 */
	public void updateAcertos(long idJogo, int concurso, int acertos) {
		String sql = String.format("UPDATE jogo_concurso SET jc_acertos = %s "
							+ " WHERE jc_id_jogo = %s AND jc_id_concurso = %s",
							acertos, idJogo, concurso);
		getDatabase().execSQL(sql);
	}
	
	/**
	 * Sets jc_notificado to 1 or 0 on one game's link for one contest.
	 */
	public void setNotificado(int concursoId, long idJogo, boolean notificar) {
		int isNotificado = notificar ? 1 : 0;
		
		String sql = "UPDATE jogo_concurso SET jc_notificado = " + isNotificado
								+ " WHERE jc_id_concurso = " + concursoId
								+ " AND jc_id_jogo = " + idJogo;
		getDatabase().execSQL(sql);
	}
	
	/**
	 * Links a game to a single contest outside any range. Inicio 0 keeps the row out of
	 * queryJogosConferencia and queryJogosBolao and lets desassociarJogos remove it for won games.
	 * The prize from tipoJogo.getPrize(dezenas, concurso) is stored in jc_valor and returned.
	 */
	public double insertJogoConcurso(Lottery tipoJogo, long idJogo, int concurso, int dezenas, int acertos, String dataAssociacao) {
		double premio = tipoJogo.getPrize(dezenas, concurso);
		ContentValues cvJogoConcurso = new ContentValues();
		
		cvJogoConcurso.put("jc_id_jogo", idJogo);
		cvJogoConcurso.put("jc_id_concurso", concurso);
		cvJogoConcurso.put("jc_data_associacao", dataAssociacao);
		cvJogoConcurso.put("jc_concurso_inicio", 0);
		cvJogoConcurso.put("jc_acertos", acertos);
		cvJogoConcurso.put("jc_valor", premio);
		
		getDatabase().insert("jogo_concurso", null, cvJogoConcurso);
		
		return premio;
	}
	
	/**
	 * Links games to contests inside one transaction and returns a Portuguese status message. With
	 * both range bounds positive, each game gets one row per contest in the range; otherwise a won
	 * game is made recurring and any other game gets a single open link to concurso. A null or
	 * empty list returns an error text without touching the database.
	 */
	public String associarJogos(List<DrawResult> selectedGames, int concurso, int concursoInicial, int concursoFinal, boolean isGrupo) {
		if (selectedGames == null || selectedGames.isEmpty()) {
			return "Não foi possível associar, pois não foram encontrados jogos";
		}
		
		String mensagem = "";
		String dataAssociacao = DordaNoApp.dateFormat.format(new Date());
		
		getDatabase().beginTransaction();
		
		// A zero bound on either side falls through to the single-contest branch, which is how
		// incluirJogos requests a plain link.
		if (concursoInicial > 0 && concursoFinal > 0) {
			for (DrawResult game : selectedGames) {
				// For renewal groups, the game's previous range, from getExtras() through
				// getPoints(), is marked jc_renovado = 1 before the new rows go in.
				if (isGrupo) {
					for (int concursoRenovado = game.getExtras(); concursoRenovado <= game.getPoints(); concursoRenovado++) {
						setRenovado(game.getDrawId(), concursoRenovado, 1);
					}
				}
				
				// Every row of the range stores the same bounds: for 2500..2503 a game gets four
				// rows, jc_id_concurso 2500 to 2503, each with inicio 2500 and fim 2503, which is
				// what findJogoConcursos and countAcertos match on.
				for (int i = concursoInicial; i <= concursoFinal; i++) {
					ContentValues cvJogoConcurso = new ContentValues();
					
					cvJogoConcurso.put("jc_id_jogo", game.getDrawId());
					cvJogoConcurso.put("jc_id_concurso", i);
					cvJogoConcurso.put("jc_concurso_inicio", concursoInicial);
					cvJogoConcurso.put("jc_concurso_fim", concursoFinal);
					cvJogoConcurso.put("jc_data_associacao", dataAssociacao);
					cvJogoConcurso.put("jc_valor", game.getPrize());
					
					// jc_renovado is only written when getNumbersPlayed() is 1; otherwise the
					// column keeps its default.
					if (game.getNumbersPlayed() == 1) {
						cvJogoConcurso.put("jc_renovado", game.getNumbersPlayed());
					}
					
					getDatabase().insert("jogo_concurso", null, cvJogoConcurso);
				}
			}
			
			if (selectedGames.size() > 1) {
				mensagem = "As teisominhas foram criadas com sucesso! Concurso ";
			} else {
				mensagem = "A teisominha foi criada com sucesso! Concurso ";
			}
			
			mensagem += concursoInicial + " até " + concursoFinal;
		} else {
			for (DrawResult game : selectedGames) {
				// A won game becomes recurring through jogo.recorrente instead of getting a link
				// row.
				if (game.isWon()) {
					ContentValues cvJogo = new ContentValues();
					cvJogo.put("recorrente", 1);
					
					getDatabase().update("jogo", cvJogo, "_id = ?", new String[] { "" + game.getDrawId() });
				} else {
					ContentValues cvJogoConcurso = new ContentValues();
					cvJogoConcurso.put("jc_id_jogo", game.getDrawId());
					cvJogoConcurso.put("jc_id_concurso", concurso);
					cvJogoConcurso.put("jc_concurso_inicio", concurso);
					// Fim 0 marks an open single link, which findJogoConcursos does not match for
					// positive contests.
					cvJogoConcurso.put("jc_concurso_fim", 0);
					cvJogoConcurso.put("jc_data_associacao", dataAssociacao);
					cvJogoConcurso.put("jc_valor", game.getPrize());
					
					getDatabase().insert("jogo_concurso", null, cvJogoConcurso);
				}
			}
			
			if (selectedGames.size() > 1) {
				mensagem = "Os jogos foram associados com sucesso!";
			} else {
				mensagem = "O jogo foi associado com sucesso!";
			}
		}
		
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
		
		return mensagem;
	}
	
	/**
	 * Sets jc_renovado on one game's link for one contest; associarJogos uses it to flag an old
	 * range as renewed.
	 */
	public void setRenovado(long idJogo, int concursoId, int renovado) {
		String sql = "UPDATE jogo_concurso SET jc_renovado = " + renovado
								+ " WHERE jc_id_concurso = " + concursoId
								+ " AND jc_id_jogo = " + idJogo;
		getDatabase().execSQL(sql);
	}
	
	/**
	 * Checks whether another game of the lottery linked to this contest has exactly the same
	 * numbers string, bound as a parameter. The game's own id is excluded only when positive, so a
	 * new game with a null or 0 id is compared against all.
	 */
	public boolean existsJogoComDezenas(Lottery tipoJogo, Long idJogo, Integer idConcurso, String dezenas) {
		String sql = "SELECT 1 FROM "
				+ "jogo j JOIN jogo_concurso jc on j._id = jc.jc_id_jogo "
				+ "WHERE j.loteria"
				  + " = '" + tipoJogo.toString() + "' "
				+ "AND jc.jc_id_concurso"
				  + " = " + idConcurso
				+ " AND j.dezenas"
				  + " = ?"
				+ (idJogo != null && idJogo > 0 ? " AND j._id <> " + idJogo : "");
		
		Cursor cursor = null;
		boolean existsJogo = false;
		
		try {
			cursor = getDatabase().rawQuery(sql, new String[] { dezenas });
			
			if (cursor != null) {
				existsJogo = cursor.moveToFirst();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return existsJogo;
	}
	
	/**
	 * Same duplicate check without a contest: any other game of the bet's lottery whose stored
	 * numbers equal joinNumbers(). The lottery comes from the bet's getType() as text.
	 */
	public boolean existsDezenasJogo(Bet jogoLoterica) {
		String sql = "SELECT 1 FROM "
				+ "jogo j WHERE j.loteria"
				  + " = '" + jogoLoterica.getType() + "' "
				+ "AND j.dezenas"
				  + " = ?"
				+ (jogoLoterica.getId() != null && jogoLoterica.getId() > 0 ? " AND j._id <> " + jogoLoterica.getId() : "");
		
		Cursor cursor = null;
		boolean existsDezenas = false;
		
		try {
			cursor = getDatabase().rawQuery(sql, new String[] { String.valueOf(jogoLoterica.joinNumbers()) });
			
			if (cursor != null) {
				existsDezenas = cursor.moveToFirst();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return existsDezenas;
	}
	
	/**
	 * Counts games for the contest and pool by running queryJogosDoConcurso and closing it;
	 * recurring games count even without a link.
	 */
	public int countJogos(Lottery tipoLoteria, int concurso, int bolao) {
		Cursor cursor = queryJogosDoConcurso(tipoLoteria, concurso, bolao);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Counts range links for this contest: a game linked over a range has one row per contest, and
	 * only the row whose jc_id_concurso equals the contest counts, so a game linked 2500..2503
	 * adds 1 for contest 2501. Open links and inicio-0 rows add nothing.
	 */
	public int countAcertos(Lottery tipoJogo, int concurso) {
		Cursor cursor = null;
		int totalAcertos = 0;
		
		try {
			cursor = findJogoConcursos(tipoJogo, concurso);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int concursoId = cursor.getInt(1);
					int concursoInicio = cursor.getInt(2);
					int concursoFim = cursor.getInt(3);
					
					// These range tests repeat what findJogoConcursos already filtered; the
					// deciding test is the equality below.
					if (concursoInicio > 0 && concursoFim > 0) {
						if (concursoInicio <= concurso && concurso <= concursoFim) {
							if (concurso == concursoId) {
								totalAcertos++;
							}
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return totalAcertos;
	}
	
	/**
	 * Stores a draw result, first deleting any row with the same contest number so a reload
	 * replaces it. The concrete Concurso type picks the table and column mapping; a null or
	 * unlisted type writes nothing.
	 */
	public void insertConcurso(Lottery tipoLoteria, Concurso loteria) {
		if (loteria != null) {
			deleteConcurso(loteria.getCon(), tipoLoteria);
		}
		
		if (loteria instanceof ConcursoMegasena) {
			ConcursoMegasena megaSena = (ConcursoMegasena) loteria;
			ContentValues cvalues = new ContentValues();
			
			cvalues.put("numero_concurso", megaSena.getCon());
			cvalues.put("valor_acumulado", megaSena.getVac());
			// Lists are flattened from their toString, so [04, 15, 22] becomes '04 15 22', the
			// space-separated form readConcurso splits again.
			cvalues.put("jogo_original", megaSena.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " "));
			cvalues.put("ganhadores_sena", megaSena.getGan().get(6));
			cvalues.put("rateio_sena", megaSena.getRat().get(6));
			cvalues.put("ganhadores_quina", megaSena.getGan().get(5));
			cvalues.put("rateio_quina", megaSena.getRat().get(5));
			cvalues.put("ganhadores_quadra", megaSena.getGan().get(4));
			cvalues.put("rateio_quadra", megaSena.getRat().get(4));
			cvalues.put("data_concurso", megaSena.getDso());
			cvalues.put("local_sorteio", megaSena.getLso());
			cvalues.put("num_prox_conc_0_5", megaSena.getN05());
			cvalues.put("zero_ou_cinco", megaSena.getP05());
			cvalues.put("acumulado_0_5", megaSena.getA05());
			cvalues.put("estimativa_premio", megaSena.getEpr());
			cvalues.put("data_prox_concurso", megaSena.getDps());
			cvalues.put("acumulado_mega_virada", megaSena.getAna());
			cvalues.put("local_ganhadores", megaSena.getLga());
			cvalues.put("arrecadacao_total", megaSena.getAto());
			cvalues.put("mensagem", megaSena.getMsg());
			
			// Exceptions from the insert are printed and not rethrown, so callers see no failure.
			try {
				getDatabase().insert("megasena_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(loteria instanceof ConcursoLotofacil) {
			ConcursoLotofacil lotofacil = (ConcursoLotofacil) loteria;
			ContentValues cvalues = new ContentValues();
			
			cvalues.put("numero_concurso", lotofacil.getCon());
			cvalues.put("data_concurso", lotofacil.getDso());
			cvalues.put("data_prox_concurso", lotofacil.getDps());
			cvalues.put("local_sorteio", lotofacil.getLso());
			cvalues.put("jogo_original", lotofacil.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " "));
			cvalues.put("ganhadores_11", lotofacil.getGan().get(11));
			cvalues.put("rateio_11", lotofacil.getRat().get(11));
			cvalues.put("ganhadores_12", lotofacil.getGan().get(12));
			cvalues.put("rateio_12", lotofacil.getRat().get(12));
			cvalues.put("ganhadores_13", lotofacil.getGan().get(13));
			cvalues.put("rateio_13", lotofacil.getRat().get(13));
			cvalues.put("ganhadores_14", lotofacil.getGan().get(14));
			cvalues.put("rateio_14", lotofacil.getRat().get(14));
			cvalues.put("ganhadores_15", lotofacil.getGan().get(15));
			cvalues.put("rateio_15", lotofacil.getRat().get(15));
			cvalues.put("valor_acumulado", lotofacil.getVac());
			cvalues.put("acumulado_independencia", lotofacil.getAin());
			cvalues.put("prox_concurso_0", lotofacil.getN0());
			cvalues.put("acumulado_concurso_0", lotofacil.getA0());
			cvalues.put("estimativa_premio", lotofacil.getEpr());
			cvalues.put("arrecadacao_total", lotofacil.getAto());
			cvalues.put("local_ganhadores", lotofacil.getLga());
			cvalues.put("mensagem", lotofacil.getMsg());
			
			try {
				getDatabase().insert("lotofacil_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoQuina) {
			ConcursoQuina quina = (ConcursoQuina) loteria;
			ContentValues cvalues = new ContentValues();
			
			cvalues.put("numero_concurso", quina.getCon());
			cvalues.put("data_concurso", quina.getDso());
			cvalues.put("data_prox_concurso", quina.getDps());
			cvalues.put("local_sorteio", quina.getLso());
			cvalues.put("jogo_original", quina.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " "));
			cvalues.put("ganhadores_quina", quina.getGan().get(5));
			cvalues.put("rateio_quina", quina.getRat().get(5));
			cvalues.put("ganhadores_quadra", quina.getGan().get(4));
			cvalues.put("rateio_quadra", quina.getRat().get(4));
			cvalues.put("ganhadores_terno", quina.getGan().get(3));
			cvalues.put("rateio_terno", quina.getRat().get(3));
			cvalues.put("ganhadores_duque", quina.getGan().get(2));
			cvalues.put("rateio_duque", quina.getRat().get(2));
			cvalues.put("valor_acumulado", quina.getVac());
			cvalues.put("acumulado_sao_joao", quina.getAsj());
			cvalues.put("estimativa_premio", quina.getEpr());
			cvalues.put("arrecadacao_total", quina.getAto());
			cvalues.put("local_ganhadores", quina.getLga());
			cvalues.put("mensagem", quina.getMsg());
			
			try {
				getDatabase().insert("quina_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoLotomania) {
			ConcursoLotomania lotomania = (ConcursoLotomania) loteria;
			ContentValues cvalues = new ContentValues();
			
			cvalues.put("numero_concurso", lotomania.getCon());
			cvalues.put("data_concurso", lotomania.getDso());
			cvalues.put("data_prox_concurso", lotomania.getDps());
			cvalues.put("local_sorteio", lotomania.getLso());
			cvalues.put("jogo_original", lotomania.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " "));
			cvalues.put("ganhadores_20", lotomania.getGan().get(20));
			cvalues.put("rateio_20", lotomania.getRat().get(20));
			cvalues.put("ganhadores_19", lotomania.getGan().get(19));
			cvalues.put("rateio_19", lotomania.getRat().get(19));
			cvalues.put("ganhadores_18", lotomania.getGan().get(18));
			cvalues.put("rateio_18", lotomania.getRat().get(18));
			cvalues.put("ganhadores_17", lotomania.getGan().get(17));
			cvalues.put("rateio_17", lotomania.getRat().get(17));
			cvalues.put("ganhadores_16", lotomania.getGan().get(16));
			cvalues.put("rateio_16", lotomania.getRat().get(16));
			cvalues.put("ganhadores_15", lotomania.getGan().get(15));
			cvalues.put("rateio_15", lotomania.getRat().get(15));
			cvalues.put("ganhadores_zero", lotomania.getGan().get(0));
			cvalues.put("rateio_zero", lotomania.getRat().get(0));
			cvalues.put("valor_acumulado", lotomania.getVac());
			cvalues.put("acumulado_pascoa", lotomania.getApa());
			cvalues.put("estimativa_premio", lotomania.getEpr());
			cvalues.put("arrecadacao_total", lotomania.getAto());
			cvalues.put("local_ganhadores", lotomania.getLga());
			cvalues.put("mensagem", lotomania.getMsg());
			
			try {
				getDatabase().insert("lotomania_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoDuplasena) {
			ConcursoDuplasena duplasena = (ConcursoDuplasena) loteria;
			ContentValues cvalues = new ContentValues();
			
			String sorteio1 = duplasena.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " ");
			String sorteio2 = duplasena.getDez2().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " ");
			
			cvalues.put("numero_concurso", duplasena.getCon());
			cvalues.put("valor_acumulado", duplasena.getVac());
			cvalues.put("sorteio_1", sorteio1);
			cvalues.put("sorteio_2", sorteio2);
			cvalues.put("ganhadores_sena_a", duplasena.getGan().get(6));
			cvalues.put("rateio_sena_a", duplasena.getRat().get(6));
			cvalues.put("ganhadores_quina_a", duplasena.getGan().get(5));
			cvalues.put("rateio_quina_a", duplasena.getRat().get(5));
			cvalues.put("ganhadores_quadra_a", duplasena.getGan().get(4));
			cvalues.put("rateio_quadra_a", duplasena.getRat().get(4));
			cvalues.put("ganhadores_terno_a", duplasena.getGan().get(3));
			cvalues.put("rateio_terno_a", duplasena.getRat().get(3));
			cvalues.put("megasena_ganhadores_sena_b", duplasena.getGan2().get(6));
			cvalues.put("rateio_sena_b", duplasena.getRat2().get(6));
			cvalues.put("ganhadores_quina_b", duplasena.getGan2().get(5));
			cvalues.put("rateio_quina_b", duplasena.getRat2().get(5));
			cvalues.put("ganhadores_quadra_b", duplasena.getGan2().get(4));
			cvalues.put("rateio_quadra_b", duplasena.getRat2().get(4));
			cvalues.put("ganhadores_terno_b", duplasena.getGan2().get(3));
			cvalues.put("rateio_terno_b", duplasena.getRat2().get(3));
			cvalues.put("data_concurso", duplasena.getDso());
			cvalues.put("local_sorteio", duplasena.getLso());
			cvalues.put("estimativa_premio", duplasena.getEpr());
			cvalues.put("data_prox_concurso", duplasena.getDps());
			cvalues.put("local_ganhadores", duplasena.getLga());
			cvalues.put("arrecadacao_total", duplasena.getAto());
			cvalues.put("mensagem", duplasena.getMsg());
			cvalues.put("acumulado_pascoa", duplasena.getApa());
			
			try {
				getDatabase().insert("duplasena_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoTimemania) {
			ConcursoTimemania timemania = (ConcursoTimemania) loteria;
			ContentValues cvalues = new ContentValues();
			
			String jogoOriginal = timemania.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " ");
			
			cvalues.put("numero_concurso", timemania.getCon());
			cvalues.put("valor_acumulado", timemania.getVac());
			cvalues.put("jogo_original", jogoOriginal);
			cvalues.put("time_coracao", timemania.getTco());
			cvalues.put("descricao_time_coracao", timemania.getDtc());
			cvalues.put("ganhadores_7", timemania.getGan().get(7));
			cvalues.put("rateio_7", timemania.getRat().get(7));
			cvalues.put("ganhadores_6", timemania.getGan().get(6));
			cvalues.put("rateio_6", timemania.getRat().get(6));
			cvalues.put("ganhadores_5", timemania.getGan().get(5));
			cvalues.put("rateio_5", timemania.getRat().get(5));
			cvalues.put("ganhadores_4", timemania.getGan().get(4));
			cvalues.put("rateio_4", timemania.getRat().get(4));
			cvalues.put("ganhadores_3", timemania.getGan().get(3));
			cvalues.put("rateio_3", timemania.getRat().get(3));
			cvalues.put("ganhadores_time_coracao", timemania.getGan().get(8));
			cvalues.put("rateio_time_coracao", timemania.getRat().get(8));
			cvalues.put("data_concurso", timemania.getDso());
			cvalues.put("local_sorteio", timemania.getLso());
			cvalues.put("num_prox_conc_0_5", timemania.getN05());
			cvalues.put("zero_ou_cinco", timemania.getP05());
			cvalues.put("acumulado_0_5", timemania.getA05());
			cvalues.put("estimativa_premio", timemania.getEpr());
			cvalues.put("data_prox_concurso", timemania.getDps());
			cvalues.put("local_ganhadores", timemania.getLga());
			cvalues.put("arrecadacao_total", timemania.getAto());
			cvalues.put("mensagem", timemania.getMsg());
			
			try {
				getDatabase().insert("timemania_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoFederal) {
			ConcursoFederal federal = (ConcursoFederal) loteria;
			ContentValues cvalues = new ContentValues();
			
			cvalues.put("numero_concurso", federal.getCon());
			cvalues.put("estimativa_premio", federal.getEpr());
			cvalues.put("data_concurso", federal.getDso());
			cvalues.put("data_prox_concurso", federal.getDps());
			cvalues.put("local_sorteio", federal.getLso());
			cvalues.put("numero_1", federal.getN1());
			cvalues.put("premio_1", federal.getP1());
			cvalues.put("numero_2", federal.getN2());
			cvalues.put("premio_2", federal.getP2());
			cvalues.put("numero_3", federal.getN3());
			cvalues.put("premio_3", federal.getP3());
			cvalues.put("numero_4", federal.getN4());
			cvalues.put("premio_4", federal.getP4());
			cvalues.put("numero_5", federal.getN5());
			cvalues.put("premio_5", federal.getP5());
			// Derived prizes are stored as Gson JSON from getPde(), and readConcurso passes that
			// text back through setPdeStr.
			cvalues.put("premios_derivados", new Gson().toJson(federal.getPde()));
			cvalues.put("mensagem", federal.getMsg());
			
			try {
				getDatabase().insert("federal_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoDiaDeSorte) {
			ConcursoDiaDeSorte diaDeSorte = (ConcursoDiaDeSorte) loteria;
			ContentValues cvalues = new ContentValues();
			
			String jogoOriginal = diaDeSorte.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " ");
			
			cvalues.put("numero_concurso", diaDeSorte.getCon());
			cvalues.put("valor_acumulado", diaDeSorte.getVac());
			cvalues.put("jogo_original", jogoOriginal);
			cvalues.put("mes", diaDeSorte.getMes());
			cvalues.put("ganhadores_7", diaDeSorte.getGan().get(7));
			cvalues.put("rateio_7", diaDeSorte.getRat().get(7));
			cvalues.put("ganhadores_6", diaDeSorte.getGan().get(6));
			cvalues.put("rateio_6", diaDeSorte.getRat().get(6));
			cvalues.put("ganhadores_5", diaDeSorte.getGan().get(5));
			cvalues.put("rateio_5", diaDeSorte.getRat().get(5));
			cvalues.put("ganhadores_4", diaDeSorte.getGan().get(4));
			cvalues.put("rateio_4", diaDeSorte.getRat().get(4));
			cvalues.put("ganhadores_mes", diaDeSorte.getGan().get(8));
			cvalues.put("rateio_mes", diaDeSorte.getRat().get(8));
			cvalues.put("data_concurso", diaDeSorte.getDso());
			cvalues.put("local_sorteio", diaDeSorte.getLso());
			cvalues.put("estimativa_premio", diaDeSorte.getEpr());
			cvalues.put("data_prox_concurso", diaDeSorte.getDps());
			cvalues.put("local_ganhadores", diaDeSorte.getLga());
			cvalues.put("arrecadacao_total", diaDeSorte.getAto());
			cvalues.put("mensagem", diaDeSorte.getMsg());
			
			try {
				getDatabase().insert("diadesorte_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoLoteca) {
			ConcursoLoteca loteca = (ConcursoLoteca) loteria;
			ContentValues cvalues = new ContentValues();
			
			// The game and schedule lists become Gson JSON, or SQL NULL when absent.
			String jogos = loteca.getJog() != null ? new Gson().toJson(loteca.getJog()) : null;
			String programacao = loteca.getPro() != null ? new Gson().toJson(loteca.getPro()) : null;
			
			cvalues.put("numero_concurso", loteca.getCon());
			cvalues.put("valor_acumulado", loteca.getVac());
			cvalues.put("jogos", jogos);
			cvalues.put("ganhadores_14", loteca.getGan().get(14));
			cvalues.put("rateio_14", loteca.getRat().get(14));
			cvalues.put("ganhadores_13", loteca.getGan().get(13));
			cvalues.put("rateio_13", loteca.getRat().get(13));
			cvalues.put("programacao", programacao);
			cvalues.put("data_concurso", loteca.getDso());
			cvalues.put("local_sorteio", loteca.getLso());
			cvalues.put("num_prox_conc_0_5", loteca.getN05());
			cvalues.put("zero_ou_cinco", loteca.getP05());
			cvalues.put("acumulado_0_5", loteca.getA05());
			cvalues.put("estimativa_premio", loteca.getEpr());
			cvalues.put("data_prox_concurso", loteca.getDps());
			cvalues.put("local_ganhadores", loteca.getLga());
			cvalues.put("arrecadacao_total", loteca.getAto());
			cvalues.put("mensagem", loteca.getMsg());
			
			try {
				getDatabase().insert("loteca_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoLotogol) {
			ConcursoLotogol lotogol = (ConcursoLotogol) loteria;
			ContentValues cvalues = new ContentValues();
			
			String jogos = lotogol.getJog() != null ? new Gson().toJson(lotogol.getJog()) : null;
			String programacao = lotogol.getPro() != null ? new Gson().toJson(lotogol.getPro()) : null;
			
			cvalues.put("numero_concurso", lotogol.getCon());
			cvalues.put("valor_acumulado", lotogol.getVac());
			cvalues.put("jogos", jogos);
			cvalues.put("ganhadores_5", lotogol.getGan().get(5));
			cvalues.put("rateio_5", lotogol.getRat().get(5));
			cvalues.put("ganhadores_4", lotogol.getGan().get(4));
			cvalues.put("rateio_4", lotogol.getRat().get(4));
			cvalues.put("ganhadores_3", lotogol.getGan().get(3));
			cvalues.put("rateio_3", lotogol.getRat().get(3));
			cvalues.put("programacao", programacao);
			cvalues.put("data_concurso", lotogol.getDso());
			cvalues.put("local_sorteio", lotogol.getLso());
			cvalues.put("estimativa_premio", lotogol.getEpr());
			cvalues.put("data_prox_concurso", lotogol.getDps());
			cvalues.put("local_ganhadores", lotogol.getLga());
			cvalues.put("arrecadacao_total", lotogol.getAto());
			cvalues.put("mensagem", lotogol.getMsg());
			
			try {
				getDatabase().insert("lotogol_concurso", null, cvalues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (loteria instanceof ConcursoSuperSete) {
			ConcursoSuperSete superSete = (ConcursoSuperSete) loteria;
			ContentValues cvalues = new ContentValues();
			
			String jogoOriginal = superSete.getDez().toString()
					.replace("[", "")
					.replace("]", "")
					.replace(", ", " ");
			
			cvalues.put("numero_concurso", superSete.getCon());
			cvalues.put("valor_acumulado", superSete.getVac());
			cvalues.put("jogo_original", jogoOriginal);
			cvalues.put("ganhadores_7", superSete.getGan().get(7));
			cvalues.put("rateio_7", superSete.getRat().get(7));
			cvalues.put("ganhadores_6", superSete.getGan().get(6));
			cvalues.put("rateio_6", superSete.getRat().get(6));
			cvalues.put("ganhadores_5", superSete.getGan().get(5));
			cvalues.put("rateio_5", superSete.getRat().get(5));
			cvalues.put("ganhadores_4", superSete.getGan().get(4));
			cvalues.put("rateio_4", superSete.getRat().get(4));
			cvalues.put("ganhadores_3", superSete.getGan().get(3));
			cvalues.put("rateio_3", superSete.getRat().get(3));
			cvalues.put("data_concurso", superSete.getDso());
			cvalues.put("local_sorteio", superSete.getLso());
			cvalues.put("estimativa_premio", superSete.getEpr());
			cvalues.put("data_prox_concurso", superSete.getDps());
			cvalues.put("local_ganhadores", superSete.getLga());
			cvalues.put("arrecadacao_total", superSete.getAto());
			cvalues.put("mensagem", superSete.getMsg());
			
			try {
				getDatabase().insert("supersete_concurso", null, cvalues);
				
				// Only when contest 1 is stored are Super Sete rows with concurso 0 deleted from both
				// tables. A failure there is caught together with the insert.
				if (superSete.getCon().intValue() == 1) {
					getDatabase().delete("supersete_concurso", "numero_concurso = ?", new String[] { "0" });
					getDatabase().delete("jogo_concurso", "jc_id_concurso = ? AND jc_id_jogo IN (SELECT _id FROM jogo WHERE loteria = ?)", new String[] { "0", Lottery.SUPERSETE.toString() });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inserts or updates a bet's jogo row and returns its id. INCLUSAO writes every field and
	 * returns the new row id, or -1 if the insert fails. Other operations update name, pool and
	 * creation date, and ALTERACAO_COMPLETA also rewrites numbers and team; updates return the
	 * bet's own id.
	 */
	public long persistJogo(Lottery tipoJogo, Bet jogoLoterica, OperacaoJogo.TipoOperacao operacao) {
		
		ContentValues cvJogo = new ContentValues();
		
		cvJogo.put("nome", jogoLoterica.getTitle());
		// The pool id travels in the bet's multiplier field, the same field findJogoBolao fills
		// from b._id.
		cvJogo.put("id_bolao", jogoLoterica.getMultiplier());
		
		long idJogo = -1;
		
		// Only INCLUSAO sets loteria, fraction and recurrence; edits never change them.
		if (operacao.equals(OperacaoJogo.TipoOperacao.INCLUSAO)) {			
			cvJogo.put("data_criacao", jogoLoterica.getDescription() != null ? jogoLoterica.getDescription() : DordaNoApp.dateFormat.format(new Date()));
			cvJogo.put("loteria", tipoJogo.toString());
			cvJogo.put("dezenas", jogoLoterica.joinNumbers());
			cvJogo.put("time_coracao", jogoLoterica.getPriority());
			cvJogo.put("fracao", jogoLoterica.getCount());
			cvJogo.put("recorrente", jogoLoterica.isComplete());
			
			idJogo = getDatabase().insert("jogo", null, cvJogo);
		} else {
			// Edits reset data_criacao to the current date.
			cvJogo.put("data_criacao", DordaNoApp.dateFormat.format(new Date()));
			
			if (operacao.equals(OperacaoJogo.TipoOperacao.ALTERACAO_COMPLETA)) {
				// isComplete corresponds to recorrente, so a full edit of a recurring bet drops
				// every jogo_concurso row it has, ranges included.
				if (jogoLoterica.isComplete()) {
					String whereClauseConcurso = "jc_id_jogo = " + jogoLoterica.getId();
					getDatabase().delete("jogo_concurso", whereClauseConcurso, null);
				}
				
				cvJogo.put("dezenas", jogoLoterica.joinNumbers());
				cvJogo.put("time_coracao", jogoLoterica.getPriority());
			}
			
			String whereClause = "_id = " + jogoLoterica.getId();
			getDatabase().update("jogo", cvJogo, whereClause, null);
			
			idJogo = jogoLoterica.getId();
		}
		
		return idJogo;
	}

	/**
	 * Inserts a batch of bets in one transaction and, given a start contest, links them. Names
	 * come from the game mode, and concursoInicial 0 makes plain recurring bets without links.
	 * Returns null on success or a Portuguese error text; on an exception every insert is rolled
	 * back, since endTransaction runs without setTransactionSuccessful.
	 */
	public String incluirJogos(Lottery tipoJogo, Integer idBolao,
			GameMode modo, List<List<String>> jogosDezenas,
			Integer idTimeCoracao, String grupoJogos,
			int concursoInicial, int concursoFinal) {
		
		boolean isDiaDeSorte = tipoJogo.equals(Lottery.DIADESORTE);
		boolean isTimemania = tipoJogo.equals(Lottery.TIMEMANIA);
		
		// Plain bets are those with no start contest; they are saved with recorrente set and get
		// no link rows.
		boolean isJogoSimples = (concursoInicial == 0) ? true : false;
		
		if (jogosDezenas == null || jogosDezenas.isEmpty()) {
			return "A lista de jogos está vazia";
		}
		
		try {
			getDatabase().beginTransaction();
			
			List<DrawResult> selectedGames = new ArrayList<DrawResult>();
			
			for (int j = 0; j < jogosDezenas.size(); j++) {
				List<String> numbers = jogosDezenas.get(j);
				String name = null;
				
				// Example: RANDOMICO with grupoJogos 'A' names the third bet 'Random. A: Jogo 3';
				// GRUPOS_DEZENAS falls back to 'Grupo' when the group is blank; FECHAMENTO drops
				// the prefix when the group is null.
				if (modo.equals(GameMode.RANDOMICO)) {
					name = "Random. " + grupoJogos + ": " + ("Jogo " + (j + 1));
				} else if (modo.equals(GameMode.GRUPOS_DEZENAS)) {
					
					if (grupoJogos == null || grupoJogos.trim().isEmpty()) {
						grupoJogos = "Grupo";
					}
					
					name = grupoJogos + ": " + ("Jogo " + (j + 1));
				} else if (modo.equals(GameMode.FECHAMENTO)) {
					name = grupoJogos != null ? grupoJogos + ": " : "";
					name += "Jogo " + (j + 1);
				} else {
					// the last element of a scanned or pasted game holds the team / month
					if (modo.equals(GameMode.CAMERA) || modo.equals(GameMode.COLAR_JOGOS)) {
						if (isDiaDeSorte || isTimemania) {
							// The team or month id is removed from the caller's list, which is
							// shorter afterwards; a non-numeric last element throws and aborts the
							// whole batch.
							idTimeCoracao = Integer.parseInt(numbers.remove(numbers.size() - 1));
						}
					}
				}
				
				int quantidade = numbers.size();
				// Only commas are removed, not ', ', so [01, 02, 03] becomes '01 02 03' because
				// the spaces after the commas stay.
				String dezenas = numbers.toString().replace("[", "").replace("]", "").replace(",", "");
				
				ContentValues cvJogo = new ContentValues();
				
				cvJogo.put("nome", name);
				cvJogo.put("id_bolao", idBolao);
				cvJogo.put("data_criacao", DordaNoApp.dateFormat.format(new Date()));
				cvJogo.put("loteria", tipoJogo.toString());
				cvJogo.put("dezenas", dezenas);
				cvJogo.put("time_coracao", idTimeCoracao);
				// recorrente is true for plain bets, so queryJogosDoConcurso lists them for every
				// contest.
				cvJogo.put("recorrente", isJogoSimples);
				
				long idJogo = getDatabase().insert("jogo", null, cvJogo);
				
				// For linked bets the prize comes from tipoJogo.getPrize with the count of numbers
				// and the start contest, e.g. 7 numbers for contest 2500 gives getPrize(7, 2500).
				if (!isJogoSimples) {
					double premio = tipoJogo.getPrize(quantidade, concursoInicial);
					selectedGames.add(new DrawResult(idJogo, concursoInicial, 0, 0, quantidade, premio, 0, isJogoSimples));
				}
			}
			
			if (selectedGames.size() > 0) {
				// A positive end contest passes the start as concursoInicial, so associarJogos
				// builds a range; with end 0 it passes 0 and each bet gets a single open link to
				// the start contest. associarJogos opens a nested transaction, and Android commits
				// the nested work only when this outer transaction is marked successful.
				associarJogos(selectedGames, concursoInicial, concursoFinal > 0 ? concursoInicial : 0, concursoFinal, false);
			}
			
			getDatabase().setTransactionSuccessful();
			getDatabase().endTransaction();
		} catch (Exception e) {
			// Ending without setTransactionSuccessful rolls back the inserts made so far.
			if (getDatabase().inTransaction()) {
				getDatabase().endTransaction();
			}
			return "Erro ao incluir os jogos";
		}
		
		return null;
	}
	
	/**
	 * Removes contest links in one transaction, choosing per game: a won game loses recorrente and
	 * its inicio-0 rows; a game with positive getExtras() and getPoints() loses every row from the
	 * first to the last contest; any other game loses the row whose contest equals getMatches().
	 * Returns a Portuguese message.
	 */
	public String desassociarJogos(List<DrawResult> selectedGames) {
		getDatabase().beginTransaction();
		
		for (DrawResult game : selectedGames) {
			if (game.isWon()) {
				ContentValues cvJogo = new ContentValues();
				cvJogo.put("recorrente", 0);
				
				getDatabase().update("jogo", cvJogo, "_id = ?", new String[] { "" + game.getDrawId() });
				getDatabase().delete("jogo_concurso", "jc_id_jogo = ? AND jc_concurso_inicio = 0", new String[] { "" + game.getDrawId() });
			} else if (game.getExtras() > 0 && game.getPoints() > 0) {
				for (int i = game.getExtras(); i <= game.getPoints(); i++) {
					getDatabase().delete("jogo_concurso", "jc_id_jogo = ? AND jc_id_concurso = ?", new String[] { "" + game.getDrawId(), "" + i });
				}
			} else {
				// Here getMatches() supplies the contest number of the single link to remove.
				getDatabase().delete("jogo_concurso", "jc_id_jogo = ? AND jc_id_concurso = ?", new String[] { "" + game.getDrawId(), "" + game.getMatches() });
			}
		}
		
		getDatabase().setTransactionSuccessful();
		getDatabase().endTransaction();
		
		if (selectedGames.size() > 1) {
			return "Os jogos foram desassociados com sucesso!";
		}
		
		return "O jogo foi desassociado com sucesso!";
	}
	
	/**
	 * Deletes a pool and moves its games to pool id 1 instead of deleting them.
	 */
	public void deleteBolao(Integer idBolao) {
		getDatabase().delete("bolao", "_id = " + idBolao, null);
		
		String sql = "UPDATE jogo SET id_bolao = 1 WHERE id_bolao = " + idBolao;
		getDatabase().execSQL(sql);
	}
	
	/**
	 * Deletes the games' contest links first, then the games; ids become an SQL list from the
	 * List's toString.
	 */
	public void deleteJogos(List<Long> idsJogos) {
		String stringIdsJogos = idsJogos.toString().replace("[", "(").replace("]", ")");
		String whereclauseGames = "_id IN " + stringIdsJogos;
		String whereclauseGameResult = "jc_id_jogo IN " + stringIdsJogos;
		
		getDatabase().delete("jogo_concurso", whereclauseGameResult, null);
		getDatabase().delete("jogo", whereclauseGames, null);
	}
	
	/**
	 * Looks up a pool by id when given an Integer and by name otherwise; any other non-String type
	 * throws ClassCastException. Returns null when nothing matches.
	 */
	public GameInfo findBolao(Object id) {
		String where = null;
		String identifier = null;
		
		if (id instanceof Integer) {
			identifier = ((Integer) id).toString();
			where = "_id = ?";
		} else {
			identifier = (String) id;
			where = "nome = ?";
		}
		
		Cursor bolaoCursor = getDatabase().query("bolao", null, where, new String[] { identifier }, null, null, null);
		
		if (bolaoCursor != null && bolaoCursor.moveToNext()) {
			GameInfo info = new GameInfo();
			
			// Columns are looked up by name here, unlike listBoloes, which reads them by position.
			info.setIndex(bolaoCursor.getInt(bolaoCursor.getColumnIndex("_id")));
			info.setName(bolaoCursor.getString(bolaoCursor.getColumnIndex("nome")));
			info.setDescription(bolaoCursor.getString(bolaoCursor.getColumnIndex("loteria")));
			info.setQuantity(bolaoCursor.getInt(bolaoCursor.getColumnIndex("cota")));
			bolaoCursor.close();
			
			return info;
		}
		
		if (bolaoCursor != null) {
			bolaoCursor.close();
		}
		
		return null;
	}
	
	/**
	 * Cursor form of listBoloes with the same filter; the caller closes it.
	 */
	public Cursor queryBoloes(Lottery tipoJogo) {
		String selection = null;
		
		if (tipoJogo != null) {
			selection = "loteria is null or loteria = '" + tipoJogo.toString() + "'";
		}
		
		return getDatabase().query("bolao", null, selection, null, null, null, null);
	}
	
	/**
	 * Loads a draw by contest number through readConcurso. With a null number every row is read
	 * and the last one returned, in whatever order SQLite yields without ORDER BY; an unknown
	 * number gives null.
	 */
	public Concurso findConcurso(Lottery tipoJogo, Integer numeroConcurso) {
		Concurso concurso = null;
		Cursor cursor = null;
		
		String selection = null;
		
		// Without a number the query has no WHERE clause at all.
		if (numeroConcurso != null) {
			selection = "numero_concurso = " + numeroConcurso;
		}
		
		try {
			cursor = getDatabase().query(GameSchema.tableNameFor(tipoJogo), GameSchema.columnsFor(tipoJogo), selection, null, null, null, null);
			
			if (cursor != null) {
				concurso = readConcurso(cursor, tipoJogo);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return concurso;
	}
	
	/**
	 * Lists, per game, its links with positive inicio plus one synthetic row with contest, inicio
	 * and fim 0 for recurring games or games with no link at all. Rows from insertJogoConcurso
	 * (inicio 0) are not listed, and a non-recurring game with only such rows gets no synthetic
	 * row either, so it yields nothing. Rows are ordered by id, then contest, descending, which
	 * isJogoSemConcurso relies on.
	 */
	public Cursor queryJogosConferencia(Lottery tipoJogo, Set<Long> idsJogos) {
		String idJogos = idsJogos.toString().replace("[", "(").replace("]", ")");
		String sql = "SELECT _id, nome, jc_id_concurso, recorrente, jc_concurso_inicio, jc_concurso_fim "
				+ "FROM ( "
				+ "SELECT j._id, j.nome, jc.jc_id_concurso, j.recorrente, jc.jc_concurso_inicio, jc.jc_concurso_fim "
				+ "FROM jogo j "
				+ "JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "' "
				+ "AND j._id IN " + idJogos + " "
				+ "AND jc.jc_concurso_inicio > 0 "
				+ "UNION ALL "
				+ "SELECT j._id, j.nome, 0 AS jc_id_concurso, j.recorrente, 0 AS jc_concurso_inicio, 0 AS jc_concurso_fim "
				+ "FROM jogo j "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "' "
				+ "AND j._id IN " + idJogos + " "
				+ "AND ("
				+ "(j.recorrente = 1) "
				+ "OR (j.recorrente = 0 AND NOT EXISTS (SELECT 1 FROM jogo_concurso jc WHERE jc.jc_id_jogo = j._id))"
				+ ")"
				+ ") ORDER BY _id DESC, jc_id_concurso DESC";
		
		return getDatabase().rawQuery(sql, null);
	}
	
	/**
	 * Games linked to this contest or marked recurring, optionally limited to one pool. The
	 * contest test sits in the ON clause so recurring games without a link still appear, with null
	 * link columns. It reads from app.getDbHelper().getDatabase() rather than this DAO's handle.
	 */
	public Cursor queryJogosDoConcurso(Lottery tipoJogo, int concurso, int bolao) {
		SQLiteDatabase db = app.getDbHelper().getDatabase();
		
		String sql = "SELECT j._id, j.dezenas, j.time_coracao, j.fracao, j.recorrente, "
				+ "jc.jc_id_concurso, jc.jc_acertos, jc.jc_valor, j.data_criacao "
				+ "FROM jogo j "
				+ "LEFT JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo "
				+ "AND jc.jc_id_concurso = " + concurso + " "
				
				+ "LEFT JOIN bolao b "
				+ "ON b._id"
				+ " = j.id_bolao"
				
				+ " WHERE j.loteria = '" + tipoJogo.toString() + "' "
				+ "AND (j.recorrente"
				+ " = 1 OR jc.jc_id_concurso"
				+ " = " + concurso + ")"
				+ (bolao > 0 ? " AND b._id = " + bolao : "");
		
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Every game of the lottery with its link for the given contest if any (null columns
	 * otherwise), pool name and team name, ordered by pool name, then newest id first. A contest
	 * of 0 only matches rows with jc_id_concurso 0.
	 */
	public Cursor queryJogosComBolao(Lottery tipoJogo, int concurso, int bolao) {
		
		String sql = "SELECT "
				+ "j._id, "
				+ "j.dezenas, "
				+ "j.nome, "
				+ "j.time_coracao, "
				+ "j.data_criacao, "
				+ "jc.jc_id_concurso, "
				+ "jc.jc_concurso_inicio, "
				+ "jc.jc_concurso_fim, "
				+ "jc.jc_data_associacao, "
				+ "jc.jc_renovado, "
				+ "b.nome, "
				+ "j.fracao, "
				+ "tc.nome, "
				+ "j.recorrente "
				+ "FROM jogo j "
				+ "LEFT JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo "
				+ "AND jc.jc_id_concurso = " + concurso + " "
				+ "LEFT JOIN bolao b "
				+ "ON b._id = j.id_bolao "
				+ "LEFT JOIN times_coracao tc "
				+ "ON tc._id = j.time_coracao "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "'"
				+ (bolao > 0 ? " AND b._id = " + bolao : "")
				+ " ORDER BY b.nome ASC"
				+ ", j._id DESC";
		
		return getDatabase().rawQuery(sql, null);
	}
	
	/**
	 * Games of the app's selected lottery that have at least one link, newest first; a concurso or
	 * bolao of 0 or less drops that filter, so a game linked to several contests appears once per
	 * link.
	 */
	public Cursor queryJogosLoteriaAtual(int concurso, int bolao) {
		SQLiteDatabase db = app.getDbHelper().getDatabase();
		
		Enum<?> loteriaAtual = app.getSelectedGame();
		
		String sql = "SELECT j._id, j.dezenas, j.nome, j.data_criacao, j.time_coracao, b.nome, b._id AS id_bolao, jc.jc_id_concurso "
									+ "FROM jogo j JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo "
									+ "LEFT JOIN bolao b ON b._id = j.id_bolao "
									+ "WHERE j.loteria = '" + loteriaAtual.toString() + "'"
									+ (concurso > 0 ? " AND jc.jc_id_concurso = " + concurso : "")
									+ (bolao > 0 ? " AND b._id = " + bolao : "")
									+ " ORDER BY j._id DESC";
		
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Games of the lottery with their links of positive inicio plus pool name and quota; a null id
	 * set selects all. A game over a range appears once per contest, and games without such links
	 * appear once with null link columns.
	 */
	public Cursor queryJogosBolao(Lottery tipoJogo, Set<Long> idsJogos) {
		String idJogos = null;
		
		if (idsJogos != null) {
			idJogos = idsJogos.toString().replace("[", "(").replace("]", ")");
		}
		
		String sql = "SELECT j._id, j.dezenas, j.nome, j.data_criacao, j.time_coracao, j.recorrente, "
				+ "jc.jc_id_concurso, jc.jc_concurso_inicio, jc.jc_concurso_fim, jc.jc_data_associacao, jc.jc_renovado, "
				+ "b.nome, b.cota "
				+ "FROM jogo j "
				+ "LEFT JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo AND jc.jc_concurso_inicio > 0 "
				+ "LEFT JOIN bolao b ON b._id = j.id_bolao "
				+ "WHERE j.loteria = '" + tipoJogo.toString() + "'"
				+ (idJogos != null ? " AND j._id IN " + idJogos : "");
		
		return getDatabase().rawQuery(sql, null);
	}
	
	/**
	 * Links of games for one contest, ordered by most hits first, then oldest game; a null lottery
	 * falls back to the app's selected game.
	 */
	public Cursor queryPremiados(Lottery tipoJogo, int concurso, int bolao) {
		SQLiteDatabase db = app.getDbHelper().getDatabase();
		
		Lottery tipoLoteria = tipoJogo == null ? app.getSelectedGame() : tipoJogo;
		
		String sql = "SELECT j._id, j.dezenas, j.nome, j.time_coracao, jc.jc_valor, jc.jc_id_concurso, "
				+ "jc.jc_acertos, b.nome, j.fracao, tc.nome "
				+ "FROM jogo j "
				+ "JOIN jogo_concurso jc ON j._id = jc.jc_id_jogo "
				+ "LEFT JOIN bolao b ON b._id = j.id_bolao "
				+ "LEFT JOIN times_coracao tc ON tc._id = j.time_coracao "
				+ "WHERE j.loteria = '" + tipoLoteria.toString() + "' "
				+ "AND jc.jc_id_concurso = " + concurso
				+ (bolao > 0 ? " AND b._id = " + bolao : "")
				+ " ORDER BY jc.jc_acertos DESC"
				+ ", j._id ASC";
		
		return db.rawQuery(sql, null);
	}
	
	/**
	 * Returns the handle opened in the constructor; the synchronization covers only reading the
	 * field, not the statements run on the handle.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		return this.db;
	}

	/**
	 * Pairs each number's occurrence value (tipo 'O') with its ascending value (tipo 'A') by
	 * joining estatistica to itself on dezena, returning dezena, occurrence and ascending in that
	 * order. For Duplasena the numbers are split at 100, above for the second draw and below
	 * otherwise; other lotteries are not filtered. A number with only one of the two kinds is
	 * dropped by the inner join.
	 */
	public List<EstatisticasBasicas> listEstatisticas(Lottery tipoJogo, SortField field, boolean isAscending, boolean isSegundoSorteio) {
		List<EstatisticasBasicas> estatisticas = new ArrayList<EstatisticasBasicas>();
		
		boolean isDuplasena = tipoJogo.equals(Lottery.DUPLASENA);
		tipoJogo.equals(Lottery.SUPERSETE);
		
		String argFaixaDezena = "AND e1.dezena"
				+ " %s %s";
		String argFaixa = "";
		
		if (isDuplasena) {
			if (isSegundoSorteio) {
				argFaixa = String.format(argFaixaDezena, ">", 100);
			} else {
				argFaixa = String.format(argFaixaDezena, "<", 100);
			}
		}
		
		
		String sql = "SELECT e1.dezena"
				+ ", e1.valor"
				+ ", e2.valor"
				+ " FROM estatistica e1 "
				 + " JOIN estatistica e2 "
				+ "ON " + "e1.dezena"
				+ " =  e2.dezena"
				+ " WHERE e1.loteria = '" + tipoJogo.toString() + "'"
				+ " AND e2.loteria = '" + tipoJogo.toString() + "'"
				+ " AND e1.tipo = 'O' "
				+ " AND e2.tipo = 'A' "
				
				+ argFaixa
				
				+ " ORDER BY " + TipoEstatistica.getOrderBy(field, isAscending, true);
		
		Cursor estatisticasCursor = null;
		
		try {
			estatisticasCursor = getDatabase().rawQuery(sql, null);
			
			if (estatisticasCursor != null) {
				while (estatisticasCursor.moveToNext()) {
					estatisticas.add(new EstatisticasBasicas(estatisticasCursor.getInt(0), estatisticasCursor.getInt(1), estatisticasCursor.getInt(2)));
				}
			}
		} finally {
			if (estatisticasCursor != null) {
				estatisticasCursor.close();
			}
		}
		
		return estatisticas;
	}
}
