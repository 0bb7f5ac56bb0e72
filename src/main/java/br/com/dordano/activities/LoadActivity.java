/*
 * Splash step that either forwards at once or shows a blinking logo for four seconds first,
 * depending on the app's ad state. navigateToNext picks the target from the launching Intent. A
 * lottery name in the action chooses the game screen; otherwise a non-blank info extra opens the
 * contest screen. One Handler drives both the delayed forward and the blink loop, and onDestroy
 * clears it so neither fires afterwards.
 */
package br.com.dordano.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import br.com.dordano.R;
import br.com.dordano.application.DordaNoApp;
import br.com.dordano.game.Lottery;

/**
 * Activity do loading do aplicativo.
 */
public class LoadActivity extends AppCompatActivity {

    /**
     * Created with the activity on the main thread, so posted runnables run there and may touch
     * views.
     */
    private final Handler handler = new Handler();

    // Define parâmetros da activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DordaNoApp app = (DordaNoApp) getApplication();
        // With ads off or an interstitial already held, no layout is shown and the user is
        // forwarded at once.
        if (!app.getAdsEnabled() || app.getInterstitialAd() != null) {
            navigateToNext();
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_consulta_dezenas);
            
            LinearLayout llHeader = findViewById(R.id.llHeaderLayout);
            llHeader.setBackgroundResource(R.drawable.header_background);

            startLogoAnimation();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToNext();
                }
            }, 4000);
        }
    }

    // Inicia animação da logotipo (blink)
    private void startLogoAnimation() {
        final ImageView ivLogo = findViewById(R.id.ivLogo);
        if (ivLogo != null) {
            ivLogo.setVisibility(View.VISIBLE);
            // Alternates the two drawables every 400 ms; fim cycles 0, 1, 0, and so on, and the
            // runnable reposts itself until the callbacks are removed.
            final int[] images = new int[] {R.drawable.loterialogo, R.drawable.loterialogo1};
            handler.postDelayed(new Runnable() {
                int fim = 0;

                @Override
                public void run() {
                    ivLogo.setImageResource(images[fim++]);
                    if (fim >= 2)
                        fim = 0;

                    handler.postDelayed(this, 400);
                }
            }, 400);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, stopping both the blink loop
        // and any pending forward.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Navega para a próxima activity
    private void navigateToNext() {
        Intent intent = getIntent();
        if (intent != null) {
            Intent next = null;
            String action = intent.getAction();
            String numero_concurso = intent.getStringExtra("info");
            if (action != null) {
                // valueOf needs the action to be an exact enum constant name; any other string
                // throws IllegalArgumentException.
                Lottery loteria = Lottery.valueOf(action);
                if (loteria.equals(Lottery.LOTECA) || loteria.equals(Lottery.LOTOGOL)) {
                    next = new Intent(LoadActivity.this, LoteriaEsportivaActivity.class);
                } else if (loteria.equals(Lottery.FEDERAL)) {
                    next = new Intent(LoadActivity.this, LoteriaFederalActivity.class);
                } else {
                    next = new Intent(LoadActivity.this, DordaNoActivity.class);
                }
                // The chosen game is passed on as the action string of the next Intent.
                next.setAction(loteria.toString());
            } else if (numero_concurso != null && !numero_concurso.trim().isEmpty()) {
                next = new Intent(LoadActivity.this, ConcursosActivity.class);
                next.putExtra("info", numero_concurso);
            }
            if (next != null) {
                next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(next);
            }
        }
    }
}
