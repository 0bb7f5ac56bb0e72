/*
 * Compiled statement that is bound like a program and then run as an insert or an update/delete.
 */
package app.db;

public abstract interface SupportStatement extends SupportProgram
{
  public abstract long executeInsert();

  public abstract int executeUpdateDelete();
}
