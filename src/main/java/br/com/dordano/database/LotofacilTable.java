/*
 * Defines lotofacil_concurso, with one row per contest, and its column array. Each row holds
 * winner and rateio pairs for 15 down to 11, followed by valor_acumulado, acumulado_independencia,
 * prox_concurso_0 and acumulado_concurso_0. GameSchema.columnsFor returns this array for
 * Lottery.LOTOFACIL, and tableNameFor names the same table.
 */
package br.com.dordano.database;

public class LotofacilTable extends GameSchema {

    /**
     * Same names in the same order as createTableSql, from numero_concurso through mensagem, so
     * the array used as a projection lines up with the table's declaration order.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogo_original", "ganhadores_15", "rateio_15", "ganhadores_14", "rateio_14", "ganhadores_13", "rateio_13", "ganhadores_12", "rateio_12", "ganhadores_11", "rateio_11", "valor_acumulado", "acumulado_independencia", "prox_concurso_0", "acumulado_concurso_0", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * jogo_original and the date and place columns are text, while every count and amount is
     * numeric; a second insert with an existing numero_concurso violates the primary key.
     */
    public static String createTableSql() {
        return "create table lotofacil_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogo_original text, " +
                "ganhadores_15 numeric, " +
                "rateio_15 numeric, " +
                "ganhadores_14 numeric, " +
                "rateio_14 numeric, " +
                "ganhadores_13 numeric, " +
                "rateio_13 numeric, " +
                "ganhadores_12 numeric, " +
                "rateio_12 numeric, " +
                "ganhadores_11 numeric, " +
                "rateio_11 numeric, " +
                "valor_acumulado numeric, " +
                "acumulado_independencia numeric, " +
                "prox_concurso_0 numeric, " +
                "acumulado_concurso_0 numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
