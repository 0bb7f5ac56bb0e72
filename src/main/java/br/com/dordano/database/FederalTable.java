/*
 * Defines federal_concurso and its column array. Unlike the other contest tables, it has no winner
 * counts: it stores five numero columns, each paired with a premio value, plus premios_derivados
 * as text.
 */
package br.com.dordano.database;

public class FederalTable extends GameSchema {

    /**
     * The order follows createTableSql exactly. estimativa_premio comes second here rather than
     * near the end as in the other tables.
     */
    public static String[] columns() {
        return new String[]{"numero_concurso", "estimativa_premio", "data_concurso", "data_prox_concurso", "local_sorteio", "numero_1", "premio_1", "numero_2", "premio_2", "numero_3", "premio_3", "numero_4", "premio_4", "numero_5", "premio_5", "premios_derivados", "mensagem"};
    }

    /**
     * The numero_N columns use text affinity, so a value like "01234" is stored unchanged, whereas
     * numeric affinity would turn it into 1234.
     */
    public static String createTableSql() {
        return "create table federal_concurso " +
                "(" +
                "numero_concurso numeric, " +
                "estimativa_premio numeric, " +
                "data_concurso text, " +
                "data_prox_concurso text, " +
                "local_sorteio text, " +
                "numero_1 text, " +
                "premio_1 numeric, " +
                "numero_2 text, " +
                "premio_2 numeric, " +
                "numero_3 text, " +
                "premio_3 numeric, " +
                "numero_4 text, " +
                "premio_4 numeric, " +
                "numero_5 text, " +
                "premio_5 numeric, " +
                "premios_derivados text, " +
                "mensagem text, " +
                "PRIMARY KEY (numero_concurso)" +
                ");";
    }
}
