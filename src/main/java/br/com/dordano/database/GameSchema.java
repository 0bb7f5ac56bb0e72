/*
 * Holds the shared SQL schema helpers. It gives comma-joined column lists for jogo, bolao and
 * jogo_concurso, and create statements for those tables and for estatistica and times_coracao with
 * their indexes. It also maps a Lottery to its contest table name and column array. Each
 * per-lottery class extends this one and supplies its own columns(), which columnsFor dispatches
 * to. The names in tableNameFor must match the names each subclass hard-codes in createTableSql,
 * and an index statement can only run after its table exists.
 */
package br.com.dordano.database;

import android.text.TextUtils;

import br.com.dordano.game.Lottery;

public abstract class GameSchema {


    /**
     * Returns the jogo columns in createJogoTable order as one string, "_id,loteria,dezenas,...",
     * ready for use as a select list.
     */
    public static String jogoColumns() {
        String[] columns = new String[]{"_id", "loteria", "dezenas", "nome", "time_coracao", "data_criacao", "id_bolao", "fracao", "recorrente"};
        return TextUtils.join(",", columns);

    }

    /**
     * Returns the bolao columns in createBolaoTable order, "_id,nome,data_criacao,loteria,cota".
     */
    public static String bolaoColumns() {
        String[] columns = new String[]{"_id", "nome", "data_criacao", "loteria", "cota"};
        return TextUtils.join(",", columns);
    }

    /**
     * Every name here carries the jc_ prefix, so none of them collides with the _id or other jogo
     * column names when both tables appear in one query.
     */
    public static String jogoConcursoColumns() {
        String[] columns = new String[]{"jc_id_jogo", "jc_id_concurso", "jc_concurso_inicio", "jc_concurso_fim", "jc_valor", "jc_data_associacao", "jc_notificado", "jc_renovado", "jc_acertos"};
        return TextUtils.join(",", columns);
    }

    /**
     * An integer _id declared as the only primary key becomes an alias of SQLite's rowid, so an
     * insert that omits _id gets the next id assigned. The same holds for jogo, bolao and
     * times_coracao.
     */
    public static String createEstatisticaTable() {
        return "create table estatistica (_id integer, loteria text,tipo text,dezena integer,valor integer, concurso integer, PRIMARY KEY (_id));";
    }

    /**
     * Only this index uses IF NOT EXISTS, so it can run against a database that already has it.
     * The other index statements, and every table statement except createBolaoTable, raise an
     * error if their object already exists.
     */
    public static String createJogoDezenasIndex() {
        return "CREATE INDEX IF NOT EXISTS index_jogo ON jogo(dezenas);";
    }

    public static String createEstatisticaLoteriaIndex() {
        return "CREATE INDEX index_est_loteria ON estatistica(loteria);";
    }

    public static String createJogoLoteriaIndex() {
        return "CREATE INDEX index_loteria ON jogo(loteria);";
    }

    public static String createEstatisticaTipoIndex() {
        return "CREATE INDEX index_est_tipo ON estatistica(tipo);";
    }

    /**
     * id_bolao defaults to 1, and fracao and recorrente default to 0, so a row inserted without
     * them still has all three filled.
     */
    public static String createJogoTable() {
        return "create table jogo " +
                "(" +
                "_id integer, " +
                "loteria text, " +
                "dezenas text, " +
                "nome text, " +
                "time_coracao integer, " +
                "data_criacao text, " +
                "id_bolao integer default 1, " +
                "fracao integer default 0, " +
                "recorrente integer default 0, " +
                "PRIMARY KEY (_id));";
    }

    /**
     * IF NOT EXISTS lets this run on a database that already holds bolao; cota defaults to 1 when
     * an insert leaves it out.
     */
    public static String createBolaoTable() {
        return "create table if not exists bolao " +
                "(" +
                "_id integer, " +
                "nome text," +
                "data_criacao text," +
                "loteria text," +
                "cota integer default 1," +
                "PRIMARY KEY (_id));";
    }


