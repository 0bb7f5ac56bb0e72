/*
 * Contract for a query: its SQL text, plus a step that binds its arguments onto a compiled
 * program.
 */
package app.db;

public abstract interface Query
{
  public abstract String getSql();

  public abstract void bindTo(SupportProgram program);
}
