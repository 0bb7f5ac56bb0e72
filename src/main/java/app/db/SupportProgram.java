/*
 * Closable target for binding positional parameters of a compiled SQL program, with one method
 * each for null, integer, real, text and blob values.
 */
package app.db;

import java.io.Closeable;

public abstract interface SupportProgram extends Closeable
{
  public abstract void bindNull(int paramInt);

  public abstract void bindLong(int paramInt, long paramLong);

  public abstract void bindDouble(int paramInt, double paramDouble);

  public abstract void bindString(int paramInt, String paramString);

  public abstract void bindBlob(int paramInt, byte[] paramArrayOfByte);
}
