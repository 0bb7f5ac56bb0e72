package br.com.dordano.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;

import java.lang.ref.WeakReference;

/**
 * Saves the bet of the "Novo Jogo" tab. A valid bet without id goes on to the "Associar ao
 * Concurso" dialog (BetBuilder.showCreateDialog), which inserts it. A saved bet is changed
 * whole while it is still editable (no contest yet), otherwise only its name, bolão and date.
 */
public class OperacaoJogo extends AsyncTask<Void, Void, String> {

	public enum TipoOperacao {
		INCLUSAO,
		ALTERACAO_COMPLETA,
		ALTERACAO_PARCIAL
	}

	public enum MessageType {
		VALIDACAO,
		SUCESSO
	}

	private WeakReference<View> viewRef;
	private DordaNoApp app;
	private Bet jogo;
	private TipoOperacao operacao;
	private MessageType tipoMensagem = MessageType.SUCESSO;

	public OperacaoJogo(View rootView, Bet jogo, boolean editable) {
		viewRef = new WeakReference<>(rootView);
		app = (DordaNoApp) rootView.getContext().getApplicationContext();
		this.jogo = jogo;
		if (jogo.getId() == null) {
			operacao = TipoOperacao.INCLUSAO;
		} else if (editable) {
			operacao = TipoOperacao.ALTERACAO_COMPLETA;
		} else {
			operacao = TipoOperacao.ALTERACAO_PARCIAL;
		}
	}

	/**
	 * Returns null when the bet passes, otherwise the message to show. A lookup (consulta) only
	 * needs the minimum count; saving also needs the Dia de Sorte month and numbers that no other
	 * saved game of the lottery has.
	 */
	public static String validate(DordaNoApp app, Bet jogo, boolean consulta) {
		Lottery loteria = app.getSelectedGame();
		if (jogo.getNumberCount() < loteria.getNumbersPerBet()) {
			return "O jogo deve ter pelo menos " + loteria.getNumbersPerBet() + " dezenas";
		}
		if (consulta) {
			return null;
		}
		if (loteria.equals(Lottery.DIADESORTE) && jogo.getPriority() == 0) {
			return "Informe o Mês de Sorte";
		}
		if (app.getDbHelper().existsDezenasJogo(jogo)) {
			return "Já existe um jogo salvo com estas dezenas";
		}
		return null;
	}

	public static void showMessage(View view, Bet jogo, String mensagem, MessageType tipo) {
		Toast.makeText(view.getContext(), mensagem, tipo.equals(MessageType.VALIDACAO) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String doInBackground(Void... params) {
		if (!operacao.equals(TipoOperacao.ALTERACAO_PARCIAL)) {
			String erro = validate(app, jogo, false);
			if (erro != null) {
				tipoMensagem = MessageType.VALIDACAO;
				return erro;
			}
		}
		// A new bet is stored by the "Associar ao Concurso" dialog, through GameCreateTask.
		if (operacao.equals(TipoOperacao.INCLUSAO))
			return null;
		app.getDbHelper().persistJogo(app.getSelectedGame(), jogo, operacao);
		return operacao.equals(TipoOperacao.INCLUSAO) ? "Jogo salvo com sucesso!" : "Jogo alterado com sucesso!";
	}

	@Override
	protected void onPostExecute(String mensagem) {
		View rootView = viewRef.get();
		if (rootView == null || ((DordaNoActivity) rootView.getContext()).isFinishing())
			return;
		if (mensagem == null) {
			BetBuilder.showCreateDialog(rootView);
			return;
		}
		showMessage(rootView, jogo, mensagem, tipoMensagem);
		// The rebuilt pages list the saved game and start the "Novo Jogo" tab with a fresh bet.
		if (tipoMensagem.equals(MessageType.SUCESSO))
			((DordaNoActivity) rootView.getContext()).getViewPager().getAdapter().notifyDataSetChanged();
	}
}
