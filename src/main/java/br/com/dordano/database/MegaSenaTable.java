/*
 * Defines megasena_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.MEGASENA. Each row holds sena, quina and quadra winner and rateio pairs. After those
 * come valor_acumulado, the num_prox_conc_0_5, zero_ou_cinco and acumulado_0_5 group also found in
 * loteca and timemania, and acumulado_mega_virada.
 */
package br.com.dordano.database;

public class MegaSenaTable extends GameSchema {
    /**
     * Lists the table's columns in createTableSql order, so the two must change together.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogo_original", "ganhadores_sena", "rateio_sena", "ganhadores_quina", "rateio_quina", "ganhadores_quadra", "rateio_quadra", "valor_acumulado", "num_prox_conc_0_5", "zero_ou_cinco", "acumulado_0_5", "acumulado_mega_virada", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * numero_concurso is the primary key, allowing one row per contest number.
     */
    public static String createTableSql() {
        return "create table megasena_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogo_original text, " +
                "ganhadores_sena numeric, " +
                "rateio_sena numeric, " +
                "ganhadores_quina numeric, " +
                "rateio_quina numeric, " +
                "ganhadores_quadra numeric, " +
                "rateio_quadra numeric, " +
                "valor_acumulado numeric, " +
                "num_prox_conc_0_5 numeric, " +
                "zero_ou_cinco numeric, " +
                "acumulado_0_5 numeric, " +
                "acumulado_mega_virada numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
