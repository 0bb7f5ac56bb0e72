/*
 * Enumerates the supported games with fixed per-game settings and computes a prize from a per-game
 * payout table. Each constant stores its constructor arguments in fields read by getters, and
 * keeps a SparseArray keyed by the hit_count passed to getPrize. getPrize fetches that table
 * through buildPayouts, looks up the base value and scales it by a factor chosen from the concurso
 * number, with -1 taking the newest factor. getMatchThreshold is a separate per-constant lookup
 * that does not touch the table.
 */
package br.com.dordano.game;

import android.util.SparseArray;

import br.com.dordano.R;

/**
 * Each constant passes, in order, its code, pool size, index, numbers per bet, maximum bet size,
 * teimosinha array, theme and icon. Every index shown equals the declaration position, 0 to 10.
 */
public enum Lottery {

    MEGASENA("MS", 60, 0, 6, 15, R.array.spinner_ms_loterias, R.style.lottery_megasena, R.drawable.ic_0_0),
    LOTOFACIL("LF", 25, 1, 15, 20, R.array.spinner_lf_loterias, R.style.lottery_lotofacil, R.drawable.ic_1_1),
    QUINA("QN", 80, 2, 5, 15, R.array.spinner_qn_loterias, R.style.lottery_quina, R.drawable.ic_2_2),
    LOTOMANIA("LM", 100, 3, 50, 50, R.array.spinner_lm_loterias, R.style.lottery_lotomania, R.drawable.ic_3_3),
    TIMEMANIA("TM", 80, 4, 10, 10, R.array.spinner_tm_loterias, R.style.lottery_timemania, R.drawable.ic_4_4),
    DUPLASENA("DS", 50, 5, 6, 15, R.array.spinner_ds_loterias, R.style.lottery_duplasena, R.drawable.ic_5_5),
    DIADESORTE("DI", 31, 6, 7, 15, R.array.spinner_di_loterias, R.style.lottery_diadesorte, R.drawable.ic_6_6),
    SUPERSETE("SS", 70, 7, 7, 21, R.array.spinner_ss_loterias, R.style.lottery_supersete, R.drawable.ic_7_7),
    FEDERAL("FD", 10, 8, 1, 1, 0, R.style.lottery_federal, R.drawable.ic_8_8),
    LOTECA("LC", 14, 9, 14, 14, 0, R.style.lottery_loteca, R.drawable.ic_9_9),
    LOTOGOL("LG", 5, 10, 5, 5, 0, R.style.lottery_lotogol, R.drawable.ic_10_10);

    private String code;
    private int poolSize;
    private int index;
    private int numbersPerBet;
    private int maxBetSize;
    /**
     * Despite its name, it receives the R.array spinner resource that getLayoutRes returns;
     * FEDERAL, LOTECA and LOTOGOL pass 0, which is not a valid resource id.
     */
    private int layoutRes;
    /**
     * Receives the R.style theme resource, which getLabelRes returns.
     */
    private int labelRes;
    private int iconRes;

    /**
     * Per-constant map from key to base payout; created by the constructor's buildPayouts call and
     * filled by later calls.
     */
    private SparseArray<Double> payouts;

    Lottery(String shortname, int poolSize, int index, int numbersPerBet, int maxBetSize, int layoutRes, int labelRes, int icon) {
        this.code = shortname;
        this.poolSize = poolSize;
        this.index = index;
        this.numbersPerBet = numbersPerBet;
        this.maxBetSize = maxBetSize;
        this.layoutRes = layoutRes;
        this.labelRes = labelRes;
        this.iconRes = icon;

        // While a constant is being constructed, its own static field is not yet assigned, so no
        // equals branch in buildPayouts matches here. This call only creates the empty table; the
        // entries are added on the first getPrize call.
        buildPayouts();
    }

