/*
 * Defines lotogol_concurso and its column array. Like loteca, it stores jogos and programacao as
 * text rather than jogo_original, with winner and rateio pairs for 5, 4 and 3.
 */
package br.com.dordano.database;

public class LotogolTable extends GameSchema {

    /**
     * Mirrors createTableSql name for name and in order; GameSchema.columnsFor returns this array
     * for Lottery.LOTOGOL.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogos", "ganhadores_5", "rateio_5", "ganhadores_4", "rateio_4", "ganhadores_3", "rateio_3", "programacao", "valor_acumulado", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * numero_concurso as primary key keeps one row per contest.
     */
    public static String createTableSql() {
        return "create table lotogol_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogos text, " +
                "ganhadores_5 numeric, " +
                "rateio_5 numeric, " +
                "ganhadores_4 numeric, " +
                "rateio_4 numeric, " +
                "ganhadores_3 numeric, " +
                "rateio_3 numeric, " +
                "programacao text, " +
                "valor_acumulado numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
