/*
 * Defines supersete_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.SUPERSETE. Each contest row holds the draw as jogo_original text, winner and rateio
 * pairs from 7 down to 3, and the shared accumulated, estimate, place, revenue and message
 * columns.
 */
package br.com.dordano.database;

public class SuperSeteTable extends GameSchema {
    /**
     * Matches createTableSql column for column and in order.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogo_original", "ganhadores_7", "rateio_7", "ganhadores_6", "rateio_6", "ganhadores_5", "rateio_5", "ganhadores_4", "rateio_4", "ganhadores_3", "rateio_3", "valor_acumulado", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * A plain insert that repeats a numero_concurso fails on the primary key.
     */
    public static String createTableSql() {
        return "create table supersete_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogo_original text, " +
                "ganhadores_7 numeric, " +
                "rateio_7 numeric, " +
                "ganhadores_6 numeric, " +
                "rateio_6 numeric, " +
                "ganhadores_5 numeric, " +
                "rateio_5 numeric, " +
                "ganhadores_4 numeric, " +
                "rateio_4 numeric, " +
                "ganhadores_3 numeric, " +
                "rateio_3 numeric, " +
                "valor_acumulado numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
