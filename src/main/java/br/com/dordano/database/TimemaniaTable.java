/*
 * Defines timemania_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.TIMEMANIA. Besides jogo_original, each row stores time_coracao as a number with
 * descricao_time_coracao as text beside it. It holds winner and rateio pairs from 7 down to 3 plus
 * a time_coracao pair, and the num_prox_conc_0_5, zero_ou_cinco and acumulado_0_5 group.
 */
package br.com.dordano.database;

public class TimemaniaTable extends GameSchema {

    /**
     * The order follows createTableSql exactly, with the time_coracao pair after the 3 pair; both
     * lists must be edited together.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogo_original", "time_coracao", "descricao_time_coracao", "ganhadores_7", "rateio_7", "ganhadores_6", "rateio_6", "ganhadores_5", "rateio_5", "ganhadores_4", "rateio_4", "ganhadores_3", "rateio_3", "ganhadores_time_coracao", "rateio_time_coracao", "valor_acumulado", "num_prox_conc_0_5", "zero_ou_cinco", "acumulado_0_5", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * time_coracao is numeric here, as in the jogo table's integer column of the same name, and
     * numero_concurso as primary key keeps one row per contest.
     */
    public static String createTableSql() {
        return "create table timemania_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogo_original text, " +
                "time_coracao numeric, " +
                "descricao_time_coracao text, " +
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
                "ganhadores_time_coracao numeric, " +
                "rateio_time_coracao numeric, " +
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
