/*
 * Abstraction over a closable SQL database. It covers compiling statements, controlling
 * transactions, running queries as a Query object or as raw SQL, executing SQL that returns no
 * rows, and listing attached databases as string pairs.
 */
package app.db;

import android.database.Cursor;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public abstract interface SupportDatabase extends Closeable
{
  public abstract SupportStatement compileStatement(String paramString);

  public abstract void beginTransaction();

  public abstract void endTransaction();

  public abstract void setTransactionSuccessful();

  public abstract boolean inTransaction();

  public abstract boolean isOpen();

  public abstract String getPath();

  /**
   * This overload takes a Query, which supplies both the SQL and its argument binding.
   */
  public abstract Cursor query(Query paramQuery);

  public abstract Cursor query(String paramString);
  
  public abstract void execSQL(String paramString);
  
  public abstract List<Pair<String, String>> getAttachedDbs();
}