    /**
     * The composite key allows one row per game and contest pair. Unless an insert sets them,
     * jc_notificado and jc_renovado start at 0 and jc_acertos starts at -1.
     */
    public static String createJogoConcursoTable() {
        return "create table jogo_concurso " +
                "(" +
                "jc_id_jogo integer," +
                "jc_id_concurso integer," +
                "jc_concurso_inicio integer, " +
                "jc_concurso_fim integer, " +
                "jc_valor numeric, " +
                "jc_data_associacao text, " +
                "jc_notificado integer default 0, " +
                "jc_renovado integer default 0, " +
                "jc_acertos integer default -1, " +
                "PRIMARY KEY (jc_id_jogo,jc_id_concurso));";
    }

    public static String createTimesCoracaoTable() {
        return "create table times_coracao " +
                "(" +
                "_id integer, " +
                "nome text," +
                "PRIMARY KEY (_id));";
    }


    /**
     * Compares each constant with equals in turn. A null or unlisted Lottery falls through every
     * branch and returns null, so callers must check before building SQL. For example,
     * Lottery.QUINA gives "quina_concurso", the name that QuinaTable.createTableSql creates.
     */
    public static String tableNameFor(Lottery lottery) {
        if (Lottery.MEGASENA.equals(lottery)) {
            return "megasena_concurso";
        } else if (Lottery.LOTOFACIL.equals(lottery)) {
            return "lotofacil_concurso";
        } else if (Lottery.QUINA.equals(lottery)) {
            return "quina_concurso";
        } else if (Lottery.LOTOMANIA.equals(lottery)) {
            return "lotomania_concurso";
        } else if (Lottery.DUPLASENA.equals(lottery)) {
            return "duplasena_concurso";
        } else if (Lottery.TIMEMANIA.equals(lottery)) {
            return "timemania_concurso";
        } else if (Lottery.FEDERAL.equals(lottery)) {
            return "federal_concurso";
        } else if (Lottery.DIADESORTE.equals(lottery)) {
            return "diadesorte_concurso";
        } else if (Lottery.LOTECA.equals(lottery)) {
            return "loteca_concurso";
        } else if (Lottery.LOTOGOL.equals(lottery)) {
            return "lotogol_concurso";
        } else if (Lottery.SUPERSETE.equals(lottery)) {
            return "supersete_concurso";
        }

        return null;
    }

    /**
     * Uses the same branches as tableNameFor, so for a given lottery the array describes the table
     * that tableNameFor names. It also returns null for a null or unlisted lottery. Each call
     * returns a freshly built array from the subclass's columns().
     */
    public static String[] columnsFor(Lottery lottery) {
        if (Lottery.MEGASENA.equals(lottery)) {
            return MegaSenaTable.columns();
        } else if (Lottery.LOTOFACIL.equals(lottery)) {
            return LotofacilTable.columns();
        } else if (Lottery.QUINA.equals(lottery)) {
            return QuinaTable.columns();
        } else if (Lottery.LOTOMANIA.equals(lottery)) {
            return LotomaniaTable.columns();
        } else if (Lottery.DUPLASENA.equals(lottery)) {
            return DuplaSenaTable.columns();
        } else if (Lottery.TIMEMANIA.equals(lottery)) {
            return TimemaniaTable.columns();
        } else if (Lottery.FEDERAL.equals(lottery)) {
            return FederalTable.columns();
        } else if (Lottery.DIADESORTE.equals(lottery)) {
            return DiaDeSorteTable.columns();
        } else if (Lottery.LOTECA.equals(lottery)) {
            return LotecaTable.columns();
        } else if (Lottery.LOTOGOL.equals(lottery)) {
            return LotogolTable.columns();
        } else if (Lottery.SUPERSETE.equals(lottery)) {
            return SuperSeteTable.columns();
        }

        return null;
    }


}
