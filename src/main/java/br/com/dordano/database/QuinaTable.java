/*
 * Defines quina_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.QUINA. Each row holds quina, quadra, terno and duque winner and rateio pairs, then
 * valor_acumulado and acumulado_sao_joao before the shared estimate and message columns.
 */
package br.com.dordano.database;

public class QuinaTable extends GameSchema {

    /**
     * Same names and order as createTableSql; a column renamed in one and not the other breaks
     * queries that use this array.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogo_original", "ganhadores_quina", "rateio_quina", "ganhadores_quadra", "rateio_quadra", "ganhadores_terno", "rateio_terno", "ganhadores_duque", "rateio_duque", "valor_acumulado", "acumulado_sao_joao", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * numero_concurso is the primary key, so each contest is stored once.
     */
    public static String createTableSql() {
        return "create table quina_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogo_original text, " +
                "ganhadores_quina numeric, " +
                "rateio_quina numeric, " +
                "ganhadores_quadra numeric, " +
                "rateio_quadra numeric, " +
                "ganhadores_terno numeric, " +
                "rateio_terno numeric, " +
                "ganhadores_duque numeric, " +
                "rateio_duque numeric, " +
                "valor_acumulado numeric, " +
                "acumulado_sao_joao numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
