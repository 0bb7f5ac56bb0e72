/*
 * Adapts Android's SQLiteProgram to SupportProgram by forwarding each bind call and close
 * unchanged to the wrapped program. Code written against SupportProgram, such as
 * SimpleQuery.bindAll, can therefore bind onto platform-compiled SQL.
 */
package app.db.framework;

import android.database.sqlite.SQLiteProgram;

import app.db.SupportProgram;

class FrameworkProgram implements SupportProgram
{
	private final SQLiteProgram program;

	/**
	 * The constructor is package-private, so only this package creates these wrappers.
	 */
	FrameworkProgram(SQLiteProgram program)
	{
		this.program = program;
	}

	@Override
	public void bindNull(int index)
	{
		this.program.bindNull(index);
	}

	@Override
	public void bindLong(int index, long value)
	{
		this.program.bindLong(index, value);
	}

	@Override
	public void bindDouble(int index, double value)
	{
		this.program.bindDouble(index, value);
	}

	@Override
	public void bindString(int index, String value)
	{
		this.program.bindString(index, value);
	}

	@Override
	public void bindBlob(int index, byte[] value)
	{
		this.program.bindBlob(index, value);
	}

	@Override
	public void close()
	{
		this.program.close();
	}
}
