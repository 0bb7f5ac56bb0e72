/*
 * Shows the result-check tab for the app's current contest. The constructor needs a
 * LoteriaEsportivaActivity that holds the conferenciaTab view, and it starts loader 2 with this
 * object as its callbacks. ConferenciaLoader runs queryPremiados for the current contest and the
 * app's bolão filter, and stores the row count in a static field. onLoadFinished then hands the
 * cursor to the adapter and uses that count to choose between the list with its prize line and the
 * empty view. The separate static pesquisarConcurso opens a dialog for picking a contest number
 * and passes a valid one to ConcursoLoadTask.
 */
package br.com.dordano.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.adapter.LoteriaEsportivaAdapter;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.dto.Conferencia;
import br.com.dordano.tasks.ConcursoLoadTask;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ConferenciaScreen implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Current number in the search dialog; static so the arrow listeners and pesquisarConcurso
	 * share it, and reset to the app's current contest each time the dialog opens.
	 */
	private static int concursoPesquisa;
	/**
	 * Row count of the last query, written on the loader's background thread and read in
	 * onLoadFinished to choose between list and empty view; being static, all instances share it.
	 */
	private static int quantidadeResultados;
	
	private LoteriaEsportivaActivity activity;
	private LoteriaEsportivaAdapter adapter;
	
	private DordaNoApp app;
	
	private View rootView;
	
	private Conferencia conferencia;
	
	
	public ConferenciaScreen(Activity activity, Conferencia conferencia) {
		
		rootView = activity.findViewById(R.id.conferenciaTab);
		
		this.activity = (LoteriaEsportivaActivity) activity;
		app = (DordaNoApp) this.activity.getApplicationContext();

		this.conferencia = conferencia;
		
		// The adapter starts without a cursor; onLoadFinished supplies one through swapCursor.
		adapter = new LoteriaEsportivaAdapter(activity, null, app.getCurrentConcurso());
		
		// restartLoader discards any loader already registered under id 2, so each new screen runs
		// a fresh query instead of reusing an old cursor.
		this.activity.getLoaderManager().restartLoader(2, null, this);
	}
	
	
	private void abrirInfoConcurso() {
		
		final Activity activity = (Activity) rootView.getContext();
		
		Intent it = new Intent(activity, InfoConcursoActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// Started for a result with request code 105, so the reply reaches the hosting activity's
		// onActivityResult; the custom transition is applied right after the start.
		activity.startActivityForResult(it, 105);
		activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_translate);
	}

	
	public static void pesquisarConcurso(final Activity activity) {
		
		DordaNoApp app = (DordaNoApp) activity.getApplication();
		concursoPesquisa = app.getCurrentConcurso().getCon();
		
		final ViewGroup nullParent = (ViewGroup) activity.getWindow().getDecorView();
		View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_pesquisar_layout, nullParent, false);
		final EditText editText = dialogView.findViewById(R.id.editText1);
		editText.setText(concursoPesquisa + "");
		
		ImageButton imgBtnLessbet = dialogView.findViewById(R.id.imgBtnMenosPesquisar);
		
		imgBtnLessbet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The minus arrow stops at 1, so it never proposes zero or a negative contest; the
				// plus arrow has no upper bound.
				concursoPesquisa = concursoPesquisa > 1 ? concursoPesquisa - 1 : concursoPesquisa;
				editText.setText("" + concursoPesquisa);
			}
		});
		
		ImageButton imgBtnMorebet = dialogView.findViewById(R.id.imgBtnMaisPesquisar);
		
		imgBtnMorebet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				concursoPesquisa = concursoPesquisa + 1;
				editText.setText("" + concursoPesquisa);
			}
		});
		
		new MaterialAlertDialogBuilder(activity, R.style.AppTheme_AlertDialog)
		.setTitle("Pesquisar Concurso")
		.setIcon(R.drawable.baseline_waves_black_24)
		.setView(dialogView)
		.setPositiveButton("Pesquisar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The number is read from the text field, not from concursoPesquisa, so a value
				// typed by hand wins over one set with the arrows.
				Editable edit = editText.getText();
				
				if(edit == null || edit.toString().trim().isEmpty()) {
					Toast.makeText(dialogView.getContext(), "Informe um concurso válido", Toast.LENGTH_LONG).show();
				} else {
					
					try { 
						int concurso = Integer.parseInt(edit.toString());
						
						// Zero is sent through the same catch as unparsable text, so "0" and "abc"
						// both show the same toast and start no task.
						if(concurso == 0) {
							throw new NumberFormatException();
						}
						
						ConcursoLoadTask clt = new ConcursoLoadTask(activity, concurso, true);
						clt.execute();
					} catch(NumberFormatException ex){
						Toast.makeText(dialogView.getContext(), "Informe um concurso válido", Toast.LENGTH_LONG).show();
					}
				}
				
				// The dialog closes on every path, valid input or not.
				dialog.dismiss();
			}
		}).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}


	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new ConferenciaLoader(activity);
	}

	
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

		adapter.swapCursor(data);
		
		TextView txtResultado = rootView.findViewById(R.id.textViewDetalheAposta);

		final Conferencia temConferencia = conferencia;
		
		// The invested total appears only for a non-null check result with a positive amount;
		// otherwise the header reads just "Resultado".
		if(temConferencia != null && temConferencia.getTotalInvestido() > 0) {
			txtResultado.setText("Resultado: Total investido R$ " + DordaNoApp.moneyFormat.format(temConferencia.getTotalInvestido()));
		} else {
			txtResultado.setText("Resultado");
		}
		
		DordaNoApp app = (DordaNoApp) activity.getApplicationContext();
		
		// Integer division happens before the float conversion: a 1080 px wide screen gives
		// 1080/20 = 54 px for rows and 1080/22 = 49 px (not 49.09) for the subtitle.
		final float rowFontSize = app.getDisplayMetrics().widthPixels / 20;
		final float rowSubtitleFontSize = app.getDisplayMetrics().widthPixels / 22;
		
		final TextView textViewSubTitulo = rootView.findViewById(R.id.premiacao);
		textViewSubTitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowSubtitleFontSize);
		
		RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView1);
		
		GridLayoutManager manager = new GridLayoutManager(activity, 1);
		
		recyclerView.setLayoutManager(manager);

		final LinearLayout linearLayoutEmptyRes = rootView.findViewById(R.id.linearLayoutEmptyResume);
		
		// quantidadeResultados was set by the loader that produced this cursor, so it matches the
		// cursor's row count.
		if(quantidadeResultados > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			linearLayoutEmptyRes.setVisibility(View.GONE);
			textViewSubTitulo.setVisibility(View.VISIBLE);

			if(temConferencia.getTotalPremiacao() > 0) {

				final TypedValue typedValue = new TypedValue();

				// The prize colour comes from a theme attribute chosen for dark or light mode;
				// resolveAttribute with resolveRefs true leaves the final colour in
				// typedValue.data.
				final int resource = app.isDarkMode(activity) ? R.attr.colorPremio : R.attr.colorPremioLight;

				activity.getTheme().resolveAttribute(resource, typedValue, true);

				// Fades between full and 40% opacity over 1.5 s and reverses forever, so a
				// positive prize pulses.
				Animation anim = new AlphaAnimation(1.0f, 0.4f);
				anim.setDuration(1500);
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatCount(Animation.INFINITE);
				anim.setRepeatMode(Animation.REVERSE);

				textViewSubTitulo.setTextColor(typedValue.data);
				textViewSubTitulo.startAnimation(anim);
			} else {
				// Views are reused across loads, so a pulse left by an earlier result with a prize
				// is stopped here.
				textViewSubTitulo.clearAnimation();
			}

			textViewSubTitulo.setText("Premiação: R$ " + DordaNoApp.moneyFormat.format(temConferencia.getTotalPremiacao()));

		} else {
			recyclerView.setVisibility(View.GONE);
			linearLayoutEmptyRes.setVisibility(View.VISIBLE);
			textViewSubTitulo.setVisibility(View.GONE);

			// With no results the floating button becomes an add button that moves the pager to
			// page 2.
			FloatingActionButton fabCrtAp = rootView.findViewById(R.id.fabCriarAposta);
			fabCrtAp.setImageResource(R.drawable.baseline_add_black_24);
			fabCrtAp.setContentDescription("Incluir Jogo");

			fabCrtAp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.getViewPager().setCurrentItem(2);
				}
			});

		}
		
		recyclerView.setAdapter(adapter);
				
		final MaterialCardView infoConcurso = rootView.findViewById(R.id.materialCardViewInfoConcurso);
		infoConcurso.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				abrirInfoConcurso();
			}
		});
		
		// The variable is reused: first to hide textViewFaixa2, then for textViewStatus, which
		// shows the contest number and draw date.
		TextView txtConcurso = rootView.findViewById(R.id.textViewFaixa2);
		txtConcurso.setVisibility(View.GONE);
		
		final Integer concurso = app.getCurrentConcurso().getCon();
		final String dt_sorteio = app.getCurrentConcurso().getDso();
		
		txtConcurso = rootView.findViewById(R.id.textViewStatus);
		txtConcurso.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowFontSize);
		txtConcurso.setText("Concurso: " + concurso + " (" + dt_sorteio + ")");
		
		rootView.findViewById(R.id.linearLayoutFaixa1).setVisibility(View.GONE);
		rootView.findViewById(R.id.linearLayoutStatus).setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}

	
	private static class ConferenciaLoader extends CursorLoader {

		private DordaNoApp app;
		
		private ConferenciaLoader(Activity context) {
			super(context);
			
			app = (DordaNoApp) context.getApplication();
		}

		@Override
		public Cursor loadInBackground() {
			
			// Runs off the main thread; the count is stored before the cursor is returned, so
			// onLoadFinished, which runs afterwards, reads the matching value.
			Cursor cursor = app.getDbHelper().queryPremiados(null, app.getCurrentConcurso().getCon(), app.getBolaoFilter());
			quantidadeResultados = cursor.getCount();
			
			return cursor;
		}
		
	}
}
