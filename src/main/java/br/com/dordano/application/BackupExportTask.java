/*
 * Writes a backup of four SQLite tables as one JSON object whose arrays jogos, jogosConcursos,
 * boloes and configuracoes appear in that order, encoded as UTF-8 and then Base64 into a stream
 * the caller has already opened. Each cursor row is copied into a DTO, turned into JSON by Gson
 * and spliced in with JsonWriter.jsonValue, so rows go out as they are read. Afterwards the
 * cursors are closed and, if the activity is still alive, a BackupExportResultTask is posted to
 * the UI thread, which reads the package-private fields of this task.
 */
package br.com.dordano.application;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;

import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.database.ConfigTable;
import br.com.dordano.database.GameSchema;
import br.com.dordano.dto.backup.Backup;
import br.com.dordano.dto.backup.BackupBolao;
import br.com.dordano.dto.backup.BackupConfiguracoes;
import br.com.dordano.dto.backup.BackupJogo;
import br.com.dordano.dto.backup.BackupJogoConcurso;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

class BackupExportTask implements Runnable {
	
	final DordaNoApp app;
	final OutputStream stream;
	final ConcursosActivity activity;
	final ProgressDialog dialog;
	final Uri uri;
	final String fileName;

	BackupExportTask(DordaNoApp app, OutputStream stream, ConcursosActivity activity,
					 ProgressDialog dialog, Uri uri, String fileName) {
		this.app = app;
		this.stream = stream;
		this.activity = activity;
		this.dialog = dialog;
		this.uri = uri;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		String notificacao = null;
		Cursor jogos = null, jogosConcursos = null, boloes = null, configuracoes = null;

		try
		{	
			long inicio = new Date().getTime();
			
			Backup backup = new Backup();
			backup.setJogos(new ArrayList<BackupJogo>());
			backup.setJogosConcursos(new ArrayList<BackupJogoConcurso>());
        	backup.setBoloes(new ArrayList<BackupBolao>());
        	backup.setConfiguracoes(new ArrayList<BackupConfiguracoes>());

			SQLiteDatabase db = app.getDbHelper().getDatabase();

			Gson gson = new Gson();

			// The layers are stream, then Base64, then UTF-8 text, then JSON; importBackup in
			// DordaNoApp unwraps them in reverse, so both sides must keep Base64.DEFAULT and
			// UTF-8.
			Base64OutputStream bos = new Base64OutputStream(stream, Base64.DEFAULT);
			OutputStreamWriter wr = new OutputStreamWriter(bos, "UTF-8");

			JsonWriter jsonWriter = new JsonWriter(wr);
			jsonWriter.beginObject();

			List<Integer> jogosRecorrentes = new ArrayList<>();

			jogos = db.rawQuery("SELECT " + GameSchema.jogoColumns() + " FROM jogo", null);
			jsonWriter.name("jogos").beginArray();

			while (jogos.moveToNext())
			{
				BackupJogo jogo = new BackupJogo();

				// Indices 0 to 8 assume GameSchema.jogoColumns() lists its columns in exactly this
				// order; reordering that list shifts values between fields without any error.
				jogo.setId(jogos.getInt(0));
				jogo.setLoteria(jogos.getString(1));
				jogo.setDezenas(jogos.getString(2));
				jogo.setNome(jogos.getString(3));
				jogo.setTimeCoracao(jogos.getInt(4));
				jogo.setDataCriacao(jogos.getString(5));
				jogo.setIdBolao(jogos.getInt(6));
				jogo.setFracao(jogos.getInt(7));
				jogo.setRecorrente(jogos.getInt(8));

				if (jogo.getRecorrente() > 0)
					jogosRecorrentes.add(jogo.getId());

				backup.getJogos().add(jogo);

				jsonWriter.jsonValue(gson.toJson(jogo));
			}

			jsonWriter.endArray();

			jogosConcursos = db.rawQuery("SELECT " + GameSchema.jogoConcursoColumns() + " FROM jogo_concurso", null);
			jsonWriter.name("jogosConcursos").beginArray();

			while (jogosConcursos.moveToNext())
			{
				BackupJogoConcurso jogoConcurso = new BackupJogoConcurso();

				jogoConcurso.setIdJogo(jogosConcursos.getInt(0));
				jogoConcurso.setNumeroConcurso(jogosConcursos.getInt(1));
				jogoConcurso.setInicioConcurso(jogosConcursos.getInt(2));
				jogoConcurso.setFimConcurso(jogosConcursos.getInt(3));
				jogoConcurso.setValor(jogosConcursos.getDouble(4));
				jogoConcurso.setDataAssociacao(jogosConcursos.getString(5));
				jogoConcurso.setNotificado(jogosConcursos.getInt(6));
				jogoConcurso.setRenovado(jogosConcursos.getInt(7));
				jogoConcurso.setAcertos(jogosConcursos.getInt(8));

				// Skips associations of the games collected above with recorrente > 0, so the jogo
				// pass must run first; every other association is written.
				if (!jogosRecorrentes.contains(jogoConcurso.getIdJogo()))
				{
					backup.getJogosConcursos().add(jogoConcurso);

					jsonWriter.jsonValue(gson.toJson(jogoConcurso));
				}
			}

			jsonWriter.endArray();

			boloes = db.rawQuery("SELECT " + GameSchema.bolaoColumns() + " FROM bolao", null);
			jsonWriter.name("boloes").beginArray();

			while (boloes.moveToNext())
			{
				BackupBolao bolao = new BackupBolao();

				bolao.setId(boloes.getInt(0));
				bolao.setNome(boloes.getString(1));
				bolao.setDataCriacao(boloes.getString(2));
				bolao.setLoteria(boloes.getString(3));
				bolao.setCota(boloes.getInt(4));

				backup.getBoloes().add(bolao);

				jsonWriter.jsonValue(gson.toJson(bolao));
			}

			jsonWriter.endArray();
			
			configuracoes = db.rawQuery("SELECT " + ConfigTable.configColumns() + " FROM loterias_config", null);
			jsonWriter.name("configuracoes").beginArray();

			while (configuracoes.moveToNext())
			{
				BackupConfiguracoes configuracao = new BackupConfiguracoes();

				configuracao.setChave(configuracoes.getString(0));
				configuracao.setValor(configuracoes.getString(1));

				// Keys prefixed ESTAT_ are never exported; every other key/value pair is.
				if (!configuracao.getChave().startsWith("ESTAT_"))
				{
					backup.getConfiguracoes().add(configuracao);

					jsonWriter.jsonValue(gson.toJson(configuracao));
				}
			}

			jsonWriter.endArray();

			jsonWriter.endObject();
			// Closing the JsonWriter closes the writer chain beneath it, and closing the Base64
			// stream emits its last encoded bytes; closeQuietly on bos afterwards swallows any
			// IOException from closing it again.
			jsonWriter.flush();
			jsonWriter.close();

			IOUtils.closeQuietly(bos);

			long fim = new Date().getTime();
			long diferenca = fim - inicio;

			// Sleeps a full 2000 ms, not the remainder, whenever the export took under 2 s; e.g. a
			// 300 ms export ends after about 2300 ms, keeping the progress dialog on screen.
			if (diferenca < 2000)
				Thread.sleep(2000);
		}
		catch (Exception ex)
		{
			// Any failure, including an SQL error, an IO error or an interrupted sleep, is logged
			// and replaced by one message that the result task shows as a toast instead of the
			// notification.
			Log.e("LOTERIAS_MOBILE", ex.getMessage() != null ? ex.getMessage() : "Erro");
			
			notificacao = "Erro ao gerar o arquivo de Backup";
		}
		finally
		{
			IOUtils.closeQuietly(jogos, jogosConcursos, boloes, configuracoes);
		}
		
		// With a null or finishing activity nothing is posted, so the dialog is not dismissed and
		// no toast or notification appears.
		if (activity != null && !activity.isFinishing()) {
			activity.runOnUiThread(new BackupExportResultTask(this, notificacao));
		}
	}
}
