package br.com.dordano.groups;

/**
 * Figures chosen, not found in the code: 2 to 5 groups because BetBuilder has badges grupo_1 to
 * grupo_5 only; the per-group cap is the smallest c with c^groups >= 1000, the game count cap of
 * BetBuilder.showGroupDialog, and CombinationTask samples as many combinations per group, so the
 * cartesian product it draws from holds every game count the slider offers.
 */
public enum GameModality {
    DOIS_GRUPOS(2, 32),
    TRES_GRUPOS(3, 10),
    QUATRO_GRUPOS(4, 6),
    CINCO_GRUPOS(5, 4);

    private int grupos;
    private int combinacoes;

    GameModality(int grupos, int combinacoes) {
        this.grupos = grupos;
        this.combinacoes = combinacoes;
    }

    public static GameModality forGroupCount(int grupos) {
        return fromColumns(grupos);
    }

    public static GameModality fromColumns(int colunas) {
        for (GameModality modalidade : values()) {
            if (modalidade.grupos == colunas) {
                return modalidade;
            }
        }
        return null;
    }

    public int getMaxCombinations() {
        return combinacoes;
    }

    public int getSampleSize() {
        return combinacoes;
    }
}
