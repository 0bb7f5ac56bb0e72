/*
 * Adds execution to FrameworkProgram for an SQLiteStatement. Binding goes through the superclass,
 * which wraps the same object, while the two execute methods run the statement directly.
 */
package app.db.framework;

import android.database.sqlite.SQLiteStatement;

import app.db.SupportStatement;

class FrameworkStatement extends FrameworkProgram implements SupportStatement
{
  private final SQLiteStatement statement;

  FrameworkStatement(SQLiteStatement statement)
  {
    super(statement);
    // The statement is also kept with its own type, because the superclass field is typed as
    // SQLiteProgram and has no execute methods.
    this.statement = statement;
  }

  @Override
  public long executeInsert()
  {
    return this.statement.executeInsert();
  }

  @Override
  public int executeUpdateDelete()
  {
    return this.statement.executeUpdateDelete();
  }
}
