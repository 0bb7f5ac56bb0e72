/*
 * Holds process-wide state for the lottery screens: the lazily created LoteriasDao, the selected
 * lottery with its current and newest contest, ad and subscription flags, cached per-lottery
 * settings and a TLS context that trusts one bundled certificate. onCreate runs first and resolves
 * the export directory, derives the ads flag from the stored subscription SKU, applies the stored
 * night mode and loads settings. Prize helpers compute payouts for several lotteries from a
 * contest's prize table, hit count and bet size. Backup export and import run on single-thread
 * executors that share the SQLite database through getDbHelper and report back on the UI thread.
 */
package br.com.dordano.application;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;
import androidx.multidex.MultiDexApplication;

import br.com.dordano.R;
import br.com.dordano.activities.BetBuilder;
import br.com.dordano.activities.ConcursosActivity;
import br.com.dordano.activities.LoteriaEsportivaActivity;
import br.com.dordano.activities.LoteriaFederalActivity;
import br.com.dordano.activities.DordaNoActivity;
import br.com.dordano.billing.BillingManager;
import br.com.dordano.database.LoteriasDao;
import br.com.dordano.exception.ServiceException;
import br.com.dordano.game.Lottery;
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
import br.com.dordano.dto.StatusResposta;
import br.com.dordano.dto.backup.BackupBolao;
import br.com.dordano.dto.backup.BackupConfiguracoes;
import br.com.dordano.dto.backup.BackupJogo;
import br.com.dordano.dto.backup.BackupJogoConcurso;
import br.com.dordano.export.ExportType;
import br.com.dordano.service.PlatformHostnameVerifier;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.common.collect.Sets;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.io.IOUtils;

public class DordaNoApp extends MultiDexApplication
{	
	private LoteriasDao dbHelper;
	private DisplayMetrics displayMetrics;
	/**
	 * Defaults to MEGASENA until selectGame succeeds; getCurrentConcurso uses it to lazy-load a
	 * contest.
	 */
	private Lottery selectedGame = Lottery.MEGASENA;
	private Concurso currentConcurso;
	/**
	 * contestNumber is the contest being shown and can be moved with setContestNumber;
	 * lastContestNumber is set only by selectGame, to the newest stored contest.
	 */
	private int contestNumber;
	private int lastContestNumber;
	/**
	 * Set by setAdsEnabled; loadBanner and showInterstitial check it before touching the ads SDK.
	 */
	private boolean adsEnabled;
	private boolean display5Dezenas;
	private BillingManager appCache;
	/**
	 * Holds a loaded interstitial between showInterstitial calls; null means none is ready, and
	 * every full-screen callback resets it to null.
	 */
	private InterstitialAd interstitialAd;
	private int bolaoFilter;
	/**
	 * Cache of lottery code to stored setting, filled by loadGameSettings; null until the first
	 * load.
	 */
	private Map<String, String> gameSettings;

	/**
	 * Set by the first getSslContext call that gets through every step; stays null after a failed
	 * attempt.
	 */
	private SSLContext sslContext;

	/**
	 * Static and assigned in onCreate; it stays null if resolving the directory throws.
	 */
	public static File appDirectory;

	/**
	 * DecimalFormat built from a pattern uses the default locale's separators, e.g. moneyFormat
	 * turns 1234.5 into 1.234,50 under a Brazilian Portuguese locale and integerFormat turns
	 * 1234567 into 1.234.567; dateFormat renders zero-padded day/month/year.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public static final DecimalFormat moneyFormat = new DecimalFormat("#,##0.00");
	public static final DecimalFormat integerFormat = new DecimalFormat("#,###");
	
	/**
	 * True when at least one installed activity answers RecognizerIntent.ACTION_RECOGNIZE_SPEECH;
	 * a null PackageManager or an empty query result gives false.
	 */
	public static boolean hasSpeechRecognizer(Context context)
	{
	    boolean hasSupport = false;

        PackageManager pm = context.getPackageManager();
        if (pm != null)
        {
            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            List<ResolveInfo> list = pm.queryIntentActivities(intent,0);
            if (list != null && list.size() > 0)
            {
                hasSupport = true;
            }
        }

        return hasSupport;
	}
	
	/**
	 * Returns null to mean a network is connected or connecting, and ERRO_CONEXAO_CLIENTE when the
	 * service is missing or there is no active network; callers must test for null, not for a
	 * success value.
	 */
	public static StatusResposta checkConnection(Context context)
	{
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (conn == null || conn.getActiveNetworkInfo() == null 
				|| !conn.getActiveNetworkInfo().isConnectedOrConnecting()) {
			return StatusResposta.ERRO_CONEXAO_CLIENTE;
		}
		
		return null;
	}
	
	/**
	 * Resets BetBuilder to PADRAO on every call, even when it then returns false. Success needs a
	 * stored contest for the lottery; then the lottery becomes selected and both contest numbers
	 * jump to that newest contest. Without one, the previous selection and contest stay as they
	 * were.
	 */
	public boolean selectGame(Lottery lottery)
	{		
		BetBuilder.setCurrentMode(BetBuilder.GameMode.PADRAO);
		
		Concurso concurso = getDbHelper().findUltimoConcurso(lottery);
		
		if (concurso != null)
		{
			selectedGame = lottery;
			
			lastContestNumber = concurso.getCon();
			currentConcurso = concurso;
			contestNumber = lastContestNumber;
			return true;
		}
		
		return false;
	}

    public void setCurrentConcurso(Concurso concurso)
    {
        currentConcurso = concurso;
    }

    public void setContestNumber(int contest)
    {
        contestNumber = contest;
    }
	
	/**
	 * Order matters here: the first getDbHelper call creates the database helper, the ads flag is
	 * set only after the SKU is read, and night mode and game settings are applied before the
	 * display flag is loaded.
	 */
	@Override
	public void onCreate()
	{	
		super.onCreate();
		
		// An empty builder yields a VM policy with no detections, and setVmPolicy replaces
		// whatever VM policy was active.
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
		.build();			
		
		StrictMode.setVmPolicy(vmPolicy);
		
		try
		{
			// From Q on the first app-specific external media directory is used and no creation is
			// attempted here; older versions use a DordaNo folder at the external storage root and
			// create it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				appDirectory = getExternalMediaDirs()[0];
			}
			else
			{
				appDirectory = new File(Environment.getExternalStorageDirectory(), "DordaNo");

				ensureDirectory();
			}
		}
		catch (Exception ex)
		{
			// A failure only logs, so appDirectory may stay null while startup continues.
			Log.e("LOTERIAS_MOBILE", ex.getMessage() != null ? ex.getMessage() : "Erro ao carregar diretorio");
		}
		
		String assinante = getSubscriptionSku();
		
		// Ads stay on when no SKU is stored or it is empty; e.g. a stored empty string enables ads
		// here, although setAdsEnabled(String) would treat it as a subscription.
		setAdsEnabled(assinante == null || assinante.isEmpty());
		applyNightMode(null);
		loadGameSettings(true);
		
		// A missing or blank value is replaced by false and saved, so the key exists after the
		// first launch; any other text goes through Boolean.parseBoolean, where anything but true
		// (case-insensitive) reads as false.
		String display5Dezenas = getDbHelper().getConfig("display_5_dezenas");
		
