/*
 * Binds ten values of different Java types into one insert on an in-memory SQLite database, reads
 * each column back to check the stored value, then checks that an unsupported argument type is
 * refused.
 */
package app.db.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SimpleQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A SimpleQuery binds its arguments, in order from index 1, into a real SQLite statement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleQueryExampleTest
{
	@Test
	public void bindsEveryTypeInOrderAndRefusesOthers()
	{
		SQLiteDatabase db = SQLiteDatabase.create(null);
		// The columns have no declared types, so each value keeps the storage type it was bound
		// with.
		db.execSQL("CREATE TABLE t (a, b, c, d, e, f, g, h, i, j)");
		String sql = "INSERT INTO t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		FrameworkStatement statement = new FrameworkStatement(db.compileStatement(sql));
		new SimpleQuery(sql, new Object[] {null, new byte[] {7}, 1.5f, 2.25d, 3L, 4, (short) 5, (byte) 6, "sete", true})
				.bindTo(statement);
		assertEquals(1, statement.executeInsert());

		Cursor c = db.rawQuery("SELECT typeof(a), hex(b), c, d, e, f, g, h, i, j FROM t", null);
		c.moveToFirst();
		assertEquals("null", c.getString(0));
		assertEquals("07", c.getString(1));
		assertEquals(1.5, c.getDouble(2), 0);
		assertEquals(2.25, c.getDouble(3), 0);
		// Columns 4 to 7 hold 3L, 4, 5 and 6, so each equals col - 1. Long, int, short and byte
		// all come back as integers.
		for (int col = 4; col <= 7; col++)
		{
			assertEquals(col - 1, c.getLong(col));
		}
		assertEquals("sete", c.getString(8));
		// The boolean true is stored as the integer 1.
		assertEquals(1, c.getLong(9));
		c.close();

		// A char argument falls outside the bound types.
		SimpleQuery unsupported = new SimpleQuery(sql, new Object[] {'x'});
		assertThrows(IllegalArgumentException.class, () -> unsupported.bindTo(statement));
		statement.close();
		db.close();
	}
}
