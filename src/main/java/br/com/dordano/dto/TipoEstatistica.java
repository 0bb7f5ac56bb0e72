/*
 * Enumerates statistic kinds, each with a longer description and a shorter label. getOpcoes picks
 * the kinds for a lottery, getOpcoesCharsequence turns that list into texts at matching positions,
 * and getTipoPeloIndice maps a chosen position back, so both calls must receive the same list.
 * getOrderBy builds independent sort clauses.
 */
package br.com.dordano.dto;

import br.com.dordano.activities.EstatisticasLoader;
import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum TipoEstatistica {

    ATRASOS_OCORRENCIAS("Atrasos e Ocorrências", "Atrasos e Ocorrências"),
    LINHAS("Linhas", "Linha"),
    COLUNAS("Colunas", "Coluna"),
    PARES("Números Pares", "Pares"),
    IMPARES("Números Ímpares", "Ímpares"),
    PRIMOS("Números Primos", "Primos"),
    FIBONACCI("Números de Fibonacci", "Fibonaccis"),
    REPETICOES("Repetições do Concurso Anterior", "Repetições"),
    SEQUENCIAS("Números em Sequência", "Sequências"),
    SOMAS("Soma das Dezenas", "Somas"),
    CICLOS("Ciclos dos Concursos", "Ciclo");

    private final String descricao;
    private final String label;

    TipoEstatistica(String descricao, String label) {
        this.descricao = descricao;
        this.label = label;
    }

    /**
     * Returns a new mutable list of all constants in declaration order; for Lottery.SUPERSETE,
     * COLUNAS is removed, which leaves ten entries and shifts every later index down by one.
     */
    public static List<TipoEstatistica> getOpcoes(Lottery lottery) {
        List<TipoEstatistica> opcoes = new ArrayList<>(Arrays.asList(TipoEstatistica.values()));
        if (lottery.equals(Lottery.SUPERSETE)) {
            opcoes.remove(COLUNAS);
        }
        return opcoes;
    }

    /**
     * Index i of the array holds the description of opcoes.get(i), so positions stay aligned for
     * getTipoPeloIndice.
     */
    public static CharSequence[] getOpcoesCharsequence(List<TipoEstatistica> opcoes) {
        CharSequence[] opcoesCharsequence = new CharSequence[opcoes.size()];
        for (int i = 0; i < opcoes.size(); i++) {
            opcoesCharsequence[i] = opcoes.get(i).getDescricao();
        }
        return opcoesCharsequence;
    }

    /**
     * Builds an order-by fragment: DEZENAS sorts on dezena, ATRASOS on valor with the prefix e2.,
     * and anything else on valor with e1.; the prefixes appear only when prefixInProjection is
     * true. Example: ATRASOS, descending, prefixed gives "e2.valor desc".
     */
    public static String getOrderBy(EstatisticasLoader.SortField sortField, boolean ascending, boolean prefixInProjection) {
        if (sortField.equals(EstatisticasLoader.SortField.DEZENAS)) {
            if (ascending) {
                return (prefixInProjection ? "e1." : "") + "dezena" + " asc";
            } else {
                return (prefixInProjection ? "e1." : "") + "dezena" + " desc";
            }
        }

        if (sortField.equals(EstatisticasLoader.SortField.ATRASOS)) {
            if (ascending) {
                return (prefixInProjection ? "e2." : "") + "valor" + " asc";
            } else {
                return (prefixInProjection ? "e2." : "") + "valor" + " desc";
            }
        }

        if (ascending) {
            return (prefixInProjection ? "e1." : "") + "valor" + " asc";
        } else {
            return (prefixInProjection ? "e1." : "") + "valor" + " desc";
        }
    }

    /**
     * Same as tipos.get(indice) for valid indices, but it returns null instead of throwing when
     * indice is negative or not less than tipos.size().
     */
    public static TipoEstatistica getTipoPeloIndice(List<TipoEstatistica> tipos, int indice) {
        for (int i = 0; i < tipos.size(); i++) {
            if (i == indice) {
                return tipos.get(i);
            }
        }
        return null;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getLabel() {
        return label;
    }
}