    /**
     * Puts this constant's entries and returns the table. Repeated calls re-put identical values,
     * so the contents do not change after the first filling; FEDERAL matches no branch and keeps
     * an empty table.
     */
    private SparseArray<Double> buildPayouts() {
        if (payouts == null) payouts = new SparseArray<>();

        // Each value is 2 × C(k, 6), the binomial coefficient of key k: key 8 gives 2 × 28 = 56.
        if (equals(MEGASENA)) {
            payouts.put(6, 2d);
            payouts.put(7, 14d);
            payouts.put(8, 56d);
            payouts.put(9, 168d);
            payouts.put(10, 420d);
            payouts.put(11, 924d);
            payouts.put(12, 1848d);
            payouts.put(13, 3432d);
            payouts.put(14, 6006d);
            payouts.put(15, 10010d);
        } else if (equals(LOTOFACIL)) {
            // Values are 1.25 × C(k, 15): key 17 gives 1.25 × 136 = 170.
            payouts.put(15, 1.25d);
            payouts.put(16, 20d);
            payouts.put(17, 170d);
            payouts.put(18, 1020d);
            payouts.put(19, 4845d);
            payouts.put(20, 19380d);
        } else if (equals(QUINA)) {
            // Values are 1.5 × C(k, 5): key 7 gives 1.5 × 21 = 31.5.
            payouts.put(5, 1.5d);
            payouts.put(6, 9d);
            payouts.put(7, 31.5d);
            payouts.put(8, 84d);
            payouts.put(9, 189d);
            payouts.put(10, 378d);
            payouts.put(11, 693d);
            payouts.put(12, 1188d);
            payouts.put(13, 1930.5d);
            payouts.put(14, 3003d);
            payouts.put(15, 4504.5d);
        } else if (equals(LOTOMANIA)) {
            // Lotomania and Timemania each have a single key, 50 and 10 respectively.
            payouts.put(50, 1.5d);
        } else if (equals(TIMEMANIA)) {
            payouts.put(10, 2d);
        } else if (equals(DUPLASENA)) {
            // Values are C(k, 6) with no factor: key 9 gives 84.
            payouts.put(6, 1d);
            payouts.put(7, 7d);
            payouts.put(8, 28d);
            payouts.put(9, 84d);
            payouts.put(10, 210d);
            payouts.put(11, 462d);
            payouts.put(12, 924d);
            payouts.put(13, 1716d);
            payouts.put(14, 3003d);
            payouts.put(15, 5005d);
        } else if (equals(DIADESORTE)) {
            // Values are 2 × C(k, 7): key 9 gives 2 × 36 = 72.
            payouts.put(7, 2d);
            payouts.put(8, 16d);
            payouts.put(9, 72d);
            payouts.put(10, 240d);
            payouts.put(11, 660d);
            payouts.put(12, 1584d);
            payouts.put(13, 3432d);
            payouts.put(14, 6864d);
            payouts.put(15, 12870d);
        } else if (equals(LOTECA)) {
            // Each value is 2 to the power of the key's tens digit times 3 to the power of its
            // units digit: key 32 gives 8 × 9 = 72, and key 6 gives 729. Keys absent here, such as
            // 19 or 63, get 0 from getPrize.
            payouts.put(10, 2d);
            payouts.put(20, 4d);
            payouts.put(30, 8d);
            payouts.put(40, 16d);
            payouts.put(50, 32d);
            payouts.put(60, 64d);
            payouts.put(70, 128d);
            payouts.put(80, 256d);
            payouts.put(90, 512d);

            payouts.put(1, 3d);
            payouts.put(11, 6d);
            payouts.put(21, 12d);
            payouts.put(31, 24d);
            payouts.put(41, 48d);
            payouts.put(51, 96d);
            payouts.put(61, 192d);
            payouts.put(71, 384d);
            payouts.put(81, 768d);

            payouts.put(2, 9d);
            payouts.put(12, 18d);
            payouts.put(22, 36d);
            payouts.put(32, 72d);
            payouts.put(42, 144d);
            payouts.put(52, 288d);
            payouts.put(62, 576d);

            payouts.put(3, 27d);
            payouts.put(13, 54d);
            payouts.put(23, 108d);
            payouts.put(33, 216d);
            payouts.put(43, 432d);
            payouts.put(53, 864d);

            payouts.put(4, 81d);
            payouts.put(14, 162d);
            payouts.put(24, 324d);
            payouts.put(34, 648d);

            payouts.put(5, 243d);
            payouts.put(15, 486d);

            payouts.put(6, 729d);
        } else if (equals(LOTOGOL)) {
            // Only keys 1, 2 and 4 exist, so any other key, such as 3, gets 0 from getPrize.
            payouts.put(1, 1d);
            payouts.put(2, 2d);
            payouts.put(4, 4d);
        } else if (equals(SUPERSETE)) {
            // Values double from 2.5 at key 7 up to 320 at key 14, then grow by a factor of 1.5
            // per step: 480 at key 15.
            payouts.put(7, 2.5d);
            payouts.put(8, 5d);
            payouts.put(9, 10d);
            payouts.put(10, 20d);
            payouts.put(11, 40d);
            payouts.put(12, 80d);
            payouts.put(13, 160d);
            payouts.put(14, 320d);
            payouts.put(15, 480d);
            payouts.put(16, 720d);
            payouts.put(17, 1080d);
            payouts.put(18, 1620d);
            payouts.put(19, 2430d);
            payouts.put(20, 3645d);
            payouts.put(21, 5467.5d);
        }

        return payouts;
    }

