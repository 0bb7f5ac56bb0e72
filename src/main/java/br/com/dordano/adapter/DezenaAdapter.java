package br.com.dordano.adapter;

import static br.com.dordano.activities.BetBuilder.NumberAction.EXCLUIR;
import static br.com.dordano.activities.BetBuilder.NumberAction.FIXAR;
import static br.com.dordano.activities.BetBuilder.NumberAction.INCLUIR;
import static br.com.dordano.activities.BetBuilder.getCurrentGroup;
import static br.com.dordano.activities.BetBuilder.getCurrentMode;
import static br.com.dordano.activities.BetBuilder.getNumberAction;
import static br.com.dordano.activities.BetBuilder.getOrCreateBet;
import static br.com.dordano.activities.BetBuilder.toggleNumber;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.BetBuilder.GameMode;
import br.com.dordano.activities.BetBuilder.NumberAction;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.layout.CustomButton;
import br.com.dordano.game.Bet;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of number buttons for the selected game. For Super Sete, the first 7 cells are column
 * headers and the digit buttons follow them. The static fields are shared by every instance, and
 * each new adapter overwrites them.
 */
public class DezenaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static boolean superSete;
	private static Lottery modalidade;
	private static View rootView;
	private static boolean interativo;
	private int corPadrao;
	private float tamanhoTexto;
	private LinearLayout.LayoutParams layoutParams;
	private Context context;
	private DordaNoApp app;
	
	public DezenaAdapter(View view, boolean interativo) {
		this.context = view.getContext();
		app = (DordaNoApp) context.getApplicationContext();
		corPadrao = ContextCompat.getColor(context, R.color.GRIS_ESCURO);
		// Static: the click handlers of any adapter that is still alive use the view and game of
		// the most recently built adapter.
		DezenaAdapter.rootView = view;																					
		DezenaAdapter.modalidade = app.getSelectedGame();
		DezenaAdapter.interativo = interativo;
		
		// Verificar se a modalidade é superSete ou Lotofácil
		boolean isLotofacil = app.getSelectedGame().equals(Lottery.LOTOFACIL);
		superSete = app.getSelectedGame().equals(Lottery.SUPERSETE);
		
		boolean display5Dezenas = app.getDisplay5Dezenas();
		
		int width;
		int marginLeft;
		int marginTop;
		
		if(superSete) {
			// Sizes come from the screen width, using integer division. For example, at 1080 px:
			// Super Sete width = 0.85 × 98 = 83, left margin = 0.05 × 540 = 27, top margin = 3.
			// For 5 numbers per row or Lotofácil: 0.75 × 180 = 135, margin 9. Otherwise: 0.85 ×
			// 108 = 91, margin 0.05 × 98 = 4.
			width = (int)(0.85 * ((app.getDisplayMetrics().widthPixels / 11)));
			marginLeft = (int)(0.05 * (app.getDisplayMetrics().widthPixels / 2));
			marginTop = marginLeft/8;			
		} else if(display5Dezenas || isLotofacil){
			width = (int)(0.75 * (app.getDisplayMetrics().widthPixels / 6));
			marginLeft = (int)(0.05 * (app.getDisplayMetrics().widthPixels / 6));
			marginTop = marginLeft;
		} else {
			width = (int)(0.85 * ((app.getDisplayMetrics().widthPixels / 10)));
			marginLeft = (int)(0.05 * (app.getDisplayMetrics().widthPixels / 11));
			marginTop = marginLeft;			
		}
		
		// The text is half the button width, for example 83 px gives 41.5 px.
		tamanhoTexto = (float)(width * 0.50);
		// Square buttons. This one LayoutParams object is shared by every button the adapter
		// creates.
		layoutParams = new LinearLayout.LayoutParams(width, width);
		layoutParams.setMargins(marginLeft, marginTop, marginLeft, marginTop);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CustomButton btnTextView = new CustomButton(context);
		btnTextView.setGravity(Gravity.CENTER);
		btnTextView.setTypeface(Typeface.DEFAULT_BOLD);
		btnTextView.setPadding(0, 0, 0, 0);
		btnTextView.setLayoutParams(layoutParams);
		btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanhoTexto);
		// Setar um atributo inicial para não ser null
		btnTextView.setTag(NumberAction.INCLUIR);
		
		// Without interativo no listener is attached, so the buttons ignore taps.
		if(interativo) btnTextView.setOnClickListener(clickListener);
		return new ButtonHolder(btnTextView);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			onDezenaClick(v);
			// Animation
			AlphaAnimation alpha = new AlphaAnimation(0.2F, 1.0F);
			// The number is updated first, then the button fades from 0.2 to full alpha over 500
			// ms. fillAfter keeps the final alpha.
			alpha.setDuration(500); 
			alpha.setFillAfter(true);
			v.startAnimation(alpha);
		}
	};

	/**
	 * The plain tag holds the button's NumberAction state, and for Super Sete the
	 * R.id.button_position tag holds its position. The next step depends on whether the button was
	 * selected, its tag, and the current action. A group mismatch returns early, which skips the
	 * summary refresh at the end.
	 */
	void onDezenaClick(View v) {
		CustomButton btnDezena = (CustomButton) v;
		NumberAction modo = getNumberAction();
		String dezena = btnDezena.getText().toString();
		if(superSete) dezena = (String) btnDezena.getTag(R.id.button_position);
		// In group mode, any path that would attach a number to the current group first checks
		// that the number does not already belong to another group.
		boolean isModoGrupos = getCurrentMode().equals(GameMode.GRUPOS_DEZENAS);
		
		// Botão estava selecionado
		if (btnDezena.isSelected()) {
			// Always non-null, because onCreateViewHolder and onBindViewHolder both set a tag
			// before any click.
			NumberAction tagAtual = (NumberAction) btnDezena.getTag();
			
			// Ação é Incluir
			if(modo.equals(INCLUIR)) {
				boolean atualizado = false;
				// Estado atual é Incluir
				if(tagAtual.equals(INCLUIR)) {
					if(isModoGrupos) {
						// Verificar se grupo selecionado é igual a grupo clicado
						int grupoClicado = getOrCreateBet(modalidade).findColumnIndex(dezena);
						
						// A column index above 0 means the number already belongs to a group. If
						// it is a different group from the current one, the click is rejected with
						// a toast and nothing changes.
						if(grupoClicado > 0 && grupoClicado != getCurrentGroup()) {
							Toast.makeText(v.getContext(), "O grupo é diferente", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// Executar a ação	
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, false);
					
					// Atualizar o componente
					if(sucesso) {
						atualizado = true;
						// The last argument to updateNumber is false when the button is being
						// turned off and true when it stays or becomes marked. The button is
						// restyled only when the update reports success.
						btnDezena.setSelected(false);
						btnDezena.setTextColor(corPadrao);	
						btnDezena.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
					}
				}		
				// Estado atual é Excluir
				else if(tagAtual.equals(EXCLUIR)) {
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
					atualizado = sucesso;
					
					// Modificar o componente
					if(sucesso) {			
						btnDezena.setSelected(true);
						btnDezena.setTextColor(Color.WHITE);
						btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
					}
				}
				// Estado atual é Fixar
				else if(tagAtual.equals(FIXAR)) {
					if(isModoGrupos) {
						// Verificar se grupo selecionado é igual a grupo clicado
						int grupoClicado = getOrCreateBet(modalidade).findColumnIndex(dezena);
						
						if(grupoClicado > 0 && grupoClicado != getCurrentGroup()) {
							Toast.makeText(v.getContext(), "O grupo é diferente", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
					
					// Modificar o componente
					if(sucesso) {		
						btnDezena.setSelected(true);
						btnDezena.setTextColor(Color.WHITE);
						btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
						atualizado = true;
					}
				}
				// As in the other branches, the tag and the plain background are set only when the
				// update succeeded.
				if(atualizado) {
					btnDezena.setTag(modo);
					btnDezena.setBackgroundResource(R.drawable.number);
				}
				
				// superSete
				if(superSete) {
					desmarcarMesmoGrupo(btnDezena);					
				}
			}			
			// Ação é Excluir
			else if(modo.equals(EXCLUIR)) {
				// Estado atual é Incluir
				if (tagAtual.equals(INCLUIR)) {				
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
				
					//Atualizar o botão
					if(sucesso) {						
						btnDezena.setSelected(true);	
						btnDezena.setBackgroundResource(R.drawable.number_red);
						btnDezena.setTextColor(Color.WHITE);
						btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
						btnDezena.setTag(modo);
					}
				}
				// Estado atual é Excluir
				else if(tagAtual.equals(EXCLUIR)) {
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, false);
										
					//Atualizar o botão
					if(sucesso){						
						btnDezena.setSelected(false);						
						btnDezena.setTextColor(corPadrao);						
						btnDezena.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);						
						btnDezena.setBackgroundResource(R.drawable.number);						
						btnDezena.setTag(INCLUIR);
					}
				} 
				// Estado atual é Fixar
				else if(tagAtual.equals(FIXAR)) {
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
					
					// Modificar o componente
					if(sucesso) {		
						btnDezena.setSelected(true);
						btnDezena.setTextColor(Color.WHITE);
						btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
						btnDezena.setBackgroundResource(R.drawable.number_red);
						btnDezena.setTag(modo);
					}
				}
			}
			// Ação é Fixar
			else if(modo.equals(FIXAR)) {
				// Desativar brilho do botão
				btnDezena.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				// Estado atual é Incluir
				if (tagAtual.equals(INCLUIR)) {
					if(isModoGrupos) {
						// Verificar se grupo selecionado é igual a grupo clicado
						int grupoClicado = getOrCreateBet(modalidade).findColumnIndex(dezena);
						
						if(grupoClicado > 0 && grupoClicado != getCurrentGroup()) {
							Toast.makeText(v.getContext(), "O grupo é diferente", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
					
					// Atualizar o botão
					if(sucesso) {
						btnDezena.setSelected(true);
						btnDezena.setTextColor(Color.WHITE);
						btnDezena.setBackgroundResource(R.drawable.number_gold);
						btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
						btnDezena.setTag(modo);
					}
				}
				// Estado atual é Excluir
				else if(tagAtual.equals(EXCLUIR)) {
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
					
					// Atualizar o botão
					if(sucesso) {
						btnDezena.setSelected(true);
						btnDezena.setTextColor(Color.WHITE);
						btnDezena.setBackgroundResource(R.drawable.number_gold);
						btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
						btnDezena.setTag(modo);
					}
				}
				// Estado atual é Fixar
				else if(tagAtual.equals(FIXAR)) {
					if(isModoGrupos) {
						// Verificar se grupo selecionado é igual a grupo clicado
						int grupoClicado = getOrCreateBet(modalidade).findColumnIndex(dezena);
						
						if(grupoClicado > 0 && grupoClicado != getCurrentGroup()) {
							Toast.makeText(v.getContext(), "O grupo é diferente", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// Executar a ação
					boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, false);
					
					// Atualizar o botão
					if(sucesso) {
						btnDezena.setSelected(false);
						btnDezena.setTextColor(corPadrao);
						btnDezena.setBackgroundResource(R.drawable.number);
						btnDezena.setTag(INCLUIR);
					}
				}
				
				// superSete
				if(superSete) {
					desmarcarMesmoGrupo(btnDezena);
				}
			}
		}		
		// Botão não estava selecionado
		else {			
			// Executar a ação
			boolean sucesso = toggleNumber(rootView, modalidade, dezena, modo, true);
			
			// Modificar o botão
			if(sucesso) {
				// Any action marks an unselected button. INCLUIR uses the current group's colour
				// in group mode and the plain background otherwise. EXCLUIR uses red and FIXAR
				// uses gold.
				if(modo.equals(INCLUIR)) {
					if(isModoGrupos) {
						int grupo = getCurrentGroup();
						
						// Cor do botão 
						btnDezena.setBackgroundResource(corDoGrupo(grupo));
					} else {
						btnDezena.setBackgroundResource(R.drawable.number);						
					}
					
					btnDezena.setTextColor(Color.WHITE);										
					btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
				}
				else if(modo.equals(EXCLUIR)) {
					btnDezena.setBackgroundResource(R.drawable.number_red);
					btnDezena.setTextColor(Color.WHITE);					
					btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
				}
				// Ação é Fixar
				else if(modo.equals(FIXAR)) {
					btnDezena.setTextColor(Color.WHITE);
					btnDezena.setBackgroundResource(R.drawable.number_gold);
					btnDezena.setShadowLayer(5f, 0, 0, Color.BLACK);
				}				
				
				btnDezena.setSelected(true);
				btnDezena.setTag(modo);
				
				// superSete
				if(superSete) {
					desmarcarMesmoGrupo(btnDezena);
				}
			}
		}	
		
		// Atualizar os totais do jogo
		BetBuilder.updateSummary(rootView);
	}

	/**
	 * <b>superSete</b><br/>
	 * Desmarcar todas as colunas que NÃO SEJA esta, que esteja marcada.<br/>
	 * E que seja do mesmo grupo
	 * 
	 * @param btnDezena botão clicado
	 */
	private void desmarcarMesmoGrupo(CustomButton btnDezena) {
		// Recuperar a tag do botão que dispara o evento
		String tag = (String) btnDezena.getTag(R.id.button_position);
		
		// Ação atual do botão
		NumberAction modo = (NumberAction) btnDezena.getTag();
		
		// Aposta da modalidade atual
		Bet conta = BetBuilder.getOrCreateBet(modalidade);
		// Contador de posições da mesma coluna em getFixed()
		int posicaoFixa = 0;
		// The first character of a Super Sete position tag is its column, so these counts are per
		// column. Each string must be non-empty, or charAt(0) throws.
		for(String fixa : conta.getFixed()) {
			// Comparar a 1ª posição da tag do botão com a da posição
			if(tag.charAt(0) == fixa.charAt(0)) {
				posicaoFixa++;
			}
		}
		
		int posicaoDiferente = 0;
		List<String> dezenasFixar = new ArrayList<>(conta.getNumbers());
		// This keeps the numbers that are not in the fixed list.
		dezenasFixar.removeAll(conta.getFixed());
		
		for(String fixada : dezenasFixar) {
			// Verificar se esta posição é do mesmo grupo clicada
			if(tag.charAt(0) == fixada.charAt(0)) {
				posicaoDiferente++;
			}
		}
		
		// Desmarcar as outras posições marcadas do mesmo grupo
		if(posicaoFixa > 0 
		|| (posicaoDiferente > 0 && modo.equals(FIXAR))) {			
			// Loop em todos os filhos do recyclerview, para desmarcar as colunas do mesmo grupo
			RecyclerView recyclerView = (RecyclerView) btnDezena.getParent();
			// Starting at child 7 skips the header cells. This relies on child index matching
			// adapter position, which holds only while the first row of the grid is laid out as
			// child 0.
			for(int x = 7; x < recyclerView.getChildCount(); x++) {
				// Recuperar a tag do botão, para comparar
				CustomButton botao = (CustomButton) recyclerView.getChildAt(x);
				String tagbotao = (String) botao.getTag(R.id.button_position);
				
				// Verificar se a tag deste botão é do mesmo grupo do botão clicado, para desmarcar
				boolean desmarcar = botao.isSelected() && tagbotao.charAt(0) == tag.charAt(0);
				// E não desmarcar a posição clicada
				desmarcar = desmarcar && !tagbotao.equals(tag);
				
				// Desmarcar antes de atualizar o summary
				if(desmarcar) {
					// Every other selected button in the same column is cleared on screen and
					// removed from the bet, using the clicked button's action.
					botao.setSelected(false);
					botao.setTextColor(Color.BLACK);
					botao.setBackgroundResource(R.drawable.number);
					botao.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
					
					// Atualizar BetBuilder
					BetBuilder.toggleNumber(rootView, modalidade, tagbotao, modo, false);
				}
			}
		}
	}
	
	@Override
    public int getItemCount() {
    	// Super Sete adds the 7 header cells. Positions 7 to 76 cover columns 1 to 7 and digits 0
    	// to 9, so 70 numbers fill the grid exactly.
    	return superSete ? modalidade.getPoolSize() + 7 : modalidade.getPoolSize();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    	ButtonHolder holder = (ButtonHolder) viewHolder;
    	String dezena = null;
    	String tag = null;
    	String label;
    	
    	if(superSete) {
    		// Header cells are disabled, have no background and use text 1.2 times larger. They
    		// return early, so no state tag is set on them.
    		if(position < 7) {
        		int col = 1 + position;
        		label = "" + col;
        		
        		holder.botao.setEnabled(false);
        		holder.botao.setTextColor(0xFF94B539);
        		holder.botao.setText(label);
        		holder.botao.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (tamanhoTexto * 1.2));
        		holder.botao.setBackgroundResource(0);
        		holder.botao.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        		return;
        	} else {
        		// Re-enabled because a recycled view may have been a disabled header.
        		holder.botao.setEnabled(true);
        		holder.botao.setTextSize(TypedValue.COMPLEX_UNIT_PX, tamanhoTexto);
        		
        		// Dígito exibido no botão
        		label = "" + ((position / 7) - 1);
        		
        		// Posição: coluna seguida do dígito
        		tag = (position % 7) + 1 + label;
        		
        		// Guardar a posição no botão
        		holder.botao.setTag(R.id.button_position, tag);
        	}
    	} else {
    		// Labels are two digits: 1 to 9 are zero-padded ("01"), 10 to 99 are shown as they
    		// are, and 100 shows "00". For Super Sete, position 23 gives digit 23/7 − 1 = 2 and
    		// tag 23%7 + 1 followed by the digit, which is "32".
    		int num = position+1;
    		
    		// Label
    		label = num < 10 ? "0" + num : 
    			"" + (num < 100 ? num : "00");
    	}
    	
    	// The state tag is looked up by the label (by the position tag for Super Sete): one in the
    	// excluded list gets EXCLUIR, one in the fixed list gets FIXAR, and any other gets INCLUIR.
    	holder.botao.setText(label);
		
    	// Tag NumberAction
    	if (BetBuilder.getOrCreateBet(modalidade).getExcluded().contains(superSete ? tag : label)) {
			holder.botao.setTag(EXCLUIR);
		} else if(BetBuilder.getOrCreateBet(modalidade).getFixed().contains(superSete ? tag : label)) {
			holder.botao.setTag(FIXAR);
		} else {
			holder.botao.setTag(INCLUIR);
		}
    	
    	// Dezena conforme a View o enxerga
    	dezena = superSete ? tag : label;
    	
    	// Cor do botão de acordo se selecionado, excluído, fixado
    	if(interativo) {
    		// Super Sete looks up the bet by position tag, and the other games by label. In group
    		// mode the colour comes only from the group index, so the fixed and excluded lists
    		// are not consulted.
    		if(BetBuilder.getCurrentMode().equals(GameMode.GRUPOS_DEZENAS)) {
    			int grupo = getOrCreateBet(modalidade).findColumnIndex(dezena);
    			if(grupo > 0) {
    				holder.botao.setBackgroundResource(corDoGrupo(grupo));
    				holder.botao.setTextColor(Color.WHITE);
    				holder.botao.setSelected(true);
    				holder.botao.setShadowLayer(5f, 0, 0, Color.BLACK);
    			} else {
    				holder.botao.setSelected(false);
    				holder.botao.setBackgroundResource(R.drawable.number);
    				holder.botao.setTextColor(corPadrao);
					holder.botao.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    			}
    		} else {
    			// Se estiver fixado
        		if(BetBuilder.getOrCreateBet(modalidade).getFixed().contains(dezena)) {				
        			// This check runs before the getNumbers check, so a number found in both lists
        			// shows gold.
        			holder.botao.setTextColor(Color.WHITE);
        			holder.botao.setBackgroundResource(R.drawable.number_gold);
        			holder.botao.setShadowLayer(5f, 0, 0, Color.BLACK);
        			holder.botao.setSelected(true);
        		} 
        		// Se estiver selecionado
        		else if(BetBuilder.getOrCreateBet(modalidade).getNumbers().contains(dezena)) {							
        			holder.botao.setTextColor(Color.WHITE);
        			holder.botao.setShadowLayer(5f, 0, 0, Color.BLACK);
        			holder.botao.setBackgroundResource(R.drawable.number);
        			holder.botao.setSelected(true);
        		}
        		// Se estiver excluído
        		else if(BetBuilder.getOrCreateBet(modalidade).getExcluded().contains(dezena)) {
        			holder.botao.setTextColor(Color.WHITE);
        			holder.botao.setShadowLayer(5f, 0, 0, Color.BLACK);
        			holder.botao.setBackgroundResource(R.drawable.number_red);
        			holder.botao.setSelected(true);
        		}
        		// Se estiver vazio
        		else {
        			holder.botao.setSelected(false);
    				holder.botao.setTextColor(corPadrao);
    				holder.botao.setBackgroundResource(R.drawable.number);
					holder.botao.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        		}	
    		}
    	}
    	// Não-interativo    	
    	else {
    		// Read-only grid: only the numbers in the bet are highlighted, and the rest look
    		// disabled.
    		if(BetBuilder.getOrCreateBet(modalidade).getNumbers().contains(dezena)) {				
    			holder.botao.setTextColor(corPadrao);
    			holder.botao.setShadowLayer(5f, 0, 0, Color.BLACK);
    			holder.botao.setBackgroundResource(R.drawable.number);
    			holder.botao.setSelected(true);
    		} else {
    			holder.botao.setBackgroundResource(R.drawable.number_disabled);
    			holder.botao.setTextColor(Color.GRAY);
    			holder.botao.setSelected(false);
    			holder.botao.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
    		}
    	}
    }
    
    /**
     * Groups 1 to 5 each have a colour. Any other value returns 0, and setBackgroundResource(0)
     * removes the background.
     */
    private int corDoGrupo(int grupo) {
    	if(grupo == 1) {
    		return R.drawable.numbercyan;
    	} else if(grupo == 2) {
    		return R.drawable.numberorange;
    	} else if(grupo == 3) {
    		return R.drawable.numberpurple;
    	} else if(grupo == 4) {
    		return R.drawable.numberpink;
    	} else if(grupo == 5) {
    		return R.drawable.numberblue;
    	}
    	
    	return 0;
    }
	
	static class ButtonHolder extends RecyclerView.ViewHolder {
		CustomButton botao;		
		
		ButtonHolder(View v) {
			super(v);
			// The item view is the button itself, so no lookup is needed.
			this.botao = (CustomButton) v;
		}		
	}

}
