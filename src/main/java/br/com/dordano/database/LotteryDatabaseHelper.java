/*
 * Creates and migrates the app's SQLite database through Android's SQLiteOpenHelper hooks. On a
 * fresh install, onCreate builds every table from the SQL strings returned by GameSchema,
 * ConfigTable and the per-lottery table classes, then seeds fixed rows: 80 team names, one default
 * bolao row and one placeholder Super Sete draw. On an existing install, onUpgrade ignores the
 * version numbers it receives. Instead it probes the live schema through sqlite_master and
 * zero-row cursors, and adds only the tables, columns and config keys it finds missing, so the
 * same steps can run from any older version. Each upgrade also rebuilds the team table and
 * reissues the estatistica table SQL.
 */
package br.com.dordano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import br.com.dordano.game.Lottery;

public class LotteryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; changing it opens a different, empty database and
     * triggers onCreate instead of onUpgrade.
     */
    private static final String DATABASE_NAME = "lotmobdb";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices whose stored version is
     * lower, and onDowngrade on devices whose stored version is higher.
     */
    private static final int DATABASE_VERSION = 15;

    public LotteryDatabaseHelper(Context context) {
        // A null CursorFactory makes queries return the platform's default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Rebuilds times_coracao from scratch: drops it, clears its AUTOINCREMENT counter row in
     * SQLITE_SEQUENCE, then recreates and refills it. onUpgrade calls this on every upgrade, so
     * any rows added to the table outside insertTimesCoracao do not survive an upgrade.
     */
    private void dropTimesCoracao(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS times_coracao");
        // Removing the sequence row resets the table's autoincrement counter, so the recreated
        // table starts numbering as if new. The explicit _id values inserted next do not depend on
        // the counter.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'times_coracao'");
        // insertTimesCoracao creates the table itself, so the DROP above must come first or the
        // CREATE would meet an existing table.
        insertTimesCoracao(db);
    }

    /**
     * Creates the bolao table and its default row. In onUpgrade this runs only when bolao is
     * missing, right after jogo gains id_bolao with DEFAULT 1, so every existing game ends up
     * pointing at this row with _id 1.
     */
    private void createBolao(SQLiteDatabase db){
        db.execSQL(GameSchema.createBolaoTable());
        // The fixed _id 1 has to match the DEFAULT 1 used for jogo.id_bolao during upgrade;
        // changing one without the other leaves games pointing at no bolao.
        db.execSQL("insert into bolao (_id, nome) values (1, 'Meus Jogos')");
    }

    /**
     * Builds the config table and fills its default keys. onCreate calls this before any other
     * step.
     */
    private void createConfigTables(SQLiteDatabase db) {
        db.execSQL(ConfigTable.createTableSql());
        ConfigTable.insertDefaults(db);
    }

    /**
     * Creates the jogo table followed by its two indexes. The index statements depend on the
     * table, so the order inside this method matters.
     */
    private void createGameTables(SQLiteDatabase db) {
        db.execSQL(GameSchema.createJogoTable());
        db.execSQL(GameSchema.createJogoLoteriaIndex());
        db.execSQL(GameSchema.createJogoDezenasIndex());
    }

    /**
     * Creates the estatistica table and its two indexes. onUpgrade reissues only the table
     * statement, as its final step.
     */
    private void createResultTables(SQLiteDatabase db) {
        db.execSQL(GameSchema.createEstatisticaTable());
        db.execSQL(GameSchema.createEstatisticaLoteriaIndex());
        db.execSQL(GameSchema.createEstatisticaTipoIndex());
    }

    /**
     * Holds only the jogo_concurso table, which onUpgrade later probes for jc_acertos and for link
     * rows with jc_id_concurso = -1.
     */
    private void createOtherTables(SQLiteDatabase db) {
        db.execSQL(GameSchema.createJogoConcursoTable());
    }

    /**
     * Creates times_coracao and inserts 80 rows with explicit _id values 1 to 80, each mapped to a
     * fixed name by the branch chain. Because the ids come from the loop counter rather than from
     * autoincrement, every rebuild produces the same id-to-name pairing. For example, i = 26
     * always stores FLAMENGO/RJ.
     */
    private void insertTimesCoracao(SQLiteDatabase db){

        // Creating the table here means callers must make sure it does not already exist. onCreate
        // runs on an empty database, and dropTimesCoracao drops the table first.
        db.execSQL(GameSchema.createTimesCoracaoTable());

        // The loop bound and the branch chain must agree. If i ran past 80 no branch would match
        // and nothing would be inserted, and if a branch were removed that _id would simply be
        // missing.
        for (int i = 1; i <= 80; i++) {

            // A new ContentValues on each pass keeps a name from one row from carrying over into
            // the next insert.
            ContentValues c = new ContentValues();
            // _id is always set, and each branch below adds only nome, so every row gets exactly
            // these two columns.
            c.put("_id", i);

            if(i == 1){
                c.put("nome" , "ABC/RN");
                // SQLiteDatabase.insert reports a failed insert by returning -1 instead of
                // throwing, and that return value is not checked at any of the 80 call sites.
                db.insert("times_coracao", null, c);
            }else
            if(i == 2){
                c.put("nome" , "AMÉRICA/MG");
                db.insert("times_coracao", null, c);
            }else
            if(i == 3){
                c.put("nome" , "AMÉRICA/RJ");
                db.insert("times_coracao", null, c);
            }else
            if(i == 4){
                c.put("nome" , "AMÉRICA/RN");
                db.insert("times_coracao", null, c);
            }else
            if(i == 5){
                c.put("nome" , "AMERICANO/RJ");
                db.insert("times_coracao", null, c);
            } else
            if(i == 6){
                c.put("nome" , "ATLÉTICO/GO");
                db.insert("times_coracao", null, c);
            } else
            if(i == 7){
                c.put("nome" , "ATLÉTICO/MG");
                db.insert("times_coracao", null, c);
            } else
            if(i == 8){
                c.put("nome" , "ATLÉTICO/PR");
                db.insert("times_coracao", null, c);
            } else
            if(i == 9){
                c.put("nome" , "AVAÍ/SC");
                db.insert("times_coracao", null, c);
            } else
            if(i == 10) {
                c.put("nome", "BAHIA/BA");
                db.insert("times_coracao", null, c);
            }else
            if(i == 11) {
                c.put("nome", "BANGU/RJ");
                db.insert("times_coracao", null, c);
            } else
            if(i == 12) {
                c.put("nome", "BARUERI/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 13) {
                c.put("nome", "BOTAFOGO/PB");
                db.insert("times_coracao", null, c);
            }else
            if(i == 14) {
                c.put("nome", "BOTAFOGO/RJ");
                db.insert("times_coracao", null, c);
            }else
            if(i == 15) {
                c.put("nome", "BRAGANTINO/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 16) {
                c.put("nome", "BRASILIENSE/DF");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 17) {
                c.put("nome", "CEARÁ/CE");
                db.insert("times_coracao", null, c);
            }else
            if(i == 18) {
                c.put("nome", "CORINTHIANS/SP");
                db.insert("times_coracao", null, c);
            }else
            if(i == 19) {
                c.put("nome", "CORITIBA/PR");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 20) {
                c.put("nome", "CRB/AL");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 21) {
                c.put("nome", "CRICIÚMA/SC");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 22) {
                c.put("nome", "CRUZEIRO/MG");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 23) {
                c.put("nome", "CSA/AL");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 24) {
                c.put("nome", "DESPORTIVA/ES");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 25) {
                c.put("nome", "FIGUEIRENSE/SC");
                db.insert("times_coracao", null, c);
            }else
            if(i == 26) {
                c.put("nome", "FLAMENGO/RJ");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 27) {
                c.put("nome", "FLUMINENSE/RJ");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 28) {
                c.put("nome", "FORTALEZA/CE");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 29) {
                c.put("nome", "GAMA/DF");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 30) {
                c.put("nome", "GOIÁS/GO");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 31) {
                c.put("nome", "GRÊMIO/RS");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 32) {
                c.put("nome", "GUARANI/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 33) {
                c.put("nome", "INTER LIMEIRA/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 34) {
                c.put("nome", "INTERNACIONAL/RS");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 35) {
                c.put("nome", "IPATINGA/MG");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 36) {
                c.put("nome", "ITUANO/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 37) {
                c.put("nome", "JI-PARANÁ/RO");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 38) {
                c.put("nome", "JOINVILLE/SC");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 39) {
                c.put("nome", "JUVENTUDE/RS");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 40) {
                c.put("nome", "JUVENTUS/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 41) {
                c.put("nome", "LONDRINA/PR");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 42) {
                c.put("nome", "MARÍLIA/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 43) {
                c.put("nome", "MIXTO/MT");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 44) {
                c.put("nome", "MOTO CLUBE/MA");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 45) {
                c.put("nome", "NACIONAL/AM");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 46) {
                c.put("nome", "NÁUTICO/PE");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 47) {
                c.put("nome", "OLARIA/RJ");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 48) {
                c.put("nome", "OPERÁRIO/MS");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 49) {
                c.put("nome", "PALMAS/TO");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 50) {
                c.put("nome", "PALMEIRAS/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 51) {
                c.put("nome", "PARANÁ/PR");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 52) {
                c.put("nome", "PAULISTA/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 53) {
                c.put("nome", "PAYSANDU/PA");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 54) {
                c.put("nome", "PONTE PRETA/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 55) {
                c.put("nome", "PORTUGUESA DESPORTOS/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 56) {
                c.put("nome", "REMO/PA");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 57) {
                c.put("nome", "RIO BRANCO/AC");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 58) {
                c.put("nome", "RIO BRANCO/ES");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 59) {
                c.put("nome", "RIVER/PI");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 60) {
                c.put("nome", "RORAIMA/RR");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 61) {
                c.put("nome", "SAMPAIO CORRÊA/MA");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 62) {
                c.put("nome", "SANTA CRUZ/PE");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 63) {
                c.put("nome", "SANTO ANDRÉ/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 64) {
                c.put("nome", "SANTOS/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 65) {
                c.put("nome", "SÃO CAETANO/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 66) {
                c.put("nome", "SÃO PAULO/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 67) {
                c.put("nome", "SÃO RAIMUNDO/AM");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 68) {
                c.put("nome", "SERGIPE/SE");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 69) {
                c.put("nome", "SPORT/PE");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 70) {
                c.put("nome", "TREZE/PB");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 71) {
                c.put("nome", "TUNA LUSO/PA");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 72) {
                c.put("nome", "UBERLÂNDIA/MG");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 73) {
                c.put("nome", "UNIÃO BARBARENSE/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 74) {
                c.put("nome", "UNIÃO SÃO JOÃO/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 75) {
                c.put("nome", "VASCO DA GAMA/RJ");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 76) {
                c.put("nome", "VILA NOVA/GO");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 77) {
                c.put("nome", "VILLA NOVA/MG");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 78) {
                c.put("nome", "VITÓRIA/BA");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 79) {
                c.put("nome", "XV PIRACICABA/SP");
                db.insert("times_coracao", null, c);
            }
            else
            if(i == 80){
                // Last entry, for i = 80. After this the loop ends with all 80 rows written in _id
                // order.
                c.put("nome" , "YPIRANGA/AP");
                db.insert("times_coracao", null, c);
            }
        }
    }

    /**
     * Creates one draw table for each of the 11 lotteries, only on a fresh install. onUpgrade
     * instead creates Federal, Dia de Sorte, Loteca, Lotogol and Super Sete individually, and only
     * when sqlite_master shows them absent.
     */
    private void createLotteryTables(SQLiteDatabase db) {
        db.execSQL(MegaSenaTable.createTableSql());
        db.execSQL(LotofacilTable.createTableSql());
        db.execSQL(QuinaTable.createTableSql());
        db.execSQL(LotomaniaTable.createTableSql());
        db.execSQL(DuplaSenaTable.createTableSql());
        db.execSQL(TimemaniaTable.createTableSql());
        db.execSQL(FederalTable.createTableSql());
        db.execSQL(DiaDeSorteTable.createTableSql());
        db.execSQL(LotecaTable.createTableSql());
        db.execSQL(LotogolTable.createTableSql());
        db.execSQL(SuperSeteTable.createTableSql());
    }

    /**
     * Writes one placeholder draw so the Super Sete table is never empty. It has number 0,
     * question-mark digits and INDEFINIDA dates. The table must already exist, so callers run this
     * only after SuperSeteTable's CREATE.
     */
    private void insertSuperseteDefault(SQLiteDatabase db){
        final ContentValues contentValues = new ContentValues();
        // Draw number 0 sits below any real draw number and well below the 50000 cutoff that
        // onUpgrade uses when purging other lotteries' draws.
        contentValues.put("numero_concurso", 0);
        contentValues.put("jogo_original", "? ? ? ? ? ? ?");
        contentValues.put("data_concurso", "INDEFINIDA");
        contentValues.put("data_prox_concurso", "INDEFINIDA");
        db.insert("supersete_concurso", null, contentValues);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Config defaults come first and the Super Sete placeholder last. The remaining order
        // keeps each insert after the CREATE of its table: times_coracao is created inside its own
        // insert method, bolao inside createBolao, and supersete_concurso inside
        // createLotteryTables.
        createConfigTables(db);
        createLotteryTables(db);
        createResultTables(db);
        createOtherTables(db);
        createGameTables(db);
        // The same fixed 80-row list that dropTimesCoracao rebuilds on each upgrade, so fresh and
        // upgraded installs hold identical team ids.
        insertTimesCoracao(db);
        createBolao(db);
        // Needs createLotteryTables to have run, because this writes into supersete_concurso.
        insertSuperseteDefault(db);
    }

    /**
     * Overriding this hook replaces SQLiteOpenHelper's default onDowngrade, which throws when the
     * stored version is newer than DATABASE_VERSION. Opening a database written by a newer build
     * therefore goes ahead without altering the schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //to mantain the version in case of downgrade from newer to older versions
        db.setVersion(oldVersion);
    }

    /**
     * Runs the migration steps in a fixed order. Each step checks for the table, column or config
     * key it would add and skips itself when that is already present. As a result, oldVersion and
     * newVersion are never consulted, and a database from any earlier version is brought to the
     * same shape.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // sqlite_master lists every table, so a count of zero means bolao does not exist yet and
        // the games table still lacks its group column.
        Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = 'bolao'", null);
        if(cursor != null && cursor.getCount() == 0){

            //update jogo table with new column id_bolao if uninitialized.
            Cursor cursorJogo = null;
            // LIMIT 0 returns no rows but still exposes the column names, so getColumnIndex
            // returns -1 exactly when the column is absent.
            cursorJogo = db.rawQuery("SELECT * FROM jogo LIMIT 0", null);
            if(cursorJogo != null) {
                if (cursorJogo.getColumnIndex("id_bolao") == -1) {
                    // DEFAULT 1 fills every existing game with id_bolao 1, the id that createBolao
                    // gives its Meus Jogos row on the next line.
                    db.execSQL("ALTER TABLE jogo ADD COLUMN id_bolao INTEGER DEFAULT 1");
                }
                cursorJogo.close();
            }
            // Only reached when bolao was missing, so its fixed _id 1 insert cannot collide with
            // an existing row.
            createBolao(db);
        }
        if(cursor != null)
            cursor.close();

        // The same zero-row probe is reused for each table below. c is closed and reassigned
        // between tables so that only one probe cursor is open at a time.
        Cursor c = db.rawQuery("SELECT * FROM jogo_concurso LIMIT 0", null);

        if(c != null) {
            if (c.getColumnIndex("jc_acertos") == -1) {
                // New column defaults to -1 for every existing link row, a value no real hit count
                // can take.
                db.execSQL("ALTER TABLE jogo_concurso ADD COLUMN jc_acertos INTEGER DEFAULT -1");
            }
        }

        if(c != null)
            c.close();
        // Adds the two lotomania columns independently, so a table that already has one of them
        // gains only the other.
        c = db.rawQuery("SELECT * FROM lotomania_concurso LIMIT 0", null);

        if(c != null) {
            if (c.getColumnIndex("ganhadores_15") == -1) {
                db.execSQL("ALTER TABLE lotomania_concurso ADD COLUMN ganhadores_15 NUMERIC DEFAULT 0");
            }
            if (c.getColumnIndex("rateio_15") == -1) {
                db.execSQL("ALTER TABLE lotomania_concurso ADD COLUMN rateio_15 NUMERIC DEFAULT 0");
            }
        }

        if(c != null)
            c.close();
        // Each of the five duplasena columns is checked on its own, so a partly migrated table
        // gains only the columns it lacks.
        c = db.rawQuery("SELECT * FROM duplasena_concurso LIMIT 0", null);

        if(c != null) {
            if (c.getColumnIndex("acumulado_pascoa") == -1) {
                db.execSQL("ALTER TABLE duplasena_concurso ADD COLUMN acumulado_pascoa NUMERIC DEFAULT 0");
            }
            if (c.getColumnIndex("ganhadores_terno_a") == -1) {
                db.execSQL("ALTER TABLE duplasena_concurso ADD COLUMN ganhadores_terno_a NUMERIC DEFAULT 0");
            }
            if (c.getColumnIndex("rateio_terno_a") == -1) {
                db.execSQL("ALTER TABLE duplasena_concurso ADD COLUMN rateio_terno_a NUMERIC DEFAULT 0");
            }
            if (c.getColumnIndex("ganhadores_terno_b") == -1) {
                db.execSQL("ALTER TABLE duplasena_concurso ADD COLUMN ganhadores_terno_b NUMERIC DEFAULT 0");
            }
            if (c.getColumnIndex("rateio_terno_b") == -1) {
                db.execSQL("ALTER TABLE duplasena_concurso ADD COLUMN rateio_terno_b NUMERIC DEFAULT 0");
            }
        }

        if(c != null)
            c.close();
        // Quina gains a winners column and a payout column for the duque tier, both defaulting to
        // 0 for past draws.
        c = db.rawQuery("SELECT * FROM quina_concurso LIMIT 0", null);

        if(c != null) {
            if (c.getColumnIndex("ganhadores_duque") == -1) {
                db.execSQL("ALTER TABLE quina_concurso ADD COLUMN ganhadores_duque NUMERIC DEFAULT 0");
            }
            if (c.getColumnIndex("rateio_duque") == -1) {
                db.execSQL("ALTER TABLE quina_concurso ADD COLUMN rateio_duque NUMERIC DEFAULT 0");
            }
        }

        if(c != null)
            c.close();
        // Added without a DEFAULT, so existing timemania rows hold NULL in this column.
        c = db.rawQuery("SELECT * FROM timemania_concurso LIMIT 0", null);

        if(c != null) {
            if (c.getColumnIndex("descricao_time_coracao") == -1) {
                db.execSQL("ALTER TABLE timemania_concurso ADD COLUMN descricao_time_coracao text");
            }
        }

        if(c != null)
            c.close();
        // Runs on every upgrade with no guard, deleting rows whose draw number exceeds 50000 from
        // these six tables. The Federal, Dia de Sorte, Loteca, Lotogol and Super Sete tables are
        // not touched.
        db.execSQL("DELETE FROM megasena_concurso WHERE numero_concurso > 50000");
        db.execSQL("DELETE FROM lotofacil_concurso WHERE numero_concurso > 50000");
        db.execSQL("DELETE FROM quina_concurso WHERE numero_concurso > 50000");
        db.execSQL("DELETE FROM lotomania_concurso WHERE numero_concurso > 50000");
        db.execSQL("DELETE FROM timemania_concurso WHERE numero_concurso > 50000");
        db.execSQL("DELETE FROM duplasena_concurso WHERE numero_concurso > 50000");

        // Creates the Federal draw table only when sqlite_master lacks it. Creating it
        // unconditionally would fail on databases that already have it.
        cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'federal_concurso'", null);

        if(cursor != null && cursor.getCount() == 0){
            db.execSQL(FederalTable.createTableSql());
        }
        if(cursor != null)
            cursor.close();

        // fracao is added to jogo with DEFAULT 0, so existing games read 0 until updated.
        Cursor cursorFracao = db.rawQuery("SELECT * FROM jogo LIMIT 0", null);

        if(cursorFracao != null) {
            if (cursorFracao.getColumnIndex("fracao") == -1) {
                db.execSQL("ALTER TABLE jogo ADD COLUMN fracao NUMERIC DEFAULT 0");
            }
            cursorFracao.close();
        }

        // The presence of the estimativa key stands for the whole pair. When it is absent, both
        // the level key (value "2") and the estimativa key (empty value) are inserted together.
        Cursor federalCursor = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'estimativa_federal_notification'", null);
        if(federalCursor != null && federalCursor.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("federal_level_notification", "2"));
            db.execSQL(ConfigTable.insertConfigSql("estimativa_federal_notification", ""));
        }
        if(federalCursor != null)
            federalCursor.close();

        Cursor cursorBolao = db.rawQuery("SELECT * FROM bolao LIMIT 0", null);
        if(cursorBolao != null) {
            if (cursorBolao.getColumnIndex("cota") == -1) {
                db.execSQL("ALTER TABLE bolao ADD COLUMN cota NUMERIC DEFAULT 1");
            }
            if (cursorBolao.getColumnIndex("loteria") == -1) {
                db.execSQL("ALTER TABLE bolao ADD COLUMN loteria text");
            }
            cursorBolao.close();
        }

        cursor = db.rawQuery("SELECT DISTINCT tbl_name from sqlite_master where tbl_name = 'diadesorte_concurso'", null);

        if(cursor != null && cursor.getCount() == 0){
            db.execSQL(DiaDeSorteTable.createTableSql());
        }
        if(cursor != null)
            cursor.close();

        Cursor diadesorteCursor = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'estimativa_diadesorte_notification'", null);
        if(diadesorteCursor != null && diadesorteCursor.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("diadesorte_level_notification", "2"));
            db.execSQL(ConfigTable.insertConfigSql("estimativa_diadesorte_notification", ""));

            // Puts the newly added lottery at the front of the stored ordering. For example, a
            // stored value X,Y becomes the text of Lottery.DIADESORTE.toString() followed by ,X,Y.
            // If ordem_loterias has no row yet, moveToNext is false and nothing is prepended.
            Cursor loteriasConfigCursor = db.rawQuery("SELECT valor FROM loterias_config WHERE chave = 'ordem_loterias'", null);

            if (loteriasConfigCursor.moveToNext()) {
                // Because this line only runs the first time the notification key is missing, the
                // lottery is prepended once and not on every later upgrade.
                String ordemLoterias = Lottery.DIADESORTE.toString()+","+loteriasConfigCursor.getString(0);
                db.execSQL("UPDATE loterias_config SET valor = ? WHERE chave = 'ordem_loterias'", new Object[]{ordemLoterias});
            }
            loteriasConfigCursor.close();
        }
        if(diadesorteCursor != null)
            diadesorteCursor.close();

        // Same pattern as Federal and Dia de Sorte: the table is created only if absent, then its
        // notification keys are added and Loteca is prepended to the order.
        cursor = db.rawQuery("SELECT DISTINCT tbl_name from sqlite_master where tbl_name = 'loteca_concurso'", null);

        if(cursor != null && cursor.getCount() == 0){
            db.execSQL(LotecaTable.createTableSql());
        }
        if(cursor != null)
            cursor.close();

        // The Loteca keys and the ordering update are guarded by the estimativa key alone, so they
        // run together at most once.
        Cursor lotecaCursor = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'estimativa_loteca_notification'", null);
        if(lotecaCursor != null && lotecaCursor.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("loteca_level_notification", "2"));
            db.execSQL(ConfigTable.insertConfigSql("estimativa_loteca_notification", ""));

            Cursor loteriasConfigCursor = db.rawQuery("SELECT valor FROM loterias_config WHERE chave = 'ordem_loterias'", null);

            if (loteriasConfigCursor.moveToNext()) {
                String ordemLoterias = Lottery.LOTECA.toString()+","+loteriasConfigCursor.getString(0);
                db.execSQL("UPDATE loterias_config SET valor = ? WHERE chave = 'ordem_loterias'", new Object[]{ordemLoterias});
            }
            loteriasConfigCursor.close();
        }
        if(lotecaCursor != null)
            lotecaCursor.close();

        // The Lotogol table is created only when sqlite_master does not list it.
        cursor = db.rawQuery("SELECT DISTINCT tbl_name from sqlite_master where tbl_name = 'lotogol_concurso'", null);

        if(cursor != null && cursor.getCount() == 0){
            db.execSQL(LotogolTable.createTableSql());
        }
        if(cursor != null)
            cursor.close();

        Cursor lotogolCursor = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'estimativa_lotogol_notification'", null);
        if(lotogolCursor != null && lotogolCursor.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("lotogol_level_notification", "2"));
            db.execSQL(ConfigTable.insertConfigSql("estimativa_lotogol_notification", ""));

            Cursor loteriasConfigCursor = db.rawQuery("SELECT valor FROM loterias_config WHERE chave = 'ordem_loterias'", null);

            if (loteriasConfigCursor.moveToNext()) {
                String ordemLoterias = Lottery.LOTOGOL.toString()+","+loteriasConfigCursor.getString(0);
                db.execSQL("UPDATE loterias_config SET valor = ? WHERE chave = 'ordem_loterias'", new Object[]{ordemLoterias});
            }
            loteriasConfigCursor.close();
        }
        if(lotogolCursor != null)
            lotogolCursor.close();

        // Sound and vibration notifications are stored as the string true when the key is missing.
        // Existing values, including false, are left as they are.
        Cursor cursorNotificacaoSonora = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'notificacao_sonora'", null);
        if(cursorNotificacaoSonora != null && cursorNotificacaoSonora.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("notificacao_sonora", Boolean.TRUE.toString()));
        }
        if(cursorNotificacaoSonora != null)
            cursorNotificacaoSonora.close();

        Cursor cursorVibracao = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'notificacao_vibracao'", null);
        if(cursorVibracao != null && cursorVibracao.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("notificacao_vibracao", Boolean.TRUE.toString()));
        }
        if(cursorVibracao != null)
            cursorVibracao.close();

        // When the Super Sete table is missing, it is created and its placeholder draw is inserted
        // in the same step. The placeholder therefore appears once, and never on top of real
        // draws.
        cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'supersete_concurso'", null);
        if(cursor != null && cursor.getCount() == 0){
            db.execSQL(SuperSeteTable.createTableSql());
            // Must follow the CREATE on the line above, since the insert targets
            // supersete_concurso.
            insertSuperseteDefault(db);
        }
        if(cursor != null)
            cursor.close();

        // Each prepend below works on the value already left by the earlier steps. An upgrade that
        // passes through all four prepends ends with SUPERSETE, LOTOGOL, LOTECA and DIADESORTE in
        // that order at the front of the list.
        Cursor superseteCursor = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'estimativa_supersete_notification'", null);
        if(superseteCursor != null && superseteCursor.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("supersete_level_notification", "2"));
            db.execSQL(ConfigTable.insertConfigSql("estimativa_supersete_notification", ""));

            Cursor loteriasConfigCursor = db.rawQuery("SELECT valor FROM loterias_config WHERE chave = 'ordem_loterias'", null);

            if (loteriasConfigCursor.moveToNext()) {
                String ordemLoterias = Lottery.SUPERSETE.toString()+","+loteriasConfigCursor.getString(0);
                db.execSQL("UPDATE loterias_config SET valor = ? WHERE chave = 'ordem_loterias'", new Object[]{ordemLoterias});
            }
            loteriasConfigCursor.close();
        }
        if(superseteCursor != null)
            superseteCursor.close();

        // Fallback seed for the ordering key. It runs after the four prepends, so on a database
        // that lacked ordem_loterias those prepends found no row, and the full list from
        // ConfigTable.lotteryOrder() is written here instead.
        Cursor cursorOdemLoterias = db.rawQuery("SELECT 1 FROM loterias_config WHERE chave = 'ordem_loterias'", null);
        if(cursorOdemLoterias != null && cursorOdemLoterias.getCount() == 0){
            db.execSQL(ConfigTable.insertConfigSql("ordem_loterias", ConfigTable.lotteryOrder()));
        }
        if(cursorOdemLoterias != null)
            cursorOdemLoterias.close();

        // This probe decides whether games linked to the draw id -1 are converted into recurring
        // games.
        Cursor cursorJogoCompleto = db.rawQuery("SELECT * FROM jogo LIMIT 0", null);

        if(cursorJogoCompleto != null) {
            if (cursorJogoCompleto.getColumnIndex("recorrente") == -1) {
                db.execSQL("ALTER TABLE jogo ADD COLUMN recorrente INTEGER DEFAULT 0");
                // Marks as recurring every game that has a link row with jc_id_concurso = -1. This
                // must run before the DELETE on the next line, because its subquery reads exactly
                // the rows that the DELETE removes.
                db.execSQL("UPDATE jogo SET recorrente = 1  WHERE _id IN (SELECT jc_id_jogo FROM jogo_concurso WHERE jc_id_concurso = -1)");
                // Once the flag is stored on jogo, the -1 link rows are dropped. Since both lines
                // run only when recorrente was just added, the conversion happens once.
                db.execSQL("DELETE FROM jogo_concurso WHERE jc_id_concurso = -1");
            }
            cursorJogoCompleto.close();
        }

        // Adds two nullable columns to lotofacil_concurso with DEFAULT NULL, so past draws hold no
        // value rather than 0.
        cursorJogoCompleto = db.rawQuery("SELECT * FROM lotofacil_concurso LIMIT 0", null);

        if(cursorJogoCompleto != null) {
            if (cursorJogoCompleto.getColumnIndex("prox_concurso_0") == -1) {
                db.execSQL("ALTER TABLE lotofacil_concurso ADD COLUMN prox_concurso_0 NUMERIC DEFAULT NULL");
            }
            if (cursorJogoCompleto.getColumnIndex("acumulado_concurso_0") == -1) {
                db.execSQL("ALTER TABLE lotofacil_concurso ADD COLUMN acumulado_concurso_0 NUMERIC DEFAULT NULL");
            }
        }

        // Unconditional: the team table is dropped, its sequence reset and all 80 rows reinserted
        // on every upgrade, whatever oldVersion was.
        dropTimesCoracao(db);
        if(cursorJogoCompleto != null)
            cursorJogoCompleto.close();
        // Issued on every upgrade without a prior sqlite_master probe, unlike the other table
        // creations in this method. Only the table statement is run here; the estatistica indexes
        // from createResultTables are not reissued.
        db.execSQL(GameSchema.createEstatisticaTable());
    }
}