    public String getCode() {
        return code;
    }

    public int getIndex() {
        return index;
    }

    public int getMaxBetSize() {
        return maxBetSize;
    }

    public int getNumbersPerBet() {
        return numbersPerBet;
    }

    public int getLayoutRes() {

        return layoutRes;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Fixed per-constant value, independent of the payout table; FEDERAL falls through to 0.
     */
    public int getMatchThreshold() {
        if (equals(MEGASENA)) {
            return 4;
        } else if (equals(LOTOFACIL)) {
            return 11;
        } else if (equals(QUINA)) {
            return 2;
        } else if (equals(LOTOMANIA)) {
            return 15;
        } else if (equals(TIMEMANIA)) {
            return 3;
        } else if (equals(DUPLASENA)) {
            return 3;
        } else if (equals(DIADESORTE)) {
            return 4;
        } else if (equals(SUPERSETE)) {
            return 3;
        } else if (equals(LOTECA)) {
            return 13;
        } else if (equals(LOTOGOL)) {
            return 3;
        }

        return 0;
    }

    /**
     * Returns 0 when the table has no entry for hit_count. Otherwise it takes the base value times
     * the factor of the first concurso range reached, testing the highest threshold first. For
     * MEGASENA with hit_count 6, concurso 2206 or -1 gives 2 × 2.25 = 4.5, while 1700 gives 2 ×
     * 1.25 = 2.5.
     */
    public Double getPrize(int hit_count, long concurso) {
        Double prize = 0d;

        // FEDERAL's table is empty, so it always gets 0 here.
        if (buildPayouts().get(hit_count) == null) return prize;

        if (this.equals(MEGASENA)) {
            if (concurso >= 2206 || concurso == -1) {
                prize = buildPayouts().get(hit_count) * 2.25;
            } else if (concurso >= 1708) {
                prize = buildPayouts().get(hit_count) * 1.75;
            } else if (concurso >= 1599) {
                prize = buildPayouts().get(hit_count) * 1.25;
            } else {
                prize = buildPayouts().get(hit_count);
            }

            return prize;
        } else if (this.equals(LOTOFACIL)) {
            // Key 15 gives 1.25 × 2 = 2.5 from concurso 1888, or 1.25 × 1.2 = 1.5 at 1100.
            if (concurso >= 1888 || concurso == -1) {
                prize = buildPayouts().get(hit_count) * 2d;
            } else if (concurso >= 1213) {
                prize = buildPayouts().get(hit_count) * 1.6d;
            } else if (concurso >= 1053) {
                prize = buildPayouts().get(hit_count) * 1.2d;
            } else {
                prize = buildPayouts().get(hit_count);
            }

            return prize;
        } else if (this.equals(QUINA)) {
            if (concurso >= 5118 || concurso == -1) {
                // Multiplies before dividing, in double arithmetic: key 5 gives 1.5 × 4 / 3 = 2.0.
                prize = (buildPayouts().get(hit_count) * 4) / (double) 3;
            } else if (concurso >= 4085) {
                prize = buildPayouts().get(hit_count);
            } else if (concurso >= 3796) {
                // In this range the table value is ignored: 5 gives 1.5, 6 gives 7.5, and every
                // other key in the table, 7 to 15, gives 20.
                switch (hit_count) {
                    case 5:
                        prize = 1.5d;
                        break;
                    case 6:
                        prize = 7.5d;
                        break;
                    default:
                        prize = 20d;
                        break;
                }
            } else {
                // Only keys 5, 6 and 7 set a value here; keys 8 to 15 keep the initial 0.
                switch (hit_count) {
                    case 5:
                        prize = 0.75d;
                        break;
                    case 6:
                        prize = 3d;
                        break;
                    case 7:
                        prize = 7.5d;
                        break;
                }
            }

            return prize;
        } else if (this.equals(LOTOMANIA)) {
            if (concurso >= 2020 || concurso == -1) {
                // Key 50 gives 1.5 × 5 / 3 = 2.5 from concurso 2020.
                prize = (buildPayouts().get(hit_count) * 5) / (double) 3;
            } else {
                prize = buildPayouts().get(hit_count);
            }
        } else if (this.equals(TIMEMANIA)) {
            if (concurso >= 1404 || concurso == -1) {
                // Key 10 gives 2 × 1.5 = 3.0 from concurso 1404.
                prize = buildPayouts().get(hit_count) * 1.5;
            } else {
                prize = buildPayouts().get(hit_count);
            }
        } else if (this.equals(DUPLASENA)) {
            if (concurso >= 2009 || concurso == -1) {
                // Key 6 gives 1 × 2.5 = 2.5 from concurso 2009, or 2.0 from 1388 to 2008.
                prize = buildPayouts().get(hit_count) * 2.5;
            } else if (concurso >= 1388) {
                prize = buildPayouts().get(hit_count) * 2d;
            } else {
                prize = buildPayouts().get(hit_count);
            }

            return prize;
        } else if (this.equals(DIADESORTE)) {
            // No concurso-dependent factor: the table value is used as is, so key 8 gives 16.
            prize = buildPayouts().get(hit_count);
        } else if (this.equals(LOTECA)) {
            if (concurso >= 877 || concurso == -1) {
                // Key 32 gives 72 × 1.5 = 108 from concurso 877.
                prize = buildPayouts().get(hit_count) * 1.5;
            } else {
                prize = buildPayouts().get(hit_count);
            }

            return prize;
        } else if (this.equals(LOTOGOL)) {
            if (concurso >= 1055 || concurso == -1) {
                // Key 4 gives 4 × 1.5 = 6.0 from concurso 1055.
                prize = buildPayouts().get(hit_count) * 1.5;
            } else {
                prize = buildPayouts().get(hit_count);
            }

            return prize;
        } else if (equals(SUPERSETE)) {
            // As with DIADESORTE, there is no factor: key 21 gives 5467.5.
            prize = buildPayouts().get(hit_count);
        }

        // Reached by the Lotomania, Timemania, Dia de Sorte and Super Sete branches, which do not
        // return inside their blocks.
        return new Double(prize);
    }
}