		if (display5Dezenas == null || display5Dezenas.trim().isEmpty()) {
			this.display5Dezenas = false;

			getDbHelper().setConfig("display_5_dezenas", Boolean.toString(this.display5Dezenas));
		}
		else {
			this.display5Dezenas = Boolean.parseBoolean(display5Dezenas);
		}
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		
		// Only requests a collection; the runtime is free to ignore it.
		Runtime.getRuntime().gc();
	}
		
	/**
	 * Synchronized because the export and import runnables call it from executor threads; without
	 * the lock two threads could each build a LoteriasDao. Once created, the instance is kept for
	 * the life of the process.
	 */
	public synchronized LoteriasDao getDbHelper()
	{
		if (dbHelper == null)		
			dbHelper = new LoteriasDao(this);
		
		return dbHelper;
	}
	
	/**
	 * Caches the resources' metrics on the first call; later configuration changes are not seen
	 * unless setDisplayMetrics replaces the cache.
	 */
	public DisplayMetrics getDisplayMetrics()
	{
		if (displayMetrics == null)
			setDisplayMetrics(this.getResources().getDisplayMetrics());
				
		return displayMetrics;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics)
	{
		this.displayMetrics = displayMetrics;
	}
	
	public Lottery getSelectedGame()
	{
		return this.selectedGame;
	}

	public Concurso getCurrentConcurso()
	{
		// When nothing is cached, loads the newest stored contest for selectedGame and caches
		// whatever findUltimoConcurso returns.
		if (currentConcurso == null)
			currentConcurso = getDbHelper().findUltimoConcurso(selectedGame);
		
		return currentConcurso;
	}
	
	public int getContestNumber()
	{
		int contest = contestNumber;

		// Falls back only when contestNumber is 0 and a contest is already cached; e.g. a cached
		// contest numbered 0 yields 1, and with no cached contest the result stays 0, because the
		// field check bypasses getCurrentConcurso's lazy load.
		if (contest == 0 && currentConcurso != null)
			contest = getCurrentConcurso().getCon() > 0 ? getCurrentConcurso().getCon() : 1;
		
		return contest;
	}
	
	public boolean getAdsEnabled()
	{
		return adsEnabled;
	}
	
	/**
	 * Every call with true calls MobileAds.initialize and mutes ad audio for the app; false only
	 * clears the flag and leaves any banner already attached in place.
	 */
	public void setAdsEnabled(boolean enabled)
	{
		this.adsEnabled = enabled;
		
		if (getAdsEnabled())
		{
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus)
				{
				}
			});
			MobileAds.setAppMuted(true);
		}
	}
	
	public BillingManager getAppCache()
	{
		if (appCache == null)
			appCache = new BillingManager(this);
		
		return appCache;
	}

	/**
	 * Exposed as Integer but stored as an int, so the getter never returns null and an unset
	 * filter reads as 0.
	 */
	public Integer getBolaoFilter()
	{
		return bolaoFilter;
	}

	public void setBolaoFilter(Integer bolaoFilter)
	{
		this.bolaoFilter = bolaoFilter;
	}

	public int getLastContestNumber()
	{
		return lastContestNumber;
	}
	
	/**
	 * Checks only the night bits of the given context's current configuration, independent of the
	 * stored night_mode value.
	 */
	public boolean isDarkMode(Context context)
	{
		return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
	}
	
	public boolean getDisplay5Dezenas()
	{
		return this.display5Dezenas;
	}

	/**
	 * Changes only the field; the display_5_dezenas config that onCreate reads is not written
	 * here.
	 */
	public void setDisplay5Dezenas(boolean display5Dezenas)
	{
		this.display5Dezenas = display5Dezenas;

	}

	public InterstitialAd getInterstitialAd()
	{
		return interstitialAd;
	}

	/**
	 * MediaPlayer.create prepares the clip; the listener replays it once from the start when
	 * repetirUmaVez is true and releases the player on the next completion, so true gives two
	 * plays and false gives one.
	 */
	public void playSound(int idSound, final boolean repetirUmaVez)
	{
		MediaPlayer mp = MediaPlayer.create(this, idSound);

		mp.setOnCompletionListener(new OnCompletionListener() {
			// Counts replays for this player only; each playSound call builds its own listener.
			int mLoops = 0;

			public void onCompletion(MediaPlayer argMp)
			{
				if (repetirUmaVez && mLoops == 0)
				{
					argMp.seekTo(0);
					argMp.start();

					mLoops++;
				}
				else argMp.release();
			}
		});

		mp.start();
	}

	/**
	 * Prizes a Super Sete ticket whose entries are strings with the column in the first character
	 * and the chosen value after it; every combination of one value per column is scored against
	 * the draw. Tickets with fewer than 7 or more than 21 entries, or contests without a prize
	 * table, return 0.
	 */
	public double calculateSuperSetePrize(ConcursoSuperSete concurso, List<String> jogo)
	{
		if (concurso.getRat() == null || jogo.size() < 7 || jogo.size() > 21)
			return 0.0;

		double premio = 0.00;

		// Absent tiers count as 0, and 0 to 2 hits add nothing in the loop below.
		double premio7 = concurso.getRat().get(7) == null ? 0.00 : concurso.getRat().get(7);
		double premio6 = concurso.getRat().get(6) == null ? 0.00 : concurso.getRat().get(6);
		double premio5 = concurso.getRat().get(5) == null ? 0.00 : concurso.getRat().get(5);
		double premio4 = concurso.getRat().get(4) == null ? 0.00 : concurso.getRat().get(4);
		double premio3 = concurso.getRat().get(3) == null ? 0.00 : concurso.getRat().get(3);

		// Groups values by column, e.g. entries 12, 13 and 25 give column 1 mapped to {2, 3} and
		// column 2 mapped to {5}; repeated entries collapse in the sets.
		Map<String, Set<String>> volante = new HashMap<>();

		for (String dezena : jogo)
		{
			String coluna = dezena.substring(0,1);

			if (volante.get(coluna) == null)
				volante.put(coluna, new HashSet<String>());

			volante.get(coluna).add(dezena.substring(1));
		}

		// The cartesian product picks one value per column; e.g. seven columns holding one value
		// each, except one holding two, give 2 combinations, each priced separately and summed.
		// The ticket must cover seven columns, since the loop reads combination indices 0 to 6.
		List<List<String>> combinacoes = new ArrayList<>(Sets.cartesianProduct(new ArrayList<>(volante.values())));

		for (List<String> combinacao : combinacoes)
		{
			int acertos = 0;

			// Position i of a combination is compared, as a string, with the drawn value at index
			// i of getDez.
			for (int i = 0; i < 7; i++)
			{
				if (concurso.getDez().get(i).equals(combinacao.get(i)))
					++acertos;
			}

			if (acertos == 3)
				premio += premio3;
			else if (acertos == 4)
				premio += premio4;
			else if (acertos == 5)
				premio += premio5;
			else if (acertos == 6)
				premio += premio6;
			else if (acertos == 7)
				premio += premio7;
		}

		return premio;
	}
	
	/**
	 * Returns a comma-separated value,label,code text for the first rule that matches, or null.
	 * Exact matches with prizes 1 to 5 come first, then the last 4, 3 and 2 digits of the ticket
	 * against each prize in turn, so a full-number match always wins over a partial one and
	 * partials on prize 1 win over those on prize 2.
	 */
	public String describeFederalMatch(ConcursoFederal concurso, String numero, int descricoesExtras)
	{
		// Within each prize longer endings are tried before shorter ones; e.g. ticket 12345
		// against a first prize of 52345, with no prize equal to 12345, reports 2345 as the milhar
		// with code 6, never the centena 345.
		if (concurso.getN1().equals(numero))
			return numero +",1º Prêmio,1";
		else if (concurso.getN2().equals(numero))
			return numero +",2º Prêmio,2,";
		else if (concurso.getN3().equals(numero))
			return numero +",3º Prêmio,3,";
		else if (concurso.getN4().equals(numero))
			return numero +",4º Prêmio,4,";
		else if (concurso.getN5().equals(numero))
			return numero +",5º Prêmio,5,";
		else if (numero.length() >= 4 && concurso.getN1().endsWith(numero.substring(numero.length() - 4)))
			return numero.substring(numero.length() - 4) +",Milhar do 1º Prêmio,6";
		else if (numero.length() >= 3 && concurso.getN1().endsWith(numero.substring(numero.length() - 3)))
			return numero.substring(numero.length() - 3) +",Centena do 1º Prêmio,7";
		else if (numero.length() >= 2 && concurso.getN1().endsWith(numero.substring(numero.length() - 2)))
			return numero.substring(numero.length() - 2) +",Dezena do 1º Prêmio,8";
		else if (numero.length() >= 4 && concurso.getN2().endsWith(numero.substring(numero.length() - 4)))
			return numero.substring(numero.length() - 4) +",Milhar do 2º Prêmio,9";
		else if (numero.length() >= 3 && concurso.getN2().endsWith(numero.substring(numero.length() - 3)))
			return numero.substring(numero.length() - 3) +",Centena do 2º Prêmio,10";
		else if (numero.length() >= 2 && concurso.getN2().endsWith(numero.substring(numero.length() - 2)))
			return numero.substring(numero.length() - 2) +",Dezena do 2º Prêmio,11";
		else if (numero.length() >= 4 && concurso.getN3().endsWith(numero.substring(numero.length() - 4)))
			return numero.substring(numero.length() - 4) +",Milhar do 3º Prêmio,12";
		else if (numero.length() >= 3 && concurso.getN3().endsWith(numero.substring(numero.length() - 3)))
			return numero.substring(numero.length() - 3) +",Centena do 3º Prêmio,13";
		else if (concurso.getN3().endsWith(numero.substring(numero.length() - 2)))
			return numero.substring(numero.length() - 2) +",Dezena do 3º Prêmio,14";
		else if (numero.length() >= 4 && concurso.getN4().endsWith(numero.substring(numero.length() - 4)))
			return numero.substring(numero.length() - 4) +",Milhar do 4º Prêmio,15";
		else if (numero.length() >= 3 && concurso.getN4().endsWith(numero.substring(numero.length() - 3)))
			return numero.substring(numero.length() - 3) +",Centena do 4º Prêmio,16";
		else if (numero.length() >= 2 && concurso.getN4().endsWith(numero.substring(numero.length() - 2)))
			return numero.substring(numero.length() - 2) +",Dezena do 4º Prêmio,17";
		else if (numero.length() >= 4 && concurso.getN5().endsWith(numero.substring(numero.length() - 4)))
			return numero.substring(numero.length() - 4) +",Milhar do 5º Prêmio,18";
		else if (numero.length() >= 3 && concurso.getN5().endsWith(numero.substring(numero.length() - 3)))
			return numero.substring(numero.length() - 3) +",Centena do 5º Prêmio,19";
		else if (numero.length() >= 2 && concurso.getN5().endsWith(numero.substring(numero.length() - 2)))
			return numero.substring(numero.length() - 2) +",Dezena do 5º Prêmio,20";
		else if (descricoesExtras <= 10)
		{
			// Reached only when nothing above matched and descricoesExtras is at most 10; the last
			// two digits of ticket and first prize are compared as numbers with 00 read as 100.
			// E.g. prize ending 99 and ticket ending 00 give 99 and 100, which is 99 + 1, so the
			// ticket gets the posterior code 21.
			int dezenaPremioCalc = Integer.parseInt(concurso.getN1().substring(concurso.getN1().length() - 2));

			if (dezenaPremioCalc == 0)
				dezenaPremioCalc = 100;

			int dezenaJogoCalc = Integer.parseInt(numero.substring(numero.length() - 2));

			// When the prize ends in 00 (now 100), a nonzero ticket value is shifted up by 100;
			// e.g. a ticket ending 02 becomes 102, two past 100, hence posterior.
			if (dezenaJogoCalc == 0)
				dezenaJogoCalc = 100;
			else if (dezenaPremioCalc == 100)
				dezenaJogoCalc = dezenaJogoCalc + 100;

			// Within three above gives code 21 and within three below gives code 22; otherwise a
			// matching last digit gives the unidade code 23.
			if (dezenaJogoCalc == (dezenaPremioCalc + 1) || dezenaJogoCalc == (dezenaPremioCalc + 2) || dezenaJogoCalc == (dezenaPremioCalc + 3))
				return numero.substring(numero.length() - 2) +",Dezena posterior do 1º Prêmio,21";
			else if (dezenaJogoCalc == (dezenaPremioCalc - 1) || dezenaJogoCalc == (dezenaPremioCalc - 2) || dezenaJogoCalc == (dezenaPremioCalc - 3))
				return numero.substring(numero.length() - 2) +",Dezena anterior do 1º Prêmio,22";
			else if (concurso.getN1().endsWith(numero.substring(numero.length() - 1)))
				return numero.substring(numero.length() - 1) +",Unidade do 1º Prêmio,23";
		}

		return null;
	}

	// qtdeTimes: comparado ao time (Timemania) e ao mês (Dia de Sorte), escolhe o sorteio na Dupla Sena (1 = segundo) e multiplica o prêmio na Lotogol
	public double calculatePrize(Concurso concurso, int acertos, int tamanhoJogo, int qtdeTimes)
	{
		// Returns the total payout of one bet from the contest's prize table (getRat, keyed mostly
		// by hit count). Unknown contest types, null tables, bets longer than the lottery's
		// maximum where that is checked, and hit counts or bet sizes outside the listed cases all
		// yield 0. A bet with more numbers is paid as every minimum-size bet it contains, so each
		// multiplier counts the subsets that land on a tier.
		double premio = 0;
		
		if (concurso == null)
			return premio;
		
		// MEGASENA bets of 6 to 15 numbers are paid over their 6-number subsets; e.g. 7 numbers
		// with 4 hits hold 3 subsets with exactly 4 hits (2 of the 3 misses), hence quadra * 3,
		// and 8 numbers with 6 hits give 1 sena, C(6,5) * 2 = 12 quinas and C(6,4) = 15 quadras.
		if (concurso instanceof ConcursoMegasena)
		{	
			if (tamanhoJogo > Lottery.MEGASENA.getMaxBetSize())
				return premio;
			
			ConcursoMegasena megasena = (ConcursoMegasena) concurso;
			
			if (megasena.getRat() == null)
				return premio;
			
			// Missing tiers become 0, so a contest with a partial table still prices the tiers it
			// has.
			double sena = megasena.getRat().get(6) == null ? 0.00 : megasena.getRat().get(6);
			double quina = megasena.getRat().get(5) == null ? 0.00 : megasena.getRat().get(5);
			double quadra = megasena.getRat().get(4) == null ? 0.00 : megasena.getRat().get(4);
	    	
			switch (acertos)
			{
				case 4:
					switch (tamanhoJogo)
					{
						case 6:
							premio = quadra;
							break;
						case 7:
							premio = quadra * 3;
							break;
						case 8:
							premio = quadra * 6;
							break;
						case 9:
							premio = quadra * 10;
							break;
						case 10:
							premio = quadra * 15;
							break;
						case 11:
							premio = quadra * 21;
							break;
						case 12:
							premio = quadra * 28;
							break;
						case 13:
							premio = quadra * 36;
							break;
						case 14:
							premio = quadra * 45;
							break;
						case 15:
							premio = quadra * 55;
							break;
					}
					
					break;
					
				case 5:					
					switch (tamanhoJogo)
					{
						case 6:
							premio = quina;
							break;
						case 7:
							premio = quina * 2 + quadra * 5;
							break;
						case 8:
							premio = quina * 3 + quadra * 15;
							break;
						case 9:
							premio = quina * 4 + quadra * 30;
							break;
						case 10:
							premio = quina * 5 + quadra * 50;
							break;
						case 11:
							premio = quina * 6 + quadra * 75;
							break;
						case 12:
							premio = quina * 7 + quadra * 105;
							break;
						case 13:
							premio = quina * 8 + quadra * 140;
							break;
						case 14:
							premio = quina * 9 + quadra * 180;
							break;
						case 15:
							premio = quina * 10 + quadra * 225;
							break;
					}
					
					break;
					
				case 6:					
					switch (tamanhoJogo)
					{
						case 6:
							premio = sena;
							break;
						case 7:
							premio = sena + quina * 6;
							break;
						case 8:
							premio = sena + quina * 12 + quadra * 15;
							break;
						case 9:
							premio = sena + quina * 18 + quadra * 45;
							break;
						case 10:
							premio = sena + quina * 24 + quadra * 90;
							break;
						case 11:
							premio = sena + quina * 30 + quadra * 150;
							break;
						case 12:
							premio = sena + quina * 36 + quadra * 225;
							break;
						case 13:
							premio = sena + quina * 42 + quadra * 315;
							break;
						case 14:
							premio = sena + quina * 48 + quadra * 420;
							break;
						case 15:
							premio = sena + quina * 54 + quadra * 540;
							break;
					}
					
					break;
			}	
		}
		else if (concurso instanceof ConcursoLotofacil)
		{
			// LOTOFACIL bets of 15 to 20 are priced over their 15-number subsets; e.g. 16 numbers
			// with 12 hits: dropping one of the 4 misses keeps 12 hits (4 ways) and dropping one
			// of the 12 hits leaves 11 (12 ways), giving dozinha * 4 + onzinha * 12.
			if (tamanhoJogo > Lottery.LOTOFACIL.getMaxBetSize())
				return premio;
			
			ConcursoLotofacil lotofacil = (ConcursoLotofacil) concurso;
			
			if (lotofacil.getRat() == null)
				return premio;
			
			double quindecinha = lotofacil.getRat().get(15) == null ? 0.00 : lotofacil.getRat().get(15);
			double quatorzinha = lotofacil.getRat().get(14) == null ? 0.00 : lotofacil.getRat().get(14);
			double trezinha = lotofacil.getRat().get(13) == null ? 0.00 : lotofacil.getRat().get(13);
			double dozinha = lotofacil.getRat().get(12) == null ? 0.00 : lotofacil.getRat().get(12);
			double onzinha = lotofacil.getRat().get(11) == null ? 0.00 : lotofacil.getRat().get(11);
			
			switch (acertos)
			{
				case 11:
					switch (tamanhoJogo)
					{
						case 15:
							premio = onzinha;
							break;
						case 16:
							premio = onzinha * 5;
							break;
						case 17:
							premio = onzinha * 15;
							break;
						case 18:
							premio = onzinha * 35;
							break;
						case 19:
							premio = onzinha * 70;
							break;
						case 20:
							premio = onzinha * 126;
							break;
					}
					
					break;		
					
				case 12:
					switch (tamanhoJogo)
					{
						case 15:
							premio = dozinha;
							break;
						case 16:
							premio = dozinha * 4 + onzinha * 12;
							break;
						case 17:
							premio = dozinha * 10 + onzinha * 60;
							break;
						case 18:
							premio = dozinha * 20 + onzinha * 180;
							break;
						case 19:
							premio = dozinha * 35 + onzinha * 420;
							break;
						case 20:
							premio = dozinha * 56 + onzinha * 840;
							break;
					}
					
					break;
					
				case 13:
					switch (tamanhoJogo)
					{
						case 15:
							premio = trezinha;
							break;
						case 16:
							premio = trezinha * 3 + dozinha * 13;
							break;
						case 17:
							premio = trezinha * 6 + dozinha * 52 + onzinha * 78;
							break;
						case 18:
							premio = trezinha * 10 + dozinha * 130 + onzinha * 390;
							break;
						case 19:
							premio = trezinha * 15 + dozinha * 260 + onzinha * 1170;
							break;
						case 20:
							premio = trezinha * 21 + dozinha * 455 + onzinha * 2730;
							break;
					}					
					
					break;
					
				case 14:
					switch (tamanhoJogo)
					{
						case 15:
							premio = quatorzinha;
							break;
						case 16:
							premio = quatorzinha * 2 + trezinha * 14;
							break;
						case 17:
							premio = quatorzinha * 3 + trezinha * 42 + dozinha * 91;
							break;
						case 18:
							premio = quatorzinha * 4 + trezinha * 84 + dozinha * 364 + onzinha * 364;
							break;
						case 19:
							premio = quatorzinha * 5 + trezinha * 140 + dozinha * 910 + onzinha * 1820;
							break;
						case 20:
							premio = quatorzinha * 6 + trezinha * 210 + dozinha * 1820 + onzinha * 5460;
							break;
					}
					
					break;
					
				case 15:
					switch (tamanhoJogo)
					{
						case 15:
							premio = quindecinha;
							break;
						case 16:
							premio = quindecinha + quatorzinha * 15;
							break;
						case 17:
							premio = quindecinha + quatorzinha * 30 + trezinha * 105;
							break;
						case 18:
							premio = quindecinha + quatorzinha * 45 + trezinha * 315 + dozinha * 455;
							break;
						case 19:
							premio = quindecinha + quatorzinha * 60 + trezinha * 630 + dozinha * 1820 + onzinha * 1365;
							break;
						case 20:
							premio = quindecinha + quatorzinha * 75 + trezinha * 1050 + dozinha * 4550 + onzinha * 6825;
							break;
					}
					
					break;
			}
		}
		else if (concurso instanceof ConcursoQuina)
		{
			// QUINA bets of 5 to 15 use 5-number subsets; e.g. 6 numbers with 3 hits split into 3
			// subsets keeping all three hits and 3 keeping two, hence terno * 3 + dupla * 3.
			if (tamanhoJogo > Lottery.QUINA.getMaxBetSize())
				return premio;
			
			ConcursoQuina quina = (ConcursoQuina) concurso;
			
			if (quina.getRat() == null)
				return premio;
			
			double super5 = quina.getRat().get(5) == null ? 0.00 : quina.getRat().get(5);
			double quiname = quina.getRat().get(4) == null ? 0.00 : quina.getRat().get(4);
			double terno = quina.getRat().get(3) == null ? 0.00 : quina.getRat().get(3);
			double dupla = quina.getRat().get(2) == null ? 0.00 : quina.getRat().get(2);
			
			// Hit counts below 2 or above 5 leave the prize at 0.
			if (acertos == 2)
				switch (tamanhoJogo)
				{
					case 5:
						premio = dupla;
						break;
					case 6:
						premio = dupla * 4;
						break;
					case 7:
						premio = dupla * 10;
						break;
					case 8:
						premio = dupla * 20;
						break;
					case 9:
						premio = dupla * 35;
						break;
					case 10:
						premio = dupla * 56;
						break;
					case 11:
						premio = dupla * 84;
						break;
					case 12:
						premio = dupla * 120;
						break;
					case 13:
						premio = dupla * 165;
						break;
					case 14:
						premio = dupla * 220;
						break;
					case 15:
						premio = dupla * 286;
						break;
				}
			else if (acertos == 3)
				switch (tamanhoJogo)
				{
					case 5:
						premio = terno;
						break;
					case 6:
						premio = terno * 3 + dupla * 3;
						break;
					case 7:
						premio = terno * 6 + dupla * 12;
						break;
					case 8:
						premio = terno * 10 + dupla * 30;
						break;
					case 9:
						premio = terno * 15 + dupla * 60;
						break;
					case 10:
						premio = terno * 21 + dupla * 105;
						break;
					case 11:
						premio = terno * 28 + dupla * 168;
						break;
					case 12:
						premio = terno * 36 + dupla * 252;
						break;
					case 13:
						premio = terno * 45 + dupla * 360;
						break;
					case 14:
						premio = terno * 55 + dupla * 495;
						break;
					case 15:
						premio = terno * 66 + dupla * 660;
						break;
				}
			else if (acertos == 4)
				switch (tamanhoJogo)
				{
					case 5:
						premio = quiname;
						break;
					case 6:
						premio = quiname * 2 + terno * 4;
						break;
					case 7:
						premio = quiname * 3 + terno * 12 + dupla * 6;
						break;
					case 8:
						premio = quiname * 4 + terno * 24 + dupla * 24;
						break;
					case 9:
						premio = quiname * 5 + terno * 40 + dupla * 60;
						break;
					case 10:
						premio = quiname * 6 + terno * 60 + dupla * 120;
						break;
					case 11:
						premio = quiname * 7 + terno * 84 + dupla * 210;
						break;
					case 12:
						premio = quiname * 8 + terno * 112 + dupla * 336;
						break;
					case 13:
						premio = quiname * 9 + terno * 144 + dupla * 504;
						break;
					case 14:
						premio = quiname * 10 + terno * 180 + dupla * 720;
						break;
					case 15:
						premio = quiname * 11 + terno * 220 + dupla * 990;
						break;
				}
			else if (acertos == 5)
				switch (tamanhoJogo)
				{
					case 5:
						premio = super5;
						break;
					case 6:
						premio = super5 + quiname * 5;
						break;
					case 7:
						premio = super5 + quiname * 10 + terno * 10;
						break;
					case 8:
						premio = super5 + quiname * 15 + terno * 30 + dupla * 10;
						break;
					case 9:
						premio = super5 + quiname * 20 + terno * 60 + dupla * 40;
						break;
					case 10:
						premio = super5 + quiname * 25 + terno * 100 + dupla * 100;
						break;
					case 11:
						premio = super5 + quiname * 30 + terno * 150 + dupla * 200;
						break;
					case 12:
						premio = super5 + quiname * 35 + terno * 210 + dupla * 350;
						break;
					case 13:
						premio = super5 + quiname * 40 + terno * 280 + dupla * 560;
						break;
					case 14:
						premio = super5 + quiname * 45 + terno * 360 + dupla * 840;
						break;
					case 15:
						premio = super5 + quiname * 50 + terno * 450 + dupla * 1200;
						break;
				}
		}
		else if (concurso instanceof ConcursoTimemania)
		{
			// TIMEMANIA pays one flat tier for 3 to 7 hits, with no bet-size multiplier.
			if (tamanhoJogo > Lottery.TIMEMANIA.getMaxBetSize())
				return premio;
						
			ConcursoTimemania timemania = (ConcursoTimemania) concurso;
			
			if (timemania.getRat() == null)
				return premio;
			
			if (acertos == 3)
			{
				if (timemania.getRat().get(3) != null)
					premio = timemania.getRat().get(3);
			}
			else if (acertos == 4)
			{
				if (timemania.getRat().get(4) != null)
					premio = timemania.getRat().get(4);
			}
			else if (acertos == 5)
			{
				if (timemania.getRat().get(5) != null)
					premio = timemania.getRat().get(5);
			}
			else if (acertos == 6)
			{
				if (timemania.getRat().get(6) != null)
					premio = timemania.getRat().get(6);
			}
			else if (acertos == 7)
			{
				if (timemania.getRat().get(7) != null)
					premio = timemania.getRat().get(7);
			}
			
			// Adds the value stored under key 8 when the contest's getTco equals qtdeTimes,
			// whatever the hit count, so a bet with few hits can still earn just this amount.
			if (timemania.getTco() != null && timemania.getTco() == qtdeTimes && timemania.getRat().get(8) != null)
				premio += timemania.getRat().get(8);
		}
		else if (concurso instanceof ConcursoDiaDeSorte)
		{
			if (tamanhoJogo > Lottery.DIADESORTE.getMaxBetSize())
				return premio;
			
			ConcursoDiaDeSorte diadesorte = (ConcursoDiaDeSorte) concurso;
			
			if (diadesorte.getRat() == null)
				return premio;
			
			// DIADESORTE bets of 7 to 15 are priced over their 7-number subsets; e.g. 8 numbers
			// with 5 hits: 3 subsets keep all 5 hits and 5 keep 4, hence premio5 * 3 + premio4 *
			// 5.
			double premio7 = diadesorte.getRat().get(7) == null ? 0.00 : diadesorte.getRat().get(7);
			double premio6 = diadesorte.getRat().get(6) == null ? 0.00 : diadesorte.getRat().get(6);
			double premio5 = diadesorte.getRat().get(5) == null ? 0.00 : diadesorte.getRat().get(5);
			double premio4 = diadesorte.getRat().get(4) == null ? 0.00 : diadesorte.getRat().get(4);
			double mesedesorte = diadesorte.getRat().get(8) == null ? 0.00 : diadesorte.getRat().get(8);
			
			switch (acertos)
			{
				case 4:
					switch (tamanhoJogo)
					{
						case 7:
							premio = premio4;
							break;
						case 8:
							premio = premio4 * 4;
							break;
						case 9:
							premio = premio4 * 10;
							break;
						case 10:
							premio = premio4 * 20;
							break;
						case 11:
							premio = premio4 * 35;
							break;
						case 12:
							premio = premio4 * 56;
							break;
						case 13:
							premio = premio4 * 84;
							break;
						case 14:
							premio = premio4 * 120;
							break;
						case 15:
							premio = premio4 * 165;
							break;
					}
					
					break;
					
				case 5:
					switch (tamanhoJogo)
					{
						case 7:
							premio = premio5;
							break;
						case 8:
							premio = premio5 * 3 + premio4 * 5;
							break;
						case 9:
							premio = premio5 * 6 + premio4 * 20;
							break;
						case 10:
							premio = premio5 * 10 + premio4 * 50;
							break;
						case 11:
							premio = premio5 * 15 + premio4 * 100;
							break;
						case 12:
							premio = premio5 * 21 + premio4 * 175;
							break;
						case 13:
							premio = premio5 * 28 + premio4 * 280;
							break;
						case 14:
							premio = premio5 * 36 + premio4 * 420;
							break;
						case 15:
							premio = premio5 * 45 + premio4 * 600;
							break;
					}		
					
					break;	
					
				case 6:
					switch (tamanhoJogo)
					{
						case 7:
							premio = premio6;
							break;
						case 8:
							premio = premio6 * 2 + premio5 * 6;
							break;
						case 9:
							premio = premio6 * 3 + premio5 * 18 + premio4 * 15;
							break;
						case 10:
							premio = premio6 * 4 + premio5 * 36 + premio4 * 60;
							break;
						case 11:
							premio = premio6 * 5 + premio5 * 60 + premio4 * 150;
							break;
						case 12:
							premio = premio6 * 6 + premio5 * 90 + premio4 * 300;
							break;
						case 13:
							premio = premio6 * 7 + premio5 * 126 + premio4 * 525;
							break;
						case 14:
							premio = premio6 * 8 + premio5 * 168 + premio4 * 840;
							break;
						case 15:
							premio = premio6 * 9 + premio5 * 216 + premio4 * 1260;
							break;
					}	
					
					break;
					
				case 7:
					switch (tamanhoJogo)
					{						
						case 7:
							premio = premio7;
							break;
						case 8:
							premio = premio7 + premio6 * 7;
							break;
						case 9:
							premio = premio7 + premio6 * 14 + premio5 * 21;
							break;
						case 10:
							premio = premio7 + premio6 * 21 + premio5 * 63 + premio4 * 35;
							break;
						case 11:
							premio = premio7 + premio6 * 28 + premio5 * 126 + premio4 * 140;
							break;
						case 12:
							premio = premio7 + premio6 * 35 + premio5 * 210 + premio4 * 350;
							break;
						case 13:
							premio = premio7 + premio6 * 42 + premio5 * 315 + premio4 * 700;
							break;
						case 14:
							premio = premio7 + premio6 * 49 + premio5 * 441 + premio4 * 1225;
							break;
						case 15:
							premio = premio7 + premio6 * 56 + premio5 * 588 + premio4 * 1960;
							break;
					}
					
					break;
			}		
			
			// The month bonus is added whatever the hit count and multiplied by the number of
			// 7-number subsets, C(n,7): e.g. 9 numbers give 36 and 15 give 6435. It needs a
			// positive value under key 8 and getMes equal to qtdeTimes.
			if (mesedesorte > 0 && diadesorte.getMes() != null && diadesorte.getMes() == qtdeTimes)
			{
				switch (tamanhoJogo)
				{
					case 7:
						premio += mesedesorte;
						break;
					case 8:
						premio += mesedesorte * 8;
						break;
					case 9:
						premio += mesedesorte * 36;
						break;
					case 10:
						premio += mesedesorte * 120;
						break;
					case 11:
						premio += mesedesorte * 330;
						break;
					case 12:
						premio += mesedesorte * 792;
						break;					
					case 13:
						premio += mesedesorte * 1716;
						break;
					case 14:
						premio += mesedesorte * 3432;
						break;
					case 15:
						premio += mesedesorte * 6435;
						break;
				}
			}
		}
		else if (concurso instanceof ConcursoLotomania)
		{
			// LOTOMANIA pays fixed tiers for 0 hits or 15 to 20 hits; any other count leaves 0.
			if (tamanhoJogo > Lottery.LOTOMANIA.getMaxBetSize())
				return premio;
						
			ConcursoLotomania lotomania = (ConcursoLotomania) concurso;
			
			if (lotomania.getRat() == null)
				return premio;
			
			if (acertos == 0)
			{
				if (lotomania.getRat().get(0) != null)
					premio = lotomania.getRat().get(0);
			}
			else if (acertos == 15)
			{
				if (lotomania.getRat().get(15) != null)
					premio = lotomania.getRat().get(15);
			}
			else if (acertos == 16)
			{
				if (lotomania.getRat().get(16) != null)
					premio = lotomania.getRat().get(16);
			}
			else if (acertos == 17)
			{
				if (lotomania.getRat().get(17) != null)
					premio = lotomania.getRat().get(17);
			}
			else if (acertos == 18)
			{
				if (lotomania.getRat().get(18) != null)
					premio = lotomania.getRat().get(18);
			}
			else if (acertos == 19)
			{
				if (lotomania.getRat().get(19) != null)
					premio = lotomania.getRat().get(19);
			}
			else if (acertos == 20)
			{
				if (lotomania.getRat().get(20) != null)
					premio = lotomania.getRat().get(20);
			}
		}
		else if (concurso instanceof ConcursoLoteca)
		{
			// LOTECA has no bet-size check; only 13 or 14 hits pay, each as a flat tier.
			ConcursoLoteca loteca = (ConcursoLoteca) concurso;
			
			if (loteca.getRat() == null)
				return premio;
			
			if (acertos == 13)
			{
				if (loteca.getRat().get(13) != null)
					premio = loteca.getRat().get(13);
			}
			else if (acertos == 14)
			{
				if (loteca.getRat().get(14) != null)
					premio = loteca.getRat().get(14);
			}
		}
		else if (concurso instanceof ConcursoLotogol)
		{
			// LOTOGOL has no bet-size check; the flat tier for 3 to 5 hits is multiplied by
			// qtdeTimes, so a qtdeTimes of 0 makes every prize 0.
			ConcursoLotogol lotogol = (ConcursoLotogol) concurso;
			
			if (lotogol.getRat() == null)
				return premio;
			
			if (acertos == 3)
			{
				if (lotogol.getRat().get(3) != null)
					premio = lotogol.getRat().get(3);
			}
			else if (acertos == 4)
			{
				if (lotogol.getRat().get(4) != null)
					premio = lotogol.getRat().get(4);
			}
			else if (acertos == 5)
			{
				if (lotogol.getRat().get(5) != null)
					premio = lotogol.getRat().get(5);
			}
			
			premio *= qtdeTimes;
		}
		else if (concurso instanceof ConcursoDuplasena)
		{
			// DUPLASENA bets of 6 to 15 are priced over 6-number subsets like MEGASENA plus a
			// terno tier; e.g. 7 numbers with 4 hits give quadra * 3 + terno * 4.
			if (tamanhoJogo > Lottery.DUPLASENA.getMaxBetSize())
				return premio;
			
			ConcursoDuplasena duplasena = (ConcursoDuplasena) concurso;
			
			// Both tables must be present, even though each call reads from only one of them.
			if (duplasena.getRat() == null || duplasena.getRat2() == null)
				return premio;
			
			// qtdeTimes 1 picks getRat2 and any other value, including 0, picks getRat; an absent
			// tier reads as 0.
			double terno = qtdeTimes == 1 ? (duplasena.getRat2().get(3) != null ? duplasena.getRat2().get(3) : 0.00) : (duplasena.getRat().get(3) != null ? duplasena.getRat().get(3) : 0.00);
			double quadra = qtdeTimes == 1 ? (duplasena.getRat2().get(4) != null ? duplasena.getRat2().get(4) : 0.00) : (duplasena.getRat().get(4) != null ? duplasena.getRat().get(4) : 0.00);
			double quina = qtdeTimes == 1 ? (duplasena.getRat2().get(5) != null ? duplasena.getRat2().get(5) : 0.00) : (duplasena.getRat().get(5) != null ? duplasena.getRat().get(5) : 0.00);
			double sena = qtdeTimes == 1 ? (duplasena.getRat2().get(6) != null ? duplasena.getRat2().get(6) : 0.00) : (duplasena.getRat().get(6) != null ? duplasena.getRat().get(6) : 0.00);
			
			switch (acertos)
			{
				case 3:
					switch (tamanhoJogo)
					{
						case 6:
							premio = terno;
							break;
						case 7:
							premio = terno * 4;
							break;
						case 8:
							premio = terno * 10;
							break;
						case 9:
							premio = terno * 20;
							break;
						case 10:
							premio = terno * 35;
							break;
						case 11:
							premio = terno * 56;
							break;
						case 12:
							premio = terno * 84;
							break;
						case 13:
							premio = terno * 120;
							break;
						case 14:
							premio = terno * 165;
							break;
						case 15:
							premio = terno * 220;
							break;
					}
					
					break;	
					
				case 4:
					switch (tamanhoJogo)
					{
						case 6:
							premio = quadra;
							break;
						case 7:
							premio = quadra * 3 + terno * 4;
							break;
						case 8:
							premio = quadra * 6 + terno * 16;
							break;
						case 9:
							premio = quadra * 10 + terno * 40;
							break;
						case 10:
							premio = quadra * 15 + terno * 80;
							break;
						case 11:
							premio = quadra * 21 + terno * 140;
							break;
						case 12:
							premio = quadra * 28 + terno * 224;
							break;
						case 13:
							premio = quadra * 36 + terno * 336;
							break;
						case 14:
							premio = quadra * 45 + terno * 480;
							break;
						case 15:
							premio = quadra * 55 + terno * 660;
							break;
					}	
					
					break;	
					
				case 5:
					switch (tamanhoJogo)
					{
						case 6:
							premio = quina;
							break;
						case 7:
							premio = quina * 2 + quadra * 5;
							break;
						case 8:
							premio = quina * 3 + quadra * 15 + terno * 10;
							break;
						case 9:
							premio = quina * 4 + quadra * 30 + terno * 40;
							break;
						case 10:
							premio = quina * 5 + quadra * 50 + terno * 100;
							break;
						case 11:
							premio = quina * 6 + quadra * 75 + terno * 200;
							break;
						case 12:
							premio = quina * 7 + quadra * 105 + terno * 350;
							break;
						case 13:
							premio = quina * 8 + quadra * 140 + terno * 560;
							break;
						case 14:
							premio = quina * 9 + quadra * 180 + terno * 840;
							break;
						case 15:
							premio = quina * 10 + quadra * 225 + terno * 1200;
							break;
					}		
					
					break;
					
				case 6:
					switch (tamanhoJogo)
					{
						case 6:
							premio = sena;
							break;
						case 7:
							premio = sena + quina * 6;
							break;
						case 8:
							premio = sena + quina * 12 + quadra * 15;
							break;
						case 9:
							premio = sena + quina * 18 + quadra * 45 + terno * 20;
							break;
						case 10:
							premio = sena + quina * 24 + quadra * 90 + terno * 80;
							break;
						case 11:
							premio = sena + quina * 30 + quadra * 150 + terno * 200;
							break;
						case 12:
							premio = sena + quina * 36 + quadra * 225 + terno * 400;
							break;
						case 13:
							premio = sena + quina * 42 + quadra * 315 + terno * 700;
							break;
						case 14:
							premio = sena + quina * 48 + quadra * 420 + terno * 1120;
							break;
						case 15:
							premio = sena + quina * 54 + quadra * 540 + terno * 1680;
							break;
					}
					
					break;
					
			}
		}
		
		return premio;
	}
	
	/**
	 * Stores the SKU, null included, under sku_assinante and enables ads only for null; a non-null
	 * SKU, even an empty one, also drops any loaded interstitial so it is not shown.
	 */
	public void setAdsEnabled(String skuAssinante)
	{
		if (skuAssinante != null)
			clearInterstitialAd();
		
		getDbHelper().setConfig("sku_assinante", skuAssinante);
		
		setAdsEnabled(skuAssinante == null);
	}
	
	/**
	 * A non-null mode is saved under night_mode and applied; null reapplies the stored mode, first
	 * saving a default when none exists: MODE_NIGHT_AUTO_BATTERY before Q and
	 * MODE_NIGHT_FOLLOW_SYSTEM from Q on. A stored value that is not an integer makes parseInt
	 * throw.
	 */
	public void applyNightMode(Integer night_mode)
	{	
		if (night_mode != null)
		{
			getDbHelper().setConfig("night_mode", night_mode.toString());
			
			AppCompatDelegate.setDefaultNightMode(night_mode);
		}
		else 
		{
			String nightMode = getDbHelper().getConfig("night_mode");
			
			if (nightMode == null)
			{
				nightMode = Integer.toString(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				
				getDbHelper().setConfig("night_mode", nightMode);
			}
			
			AppCompatDelegate.setDefaultNightMode(Integer.parseInt(nightMode));
		}
	}
	
	/**
	 * Posts the completion notification for an export, always with id 0, so a newer export
	 * notification replaces an older one.
	 */
	public void notifyExportDone(Activity context, Lottery lottery, ExportType exportType, Uri uri, String fileName)
	{		
		String titulo = null;
        String description = "O arquivo " + fileName + " foi gerado com sucesso!";
        int smallIcon = 0;
        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = "Loterias Mobile";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Without the notification service nothing is posted and no error is reported.
        if (notificationManager == null)
            return;

        // A null lottery, as the backup flow passes, uses the generic icon; a lottery not listed
        // leaves the id at 0.
        if (lottery == null)
            smallIcon = R.drawable.ic_toz;
        else if (lottery.equals(Lottery.MEGASENA))
            smallIcon = R.drawable.ic_megasena;
        else if (lottery.equals(Lottery.LOTOFACIL))
            smallIcon = R.drawable.ic_lotofacil;
        else if (lottery.equals(Lottery.QUINA))
            smallIcon = R.drawable.ic_quina;
        else if (lottery.equals(Lottery.LOTOMANIA))
            smallIcon = R.drawable.ic_lotomania;
        else if (lottery.equals(Lottery.TIMEMANIA))
            smallIcon = R.drawable.ic_timemania;
        else if (lottery.equals(Lottery.DUPLASENA))
            smallIcon = R.drawable.ic_duplasena;
        else if (lottery.equals(Lottery.DIADESORTE))
           	smallIcon = R.drawable.ic_diadesorte;
        else if (lottery.equals(Lottery.SUPERSETE))
           	smallIcon = R.drawable.ic_supersete;

        // Channels exist from O on; creating one with an id that already exists does not add a
        // second channel, so this can run on every export.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
	        int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, importance);

            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.YELLOW);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            notificationManager.createNotificationChannel(notificationChannel);
        }
        
        Intent intent = new Intent();

        // VOLANTES opens the file as a PDF and JOGOS as XML, both granting the viewer read access
        // to the URI; BACKUP only sets the title and leaves the intent with no action or data.
        if (exportType.equals(ExportType.VOLANTES))
		{
	        titulo = "Download concluído";

	        intent.setAction(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			intent.setDataAndType(uri, "application/pdf");
		}
		else if (exportType.equals(ExportType.JOGOS))
		{
	        titulo = "Exportação concluída";

	        intent.setAction(Intent.ACTION_VIEW);

			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			intent.setDataAndType(uri, "text/xml");
		}
        else if (exportType.equals(ExportType.BACKUP))
        {
            titulo = "Backup concluído";
        }

		// Request code 0 is shared by every notification built here, and FLAG_IMMUTABLE keeps the
		// receiving app from altering the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(titulo)    
                .setContentText(description)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description));

        builder.setContentIntent(pendingIntent);

        notificationManager.notify(0, builder.build());      
	}
	
	/**
	 * Opens the system picker for creating a document named fileName with the given MIME type; the
	 * chosen URI comes back to the activity's onActivityResult under requestCode.
	 */
	public void createDocument(Activity activity, String fileName, String type, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		intent.setType(type);

		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Does nothing when ads are off or activity is null. Builds an adaptive banner, replaces the
	 * contents of the activity's ad container and requests an ad; any exception is logged and the
	 * screen stays without a banner.
	 */
	public void loadBanner(Activity activity)
	{
		if (getAdsEnabled() && activity != null)
		{
			try
			{
				final AdView adView = new AdView(activity);
		    	adView.setAdUnitId(activity.getString(R.string.ad_unit_id_banner));

                adView.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        // onAdLoaded arrives later, so the activity is checked again; each
                        // supported activity type gets its own refresh call and other types get
                        // none.
                        if (!activity.isFinishing())
                        {
                            if (activity instanceof DordaNoActivity)
                                ((DordaNoActivity)activity).updateAdVisibility();
                            else if (activity instanceof LoteriaFederalActivity)
                                ((LoteriaFederalActivity)activity).refreshAdBanner();
                            else if (activity instanceof LoteriaEsportivaActivity)
                                ((LoteriaEsportivaActivity)activity).refreshAd();
                        }
                    }
                });

		    	adView.setAdSize(getAdSize(activity));

		    	// LoteriaFederalActivity hosts the banner in ad_layout and every other activity in
		    	// adView; a missing container skips loading.
		    	LinearLayout linearLayoutAd = activity.findViewById(activity instanceof LoteriaFederalActivity ? R.id.ad_layout : R.id.adView);

		    	if (linearLayoutAd != null)
		    	{
			    	linearLayoutAd.removeAllViews();
			    	linearLayoutAd.addView(adView);

                    adView.loadAd(new AdRequest.Builder().build());
		    	}
			}
			catch (Exception ex)
			{
				Log.e("LOTERIAS_MOBILE", "Erro ao carregar banner");
			}
		}
	}
	
	/**
	 * Two-step use: a call with no cached ad only starts loading and shows nothing, and a later
	 * call shows the loaded ad if activity is non-null. While a load is pending the field is still
	 * null, so another call starts another load.
	 */
	public void showInterstitial(Activity activity)
	{
		if (getAdsEnabled())
		{
			if (interstitialAd == null)
			{
                InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd)
                    {
                        DordaNoApp.this.interstitialAd = interstitialAd;
                        DordaNoApp.this.interstitialAd.setImmersiveMode(false);

                        // All four full-screen callbacks clear the cached ad, so each loaded ad is
                        // shown at most once and the next call loads a new one.
                        DordaNoApp.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdImpression()
                            {
                                clearInterstitialAd();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                clearInterstitialAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError e)
                            {
                                clearInterstitialAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                clearInterstitialAd();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        // A failed load clears the field so the next call tries again.
                        clearInterstitialAd();
                    }
                });
			}
            else if (activity != null)
            {
                interstitialAd.show(activity);
            }
		}
	}
	
	public void clearInterstitialAd()
	{
		interstitialAd = null;
	}

	/**
	 * Expects the AdView that loadBanner inserts as the first child; visible shows the container
	 * and resumes the ad, otherwise it is hidden and paused. A null or empty layout is ignored.
	 */
	public void setBannerVisible(LinearLayout linearLayout, boolean visible)
	{
		if (linearLayout != null && linearLayout.getChildCount() > 0)
		{	
			AdView adView = (AdView)linearLayout.getChildAt(0);

			if (adView != null)
			{
				if (visible)
				{
					linearLayout.setVisibility(View.VISIBLE);

					adView.resume();
				}
				else
				{
					linearLayout.setVisibility(View.GONE);

					adView.pause();
				}
			}
		}
	}
	
	/**
	 * Converts the screen width to dp for the anchored adaptive banner, e.g. 1080 px at density
	 * 2.75 gives 392 dp after the cast drops the .7.
	 */
	public AdSize getAdSize(Activity activity)
	{
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		
		int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * mkdir creates only the last path segment, so the parent must already exist; appDirectory
	 * must be non-null.
	 */
	public void ensureDirectory()
	{
		if (!appDirectory.exists())
			appDirectory.mkdir();
	}

	/**
	 * Builds, once, a TLS context whose trust store holds only the X.509 certificate from the raw
	 * resource named app, so connections using it accept only servers chaining to that
	 * certificate. It also installs PlatformHostnameVerifier as the default verifier for every
	 * HttpsURLConnection in the process. If any step throws, sslContext stays null, the method
	 * returns null and the next call starts over.
	 */
	public SSLContext getSslContext()
	{
		if (sslContext == null)
		{
			try
			{
				HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());

				// getIdentifier returns 0 when the resource is absent, and opening id 0 throws,
				// which ends in the null result.
				int resId = getResources().getIdentifier("app", "raw", getPackageName());

				InputStream caInput = getResources().openRawResource(resId);
				Certificate ca;
				try
				{
					ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
				}
				finally
				{
					caInput.close();
				}

				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);

				// Loading with null creates an empty store, so the bundled certificate is its only
				// entry.
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);

				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(keyStore);

				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
			}
			catch (Exception ex)
			{
			}
		}

		return sslContext;
	}

	/**
	 * The stream is opened on the calling thread first, so a URI that cannot be opened ends with a
	 * toast and no dialog. The non-cancelable dialog is dismissed only by BackupExportResultTask,
	 * which BackupExportTask posts when it finishes.
	 */
	public void exportBackup(ConcursosActivity context, String uri, String fileName)
	{
		Uri escolhido = Uri.parse(uri);
		OutputStream os = openOutputStream(context, escolhido);

		if (os == null)
			return;

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Exportando Backup...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.show();

        // A fresh single-thread executor per export runs the task off the UI thread.
        ExecutorService services = Executors.newSingleThreadExecutor();
        services.execute(new BackupExportTask(this, os, context, dialog, escolhido, fileName));
	}

	/**
	 * Opens the document in w mode; a FileNotFoundException is logged, shown as a toast and turned
	 * into null, which callers must check.
	 */
	public OutputStream openOutputStream(Activity context, Uri escolhido)
	{
		try
		{
			return context.getContentResolver().openOutputStream(escolhido, "w");
		}
		catch (FileNotFoundException ex)
		{
			String msg = ex.getMessage() != null ? ex.getMessage() : "Erro ao criar arquivo";

			Log.e("LOTERIAS_MOBILE", msg);

			Toast.makeText(context, "Não foi possível criar o arquivo", Toast.LENGTH_LONG).show();
		}

		return null;
	}

	/**
	 * Replaces the four backup tables with the contents of a Base64-encoded JSON backup on a
	 * background thread behind a non-cancelable dialog, then reports with a toast and recreates
	 * the activity on success.
	 */
	public void importBackup(ConcursosActivity context, String uri)
	{
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("Importando Backup...");
		dialog.setIndeterminate(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		dialog.show();

		//ordem: jogos, jogosConcursos, boloes, configuracoes

		ExecutorService services = Executors.newSingleThreadExecutor();
		services.execute(new Runnable()
		{
			@Override
			public void run()
			{
				String notificacao = null;
				AssetFileDescriptor descriptor = null;
				JsonReader jsonReader = null;

				try
				{
					descriptor = getContentResolver().openAssetFileDescriptor(Uri.parse(uri), "r");

					// A null descriptor becomes a ServiceException, whose message is shown to the
					// user unchanged.
					if (descriptor == null)
						throw new ServiceException("Não foi possível ler o arquivo de backup");

                    Gson gson = new Gson();

                    InputStream is = descriptor.createInputStream();
					// Reads through the same layers the export writes, in reverse: Base64
					// decoding, then UTF-8 text, then JSON.
					Base64InputStream bis = new Base64InputStream(is, Base64.DEFAULT);
					InputStreamReader rd = new InputStreamReader(bis, "UTF-8");
					jsonReader = new JsonReader(rd);

					long inicio = new Date().getTime();

					SQLiteDatabase db = getDbHelper().getDatabase();

					// All rows are deleted inside the transaction before anything is read, so a
					// parse or insert exception rolls the deletions back and leaves the old data
					// in place.
					db.beginTransaction();

					db.delete("jogo", null, null);
					db.delete("jogo_concurso", null, null);
					db.delete("bolao", null, null);
					db.delete("loterias_config", null, null);

					jsonReader.beginObject();

					// Arrays are handled by name in whatever order the file lists them; each
					// element is parsed by Gson straight from the reader and inserted row by row.
					while (jsonReader.hasNext())
					{
						String name = jsonReader.nextName();

						jsonReader.beginArray();

						while (jsonReader.hasNext())
						{
							if (name.equals("jogos"))
							{
								BackupJogo jogo = gson.fromJson(jsonReader, BackupJogo.class);

								ContentValues values = new ContentValues();

								// Keeping the original _id lets jc_id_jogo and id_bolao values
								// from the same file refer to the restored rows.
								values.put("_id", jogo.getId());
								values.put("loteria", jogo.getLoteria());
								values.put("dezenas", jogo.getDezenas());
								values.put("nome", jogo.getNome());
								values.put("data_criacao", jogo.getDataCriacao());
								values.put("time_coracao", jogo.getTimeCoracao());
								values.put("id_bolao", jogo.getIdBolao());
								values.put("fracao", jogo.getFracao());
								values.put("recorrente", jogo.getRecorrente());

								// A failed insert returns -1 instead of throwing, so that row is
								// dropped while the import still reports success.
								db.insert("jogo", null, values);
							}
							else if (name.equals("jogosConcursos"))
							{
								BackupJogoConcurso jogoConcurso = gson.fromJson(jsonReader, BackupJogoConcurso.class);

								ContentValues values = new ContentValues();

								values.put("jc_id_jogo", jogoConcurso.getIdJogo());
								values.put("jc_id_concurso", jogoConcurso.getNumeroConcurso());
								values.put("jc_concurso_inicio", jogoConcurso.getInicioConcurso());
								values.put("jc_concurso_fim", jogoConcurso.getFimConcurso());
								values.put("jc_valor", jogoConcurso.getValor());
								values.put("jc_data_associacao", jogoConcurso.getDataAssociacao());
								values.put("jc_notificado", jogoConcurso.getNotificado());
								values.put("jc_renovado", jogoConcurso.getRenovado());
								values.put("jc_acertos", jogoConcurso.getAcertos());

								db.insert("jogo_concurso", null, values);
							}
							else if (name.equals("boloes"))
							{
								BackupBolao bolao = gson.fromJson(jsonReader, BackupBolao.class);

								ContentValues values = new ContentValues();

								values.put("_id", bolao.getId());
								values.put("nome", bolao.getNome());
								values.put("data_criacao", bolao.getDataCriacao());
								values.put("cota", bolao.getCota());
								values.put("loteria", bolao.getLoteria());

								db.insert("bolao", null, values);
							}
							else if (name.equals("configuracoes"))
							{
								BackupConfiguracoes configuracoes = gson.fromJson(jsonReader, BackupConfiguracoes.class);

								ContentValues values = new ContentValues();

								values.put("chave", configuracoes.getChave());
								values.put("valor", configuracoes.getValor());

								db.insert("loterias_config", null, values);
							}
						}

						jsonReader.endArray();
					}

					jsonReader.endObject();

					// Marking success before endTransaction commits the deletions and inserts
					// together.
					db.setTransactionSuccessful();
					db.endTransaction();

					long fim = new Date().getTime();
					long diferenca = fim - inicio;

					// Same full 2000 ms sleep as the export when the work took under 2 s.
					if (diferenca < 2000)
						Thread.sleep(2000);

					notificacao = "Backup importado com sucesso!";
				}
				catch (Exception ex)
				{
					Log.e("LOTERIAS_MOBILE", ex.getMessage() != null ? ex.getMessage() : "Erro");

					// Ends an open transaction without marking it successful, which rolls back the
					// deletes and inserts.
					if (getDbHelper().getDatabase().inTransaction())
						getDbHelper().getDatabase().endTransaction();

					// ServiceException messages reach the user unchanged; any other failure shows
					// a generic message.
					notificacao = ex instanceof ServiceException ? ex.getMessage() : "Não foi possível importar o Backup";
				}
				finally
				{
					IOUtils.closeQuietly(jsonReader, descriptor);
				}

				// When the activity is gone the dialog is not dismissed and no message is shown.
				if (context != null && !context.isFinishing())
				{
					final String notification = notificacao;

					context.runOnUiThread(new Runnable() {

						@Override
						public void run()
						{
							dialog.dismiss();

							Toast.makeText(context, notification, Toast.LENGTH_LONG).show();

							// Success is recognised by the word sucesso in the message, so
							// changing that text would stop the activity from being recreated with
							// the restored data.
							if (notification.contains("sucesso"))
								context.recreate();
						}
					});
				}
			}
		});
	}

	/**
	 * Maps each lottery code to its stored config, falling back to the code itself when the value
	 * is missing or blank. force rebuilds the cache from the database; otherwise the first map
	 * built is reused.
	 */
	public Map<String, String> loadGameSettings(boolean force)
	{
		if (gameSettings == null || force)
		{
			gameSettings = new HashMap<>();

			for (Lottery lottery : Lottery.values())
			{
				String config = getDbHelper().getConfig(lottery.getCode());

				if (config == null || config.trim().isEmpty())
					config = lottery.getCode();

				gameSettings.put(lottery.getCode(), config);
			}
		}
		
		return gameSettings;
	}

	/**
	 * onCreate treats a null or empty result as no subscription and turns ads on.
	 */
	public String getSubscriptionSku()
	{
		return getDbHelper().getConfig("sku_assinante");
	}
}
