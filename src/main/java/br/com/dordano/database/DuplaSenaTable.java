/*
 * Defines duplasena_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.DUPLASENA. Each contest row stores two draws as text, sorteio_1 and sorteio_2. It also
 * holds two parallel groups of winner and rateio columns, whose names end in _a or _b. Numbers and
 * amounts are numeric; dates, places and the message are text.
 */
package br.com.dordano.database;

public class DuplaSenaTable extends GameSchema {

    /**
     * The array mirrors createTableSql column for column and in order. Queries must use each name
     * exactly as written here, for example megasena_ganhadores_sena_b among the _b group.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "sorteio_1", "sorteio_2", "ganhadores_sena_a", "rateio_sena_a", "ganhadores_quina_a", "rateio_quina_a", "ganhadores_quadra_a", "rateio_quadra_a", "ganhadores_terno_a", "rateio_terno_a", "megasena_ganhadores_sena_b", "rateio_sena_b", "ganhadores_quina_b", "rateio_quina_b", "ganhadores_quadra_b", "rateio_quadra_b", "ganhadores_terno_b", "rateio_terno_b", "valor_acumulado", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem", "acumulado_pascoa"};
    }

    /**
     * numero_concurso as primary key allows one row per contest. acumulado_pascoa sits last, after
     * mensagem, in both this statement and the array.
     */
    public static String createTableSql() {
        return "create table duplasena_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "sorteio_1 text, " +
                "sorteio_2 text, " +
                "ganhadores_sena_a numeric, " +
                "rateio_sena_a numeric, " +
                "ganhadores_quina_a numeric, " +
                "rateio_quina_a numeric, " +
                "ganhadores_quadra_a numeric, " +
                "rateio_quadra_a numeric, " +
                "ganhadores_terno_a numeric, " +
                "rateio_terno_a numeric, " +
                "megasena_ganhadores_sena_b numeric, " +
                "rateio_sena_b numeric, " +
                "ganhadores_quina_b numeric, " +
                "rateio_quina_b numeric, " +
                "ganhadores_quadra_b numeric, " +
                "rateio_quadra_b numeric, " +
                "ganhadores_terno_b numeric, " +
                "rateio_terno_b numeric, " +
                "valor_acumulado numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "acumulado_pascoa numeric, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
