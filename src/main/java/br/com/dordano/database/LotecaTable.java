/*
 * Defines loteca_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.LOTECA. Instead of jogo_original, it stores jogos and programacao as text. It has winner
 * and rateio pairs only for 14 and 13.
 */
package br.com.dordano.database;

public class LotecaTable extends GameSchema {

    /**
     * Mirrors createTableSql name for name and in order, ending in mensagem, so the two must be
     * edited together.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogos", "ganhadores_14", "rateio_14", "ganhadores_13", "rateio_13", "programacao", "valor_acumulado", "num_prox_conc_0_5", "zero_ou_cinco", "acumulado_0_5", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * numero_concurso is the primary key, so each contest appears once, and an insert that repeats
     * a contest number fails.
     */
    public static String createTableSql() {
        return "create table loteca_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogos text, " +
                "ganhadores_14 numeric, " +
                "rateio_14 numeric, " +
                "ganhadores_13 numeric, " +
                "rateio_13 numeric, " +
                "programacao text, " +
                "valor_acumulado numeric, " +
                "num_prox_conc_0_5 numeric, " +
                "zero_ou_cinco numeric, " +
                "acumulado_0_5 numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
