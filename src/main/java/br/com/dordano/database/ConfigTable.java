/*
 * Builds the SQL for the loterias_config key/value table and seeds it with default settings.
 * createTableSql must run before insertDefaults. insertDefaults sends one insert per key through
 * insertConfigSql, so every stored value is text. The default lottery order is taken from the
 * Lottery constants at the moment insertDefaults runs.
 */
package br.com.dordano.database;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.dordano.game.Lottery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConfigTable extends GameSchema {

    /**
     * Returns "chave,valor", the two data columns without id_config, joined into one
     * comma-separated list.
     */
    public static String configColumns() {
        return TextUtils.join(",", new String[]{"chave", "valor"});
    }

    // Single quotes are doubled so that key and value stay SQL string literals.
    public static String insertConfigSql(String key, String value) {
        // A null key becomes the quoted text 'null' through String.valueOf. A null value is
        // concatenated as the bare word null, which SQL reads as NULL. For example, key "it's"
        // with value "x" gives values ('it''s', 'x').
        return "insert into loterias_config (chave, valor) values ('" + String.valueOf(key).replace("'", "''") + "', " + (value != null ? "'" + value.replace("'", "''") + "'" : null) + ")";
    }

    /**
     * chave has no unique constraint, so the same key can be stored more than once, and only
     * id_config tells the rows apart.
     */
    public static String createTableSql() {
        return "create table loterias_config " +
                "(" +
                "id_config integer primary key autoincrement not null," +
                "chave text, " +
                "valor text" +
                ");";
    }

    /**
     * The list prints as "[a, b, ...]" using each constant's toString, then all whitespace and
     * both brackets are removed. Constants printing as MEGASENA and LOTOFACIL would yield
     * "MEGASENA,LOTOFACIL". Any whitespace inside a constant's own toString would be stripped too.
     */
    public static String lotteryOrder() {
        List<Lottery> lotteries = new ArrayList<>(Arrays.asList(Lottery.values()));
        return lotteries.toString().replaceAll("\\s", "").replace("[", "").replace("]", "");
    }

    /**
     * Each row is a separate execSQL call with no existence check, so this expects the table to
     * exist and be empty; running it twice stores every key twice. Levels are stored as the text
     * "2", and each estimativa key starts as '' rather than NULL.
     */
    public static void insertDefaults(SQLiteDatabase database) {
        database.execSQL(insertConfigSql("megasena_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("lotofacil_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("quina_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("lotomania_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("timemania_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("duplasena_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("federal_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("diadesorte_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("loteca_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("lotogol_level_notification", String.valueOf(2)));
        database.execSQL(insertConfigSql("supersete_level_notification", String.valueOf(2)));
        // Boolean.toString gives lowercase text, so the stored flag reads "false", and the two
        // sound and vibration flags below read "true".
        database.execSQL(insertConfigSql("display_5_dezenas", Boolean.FALSE.toString()));
        database.execSQL(insertConfigSql("estimativa_megasena_notification", ""));
        database.execSQL(insertConfigSql("estimativa_lotofacil_notification", ""));
        database.execSQL(insertConfigSql("estimativa_quina_notification", ""));
        database.execSQL(insertConfigSql("estimativa_lotomania_notification", ""));
        database.execSQL(insertConfigSql("estimativa_timemania_notification", ""));
        database.execSQL(insertConfigSql("estimativa_duplasena_notification", ""));
        database.execSQL(insertConfigSql("estimativa_federal_notification", ""));
        database.execSQL(insertConfigSql("estimativa_diadesorte_notification", ""));
        database.execSQL(insertConfigSql("estimativa_loteca_notification", ""));
        database.execSQL(insertConfigSql("estimativa_lotogol_notification", ""));
        database.execSQL(insertConfigSql("estimativa_supersete_notification", ""));
        database.execSQL(insertConfigSql("notificacao_sonora", Boolean.TRUE.toString()));
        database.execSQL(insertConfigSql("notificacao_vibracao", Boolean.TRUE.toString()));
        // The order is recomputed from the current Lottery constants, so a constant added later
        // changes only rows seeded after that.
        database.execSQL(insertConfigSql("ordem_loterias", lotteryOrder()));
    }
}
