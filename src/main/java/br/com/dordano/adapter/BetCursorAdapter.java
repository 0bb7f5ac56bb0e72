/*
 * Shows saved bets from a database cursor as RecyclerView rows, reading each row's fields by fixed
 * column index (0 to 13), so the query feeding the cursor must keep that column order. Binding
 * builds the number grid through MyGamesPanel and sets the title, status, contest-range highlight,
 * indicator and lucky-month or team text. A click rebuilds a DrawResult from the same columns and
 * toggles it in MyGamesPanel's selection map, which binding reads back to set each checkbox. A
 * DataSetObserver on the cursor refreshes the whole list on change, and swapCursor moves that
 * observer from the old cursor to the new one.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.MyGamesPanel;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.DrawResult;
import br.com.dordano.game.Lottery;
import br.com.dordano.dto.ConcursoDiaDeSorte;
import br.com.dordano.layout.ItemListaCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BetCursorAdapter extends RecyclerView.Adapter<BetCursorAdapter.BetViewHolder> {

	private Context context;
	private Cursor cursor;
	private View parentView;
	private DordaNoApp app;
	private Lottery lotteryType;
	private int currentContest;
	private DataSetObserver observer;

	public BetCursorAdapter(View parentView, Cursor cursor) {
		this.parentView = parentView;
		context = parentView.getContext();
		this.cursor = cursor;
		app = (DordaNoApp) context.getApplicationContext();
		lotteryType = app.getSelectedGame();
		currentContest = app.getLastContestNumber();
		observer = new CursorObserver(this);
		if (this.cursor != null) {
			this.cursor.registerDataSetObserver(observer);
		}
	}

	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public void onBindViewHolder(BetViewHolder holder, int position) {
		// Every read below depends on this move; the holder's position maps one-to-one to the
		// cursor row.
		cursor.moveToPosition(position);

		long idSimulation = cursor.getLong(0);
		String numbers = cursor.getString(1);
		// Splitting on single spaces turns "04 15 23" into three entries; the ArrayList copy is
		// needed because Arrays.asList is fixed-size and the add further down would throw.
		List<String> betNumbers = new ArrayList<>(Arrays.asList(numbers.split(" ")));
		int selectionSize = betNumbers.size();
		String title = cursor.getString(2);
		int luckyMonth = cursor.getInt(3);
		String dataCriacao = cursor.getString(4);
		int concursoNaoInformado = cursor.getInt(5);
		int concursoInicial = cursor.getInt(6);
		int concursoFinal = cursor.getInt(7);
		String dataAssociacao = cursor.getString(8);
		int concursoUsado = cursor.getInt(9);
		String loteria = cursor.getString(10);
		int mesTime = cursor.getInt(11);
		String timeCoracao = cursor.getString(12);
		boolean utilizaAdicional = cursor.getInt(13) > 0;

		// An extra number (month or team) is appended to the bet numbers
		if (mesTime > 0) {

			// Trace: mesTime 12 gives 1; mesTime 3 with numbers "01 02" (5 characters) gives 1;
			// mesTime 3 with "7" gives 6. The extra value is appended to the grid either way.
			if (mesTime > 10 || numbers.length() >= 5) {
				selectionSize = 1;
			} else {
				selectionSize = 6;
			}
			betNumbers.add(Integer.toString(mesTime));
		}

		// Views are recycled, so the checkbox is re-read from the shared selection map on every
		// bind rather than kept in the holder.
		holder.checkBox.setChecked(MyGamesPanel.getSelectedGames().keySet().contains(idSimulation));

		MyGamesPanel.populateNumbers(MyGamesPanel.ScreenMode.MEUS_JOGOS, lotteryType, holder.layout, betNumbers, null);

		boolean betSizeOk = true;

		if (lotteryType.equals(Lottery.SUPERSETE)) {
			betSizeOk = BetBuilder.isNarrowSpread(betNumbers);
		}

		// The label stays hidden only when the size is within the lottery's maximum and, for
		// SUPERSETE, the narrow-spread check passes. Otherwise, for example, 8 numbers show
		// "Simulação: 8 dezenas"; FEDERAL counts characters of the raw string instead.
		if (!(selectionSize > lotteryType.getMaxBetSize() || !betSizeOk)) {
			holder.simulationText.setVisibility(View.GONE);
		} else {
			holder.simulationText.setVisibility(View.VISIBLE);
			if (lotteryType.equals(Lottery.FEDERAL)) {
				holder.simulationText.setText("Simulação: " + numbers.length() + " números");
			} else {
				holder.simulationText.setText("Simulação: " + selectionSize + " dezenas");
			}
		}

		String titleText;
		if (title != null && !title.isEmpty()) {
			titleText = loteria + " - " + title;
		} else {
			titleText = loteria + " - Jogo " + idSimulation;
		}

		holder.titleText.setText(titleText);

		String status;
		if (dataAssociacao == null) {
			status = "Criado em " + dataCriacao;
		} else {
			status = "Associado em " + dataAssociacao;
		}

		// The live contest number is read on each bind, but currentContest was captured once in
		// the constructor, so the two can differ.
		int atual = app.getContestNumber();

		// The range counts only when both ends are above zero. With 2500 to 2503 and atual 2501
		// the box label shows; the dashed frame also needs currentContest to equal 2503 and
		// concursoUsado to be 0.
		if (concursoInicial > 0 && concursoFinal > 0) {
			status += ": " + concursoInicial + " até " + concursoFinal;

			if (atual >= concursoInicial && atual <= concursoFinal) {
				if (currentContest == concursoFinal && concursoUsado == 0) {
					holder.highlight.setBackgroundResource(R.drawable.dashed_highlight);
					// Converts 2dp to pixels for the current density; the padding leaves the top
					// edge at zero.
					int dashSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, app.getDisplayMetrics());
					holder.highlight.setPadding(dashSize, 0, dashSize, dashSize);
				} else {
					// Every branch resets the background, because a recycled holder may still
					// carry the dashed frame from another row.
					holder.highlight.setBackgroundColor(Color.TRANSPARENT);
				}
				holder.boxLabel.setVisibility(View.VISIBLE);
			} else {
				holder.highlight.setBackgroundColor(Color.TRANSPARENT);
				holder.boxLabel.setVisibility(View.GONE);
			}
		} else {
			holder.highlight.setBackgroundColor(Color.TRANSPARENT);
			holder.boxLabel.setVisibility(View.GONE);
		}

		holder.statusText.setText(status);

		// The pending drawable wins when atual and concursoInicial both equal
		// concursoNaoInformado; otherwise the extra drawable is used. Either way the indicator is
		// hidden whenever a contest range is set.
		if (utilizaAdicional || (atual == concursoNaoInformado && concursoInicial == concursoNaoInformado)) {
			if (atual == concursoNaoInformado && concursoInicial == concursoNaoInformado) {
				holder.indicator.setBackgroundResource(R.drawable.indicator_pending);
			} else {
				holder.indicator.setBackgroundResource(R.drawable.indicator_extra);
			}

			if (concursoInicial > 0 && concursoFinal > 0) {
				holder.indicator.setVisibility(View.GONE);
			} else {
				holder.indicator.setVisibility(View.VISIBLE);
			}
		} else {
			holder.indicator.setVisibility(View.GONE);
		}

		// Reset first so a recycled row never keeps lucky text from a previous bet.
		holder.luckyText.setVisibility(View.GONE);
		if (lotteryType.equals(Lottery.DIADESORTE) || lotteryType.equals(Lottery.TIMEMANIA)) {
			if (luckyMonth > 0) {
				holder.luckyText.setVisibility(View.VISIBLE);
				if (lotteryType.equals(Lottery.DIADESORTE)) {
					holder.luckyText.setText("Mês de Sorte: " + ConcursoDiaDeSorte.getMesFormatado(luckyMonth));
				} else {
					holder.luckyText.setText("Time do Coração: " + timeCoracao);
				}
			}
		}
	}

	@Override
	public BetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.row_jogo, null);
		final BetViewHolder holder = new BetViewHolder(view);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// NO_POSITION can occur while the list is being laid out or changed; the click is
				// ignored then.
				int position = holder.getAdapterPosition();
				if (position == RecyclerView.NO_POSITION) {
					return;
				}

				cursor.moveToPosition(position);

				long idSimulacao = cursor.getLong(0);
				String dezenas = cursor.getString(1);
				int concursoNaoInformado = cursor.getInt(5);
				int concursoInicial = cursor.getInt(6);
				int concursoFinal = cursor.getInt(7);
				int concursoUsado = cursor.getInt(9);
				boolean utilizaAdicional = cursor.getInt(13) > 0;
				int concursoSimulacao = app.getContestNumber();

				// This counts only column 1's tokens, without the appended mesTime that binding
				// adds.
				int totalDezenas = dezenas.split(" ").length;
				double valorAposta = lotteryType.getPrize(totalDezenas, concursoSimulacao);

				DrawResult dezenasAposta = new DrawResult(idSimulacao, concursoNaoInformado, concursoInicial, concursoFinal, totalDezenas, valorAposta, concursoUsado, utilizaAdicional);
				dezenasAposta.setWon(utilizaAdicional);

				MyGamesPanel.toggleGame(parentView, idSimulacao, dezenasAposta);
				// The checkbox is flipped in place instead of rebinding the row, keeping it in
				// step with toggleGame's change to the map.
				holder.checkBox.setChecked(!holder.checkBox.isChecked());
			}
		});

		return holder;
	}

	/**
	 * Returns null when given the current cursor, otherwise the previous cursor. That cursor is
	 * not closed here, so closing it is up to the caller.
	 */
	public Cursor swapCursor(Cursor c) {
		if (c == cursor) {
			return null;
		}

		Cursor oldCursor = cursor;

		if (oldCursor != null) {
			if (observer != null) {
				oldCursor.unregisterDataSetObserver(observer);
			}
		}

		cursor = c;
		if (cursor != null) {
			if (observer != null) {
				c.registerDataSetObserver(observer);
			}
		}
		notifyDataSetChanged();
		return oldCursor;
	}

	@Override
	public int getItemCount() {
		// A null cursor yields an empty list instead of an exception.
		return cursor != null ? cursor.getCount() : 0;
	}

	/**
	 * Caches the row's view lookups once, at creation, so binding does no findViewById calls.
	 */
	static class BetViewHolder extends RecyclerView.ViewHolder {
		private ItemListaCheckBox checkBox;
		private TextView simulationText;
		private TextView indicator;
		private LinearLayout layout;
		private TextView titleText;
		private TextView boxLabel;
		private TextView statusText;
		private LinearLayout highlight;
		private TextView luckyText;

		private BetViewHolder(View v) {
			super(v);
			checkBox = v.findViewById(R.id.object_selected);
			simulationText = v.findViewById(R.id.simulationText);
			indicator = v.findViewById(R.id.content_count_selected);
			layout = v.findViewById(R.id.dezenas);
			titleText = v.findViewById(R.id.titleText);
			boxLabel = v.findViewById(R.id.label_caixa);
			statusText = v.findViewById(R.id.statusText);
			highlight = v.findViewById(R.id.highlight);
			luckyText = v.findViewById(R.id.luckyText);
		}
	}

	private class CursorObserver extends DataSetObserver {

		private RecyclerView.Adapter adapter;

		public CursorObserver(RecyclerView.Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onChanged() {
			super.onChanged();
			// Any content change in the cursor redraws every row, since no finer notification is
			// available.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}

	}
}
