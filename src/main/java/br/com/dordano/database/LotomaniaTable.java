/*
 * Defines lotomania_concurso and its column array, which GameSchema.columnsFor returns for
 * Lottery.LOTOMANIA. Each contest row holds winner and rateio pairs from 20 down to 15, plus a
 * _zero pair. After those come valor_acumulado and acumulado_pascoa, then the shared estimate,
 * place, revenue and message columns.
 */
package br.com.dordano.database;

public class LotomaniaTable extends GameSchema {

    /**
     * The order matches createTableSql exactly, with the _zero pair following the 15 pair; adding
     * a column means changing both places.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "data_concurso", "data_prox_concurso", "local_sorteio", "jogo_original", "ganhadores_20", "rateio_20", "ganhadores_19", "rateio_19", "ganhadores_18", "rateio_18", "ganhadores_17", "rateio_17", "ganhadores_16", "rateio_16", "ganhadores_15", "rateio_15", "ganhadores_zero", "rateio_zero", "valor_acumulado", "acumulado_pascoa", "estimativa_premio", "local_ganhadores", "arrecadacao_total", "mensagem"};
    }

    /**
     * The single numero_concurso primary key rejects a second row for the same contest on a plain
     * insert. Only jogo_original, the dates, the places and mensagem are text.
     */
    public static String createTableSql() {
        return "create table lotomania_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "jogo_original text, " +
                "ganhadores_20 numeric, " +
                "rateio_20 numeric, " +
                "ganhadores_19 numeric, " +
                "rateio_19 numeric, " +
                "ganhadores_18 numeric, " +
                "rateio_18 numeric, " +
                "ganhadores_17 numeric, " +
                "rateio_17 numeric, " +
                "ganhadores_16 numeric, " +
                "rateio_16 numeric, " +
                "ganhadores_15 numeric, " +
                "rateio_15 numeric, " +
                "ganhadores_zero numeric, " +
                "rateio_zero numeric, " +
                "valor_acumulado numeric, " +
                "acumulado_pascoa numeric, " +
                "estimativa_premio numeric, " +
                "local_ganhadores text, " +
                "arrecadacao_total numeric, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
