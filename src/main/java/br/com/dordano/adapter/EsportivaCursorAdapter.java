/*
 * Shows saved sports-lottery bets from a cursor; column 1 holds a JSON array of match entries that
 * Gson parses into TimeJogoLoteriaEsportiva objects. onCreateViewHolder picks a layout by lottery
 * type and flattens each match row's TextViews into teamRows. fillTeams then fills those lists by
 * fixed index, so the two methods must agree on positions. A click builds a JogoEsportivaDTO from
 * the cursor row and toggles it through MeusJogosController, whose selection map binding reads to
 * set the checkbox. A DataSetObserver keeps the list refreshed, and swapCursor re-registers it on
 * each new cursor.
 */
package br.com.dordano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.MeusJogosController;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;
import br.com.dordano.dto.Concurso;
import br.com.dordano.dto.JogoEsportivaDTO;
import br.com.dordano.dto.TimeJogoLoteriaEsportiva;
import br.com.dordano.layout.ItemListaCheckBox;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class EsportivaCursorAdapter extends RecyclerView.Adapter<EsportivaCursorAdapter.EsportivaViewHolder> {

	private Context context;
	private Cursor cursor;
	private DordaNoApp app;
	private View parentView;
	private Gson gson;
	private Lottery lotteryType;
	private int colorA;
	private int colorB;
	private Concurso concurso;
	private DataSetObserver observer;

	public EsportivaCursorAdapter(View parentView, Cursor cursor) {
		this.parentView = parentView;
		context = parentView.getContext();
		this.cursor = cursor;

		app = (DordaNoApp) context.getApplicationContext();
		// One Gson instance serves every bind, so no parser is built per row.
		gson = new GsonBuilder().create();
		lotteryType = app.getSelectedGame();
		colorA = app.getContestNumber();
		colorB = app.getLastContestNumber();
		concurso = app.getCurrentConcurso();
		observer = new CursorObserver(this);
		if (this.cursor != null) {
			this.cursor.registerDataSetObserver(observer);
		}
	}

	/**
	 * Fills one holder's match rows from the JSON. Index 0 of each row always gets the 1-based
	 * match number. The JSON array must not be longer than teamRows, or get(i) throws.
	 */
	private void fillTeams(List<List<TextView>> teamRows, String rows) {

		int grayColor = ContextCompat.getColor(context, R.color.cinza);

		List<TimeJogoLoteriaEsportiva> teams = gson.fromJson(rows, new TypeToken<List<TimeJogoLoteriaEsportiva>>() {
		}.getType());

		for (int i = 0, l = teams.size(); i < l; i++) {
			teamRows.get(i).get(0).setText((i + 1) + "");
			TimeJogoLoteriaEsportiva team = teams.get(i);

			// LOTECA rows hold only TextView children, in layout order: 1 team one, 2 the middle
			// result cell, 3 team two, 4 date. Each cell is marked selected when its flag is "1",
			// and team names switch between white and gray to match.
			if (lotteryType.equals(Lottery.LOTECA)) {
				TextView t1 = teamRows.get(i).get(1);
				t1.setText(team.getT1());
				TextView t2 = teamRows.get(i).get(3);
				t2.setText(team.getT2());
				TextView result = teamRows.get(i).get(2);

				if (team.getR1().equals("1")) {
					t1.setSelected(true);
					t1.setTextColor(Color.WHITE);
				} else {
					t1.setSelected(false);
					t1.setTextColor(grayColor);
				}
				if (team.getE().equals("1")) {
					result.setSelected(true);
				} else {
					result.setSelected(false);
				}
				if (team.getR2().equals("1")) {
					t2.setSelected(true);
					t2.setTextColor(Color.WHITE);
				} else {
					t2.setSelected(false);
					t2.setTextColor(grayColor);
				}

				teamRows.get(i).get(4).setText(team.getD());

			} else {
				// The header layout is flattened as 0, 1 time_1 and time_2, 2 to 6 the five
				// response-A cells, 7 time_3, 8 to 12 the five response-B cells, 13 date. That is
				// why j runs 2 to 6 paired with k running 8 to 12, and it requires exactly five
				// cells in each response group.
				teamRows.get(i).get(1).setText(team.getT1());
				teamRows.get(i).get(7).setText(team.getT2());
				for (int j = 2, k = 8, ml = 7; j < ml; j++, k++) {
					TextView t1 = teamRows.get(i).get(j);
					// Selection compares the cell's own text with the stored result, so a cell
					// reading "2" lights up when R1 is "2" and all others turn gray.
					if (t1.getText().equals(team.getR1())) {
						t1.setSelected(true);
						t1.setTextColor(Color.WHITE);
					} else {
						t1.setSelected(false);
						t1.setTextColor(grayColor);
					}
					TextView t2 = teamRows.get(i).get(k);
					if (t2.getText().equals(team.getR2())) {
						t2.setSelected(true);
						t2.setTextColor(Color.WHITE);
					} else {
						t2.setSelected(false);
						t2.setTextColor(grayColor);
					}
				}

				teamRows.get(i).get(13).setText(team.getD());
			}
		}
	}

	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public void onBindViewHolder(EsportivaViewHolder holder, int position) {
		cursor.moveToPosition(position);
		Long idSimulation = cursor.getLong(0);
		String rows = cursor.getString(1);
		String title = cursor.getString(2);
		String dataCriacao = cursor.getString(3);
		// Trace of the title suffix: 3 gives ": 3 apostas", 1 gives ": 1 aposta", 0 adds nothing.
		Integer indiceValorAposta = cursor.getInt(4);
		String loteria = cursor.getString(5);

		String titulo;
		if (title != null && !title.isEmpty()) {
			titulo = loteria + " - " + title;
		} else {
			titulo = loteria + " - Jogo " + idSimulation;
		}

		if (indiceValorAposta > 0) {
			titulo += ": " + indiceValorAposta + " aposta" + (indiceValorAposta > 1 ? "s" : "");
		}

		String status = "Criado em " + dataCriacao;

		// idSimulation is a boxed Long, so the key lookup compares by value against the map's
		// keys.
		holder.checkBox.setChecked(MeusJogosController.getJogosSelecionados().keySet().contains(idSimulation));

		if (lotteryType.equals(Lottery.LOTECA)) {
			fillTeams(holder.teamRows, rows);

			holder.titleText.setText(titulo);
			holder.dateText.setText(status);
		} else {

			fillTeams(holder.teamRows, rows);

			holder.titleText.setText(titulo);
			holder.dateText.setText(status);
		}
	}

	@Override
	public EsportivaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		final EsportivaViewHolder holder;

		if (lotteryType.equals(Lottery.LOTECA)) {
			view = View.inflate(context, R.layout.row_jogo_esportiva, null);
			holder = new EsportivaViewHolder(view);

			LinearLayout layout = holder.rowsLayout;
			// Non-TextView children are skipped, so positions in each list count only text cells;
			// fillTeams's LOTECA indices 0 to 4 rely on this order.
			for (int i = 0, l = layout.getChildCount(); i < l; i++) {
				holder.teamRows.add(new ArrayList<TextView>());
				LinearLayout row = (LinearLayout) layout.getChildAt(i);
				for (int j = 0, lj = row.getChildCount(); j < lj; j++) {
					if (row.getChildAt(j) instanceof TextView) {
						holder.teamRows.get(i).add((TextView) row.getChildAt(j));
					}
				}
			}

		} else {
			view = View.inflate(context, R.layout.row_jogo_esportiva_header, null);
			holder = new EsportivaViewHolder(view);

			LinearLayout layout = holder.rowsLayout;
			// Each child of rowsLayout is treated as one match row and cast to LinearLayout; the
			// cells are added in the exact order fillTeams indexes.
			for (int i = 0, l = layout.getChildCount(); i < l; i++) {
				holder.teamRows.add(new ArrayList<TextView>());
				LinearLayout row = (LinearLayout) layout.getChildAt(i);
				holder.teamRows.get(i).add((TextView) row.findViewById(R.id.c_txt_time_1));
				holder.teamRows.get(i).add((TextView) row.findViewById(R.id.c_txt_time_2));
				LinearLayout rowA = row.findViewById(R.id.c_lout_response_a);
				for (int j = 0, lj = rowA.getChildCount(); j < lj; j++) {
					holder.teamRows.get(i).add((TextView) rowA.getChildAt(j));
				}
				holder.teamRows.get(i).add((TextView) row.findViewById(R.id.c_txt_time_3));
				LinearLayout rowB = row.findViewById(R.id.c_lout_response_b);
				for (int j = 0, lj = rowB.getChildCount(); j < lj; j++) {
					holder.teamRows.get(i).add((TextView) rowB.getChildAt(j));
				}
				holder.teamRows.get(i).add((TextView) row.findViewById(R.id.c_txt_date));
			}
		}

		final EsportivaViewHolder finalHolder = holder;

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = finalHolder.getAdapterPosition();

				// The click is dropped when the holder is detached or the cursor cannot reach that
				// row.
				if (position == RecyclerView.NO_POSITION || !cursor.moveToPosition(position)) {
					return;
				}

				Long idSimulacao = cursor.getLong(0);

				JogoEsportivaDTO jogoAtual = new JogoEsportivaDTO();
				jogoAtual.setIdJogo(idSimulacao);
				jogoAtual.setConcurso(app.getContestNumber());
				jogoAtual.setResultados(cursor.getString(1));
				jogoAtual.setIndiceValorAposta(cursor.getInt(4));
				// Column 6 is read only here; binding uses columns 0 to 5.
				jogoAtual.setIdBolao(cursor.getInt(6));

				MeusJogosController.alternarSelecaoJogo(parentView, jogoAtual);
				// Flips the checkbox in place to mirror the toggle, without rebinding the row.
				finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
			}
		});

		return holder;
	}

	/**
	 * Same contract as the other cursor adapter: null for an unchanged cursor, otherwise the
	 * previous cursor, left open for the caller.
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
		return cursor != null ? cursor.getCount() : 0;
	}

	/**
	 * teamRows starts empty and is filled by onCreateViewHolder, not by this constructor;
	 * rowsLayout is the container found under the highlight id.
	 */
	static class EsportivaViewHolder extends RecyclerView.ViewHolder {
		private ItemListaCheckBox checkBox;
		public List<List<TextView>> teamRows;
		public TextView titleText;
		public TextView dateText;
		public LinearLayout rowsLayout;

		private EsportivaViewHolder(View v) {
			super(v);
			checkBox = v.findViewById(R.id.object_selected);
			teamRows = new ArrayList<>();
			titleText = v.findViewById(R.id.esportivaTitleText);
			dateText = v.findViewById(R.id.dateText);
			rowsLayout = v.findViewById(R.id.highlight);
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
			// Redraws every row on any cursor content change.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}

	}
}
