/*
 * Holds fixed SQL text with an optional positional argument array, and binds those arguments onto
 * a SupportProgram by their Java type. bindTo hands the stored array to the static bindAll, which
 * walks it and calls bindArg with 1-based indexes.
 */
package app.db;

public final class SimpleQuery implements Query
{
  private final String sql;
  private final Object[] bindArgs;

  public SimpleQuery(String query)
  {
	  this(query, (Object[])null);
  }

  public SimpleQuery(String query, Object[] bindArgs)
  {
	  this.sql = query;
	  this.bindArgs = bindArgs;
  }

  @Override
  public String getSql()
  {
	  return this.sql;
  }

  @Override
  public void bindTo(SupportProgram program)
  {
	  bindAll(program, this.bindArgs);
  }

  /**
   * The program method is chosen from the runtime type: Float widens to double, all integral types
   * go through bindLong, and any unlisted type throws IllegalArgumentException.
   */
  private static void bindArg(SupportProgram program, int index, Object arg)
  {
	  if (arg == null)
	  {
		  program.bindNull(index);
	  }
	  else if ((arg instanceof byte[]))
	  {
	    program.bindBlob(index, (byte[])arg);
	  }
	  else
	  {
		  if ((arg instanceof Float))
	    {
		  program.bindDouble(index, ((Float)arg).floatValue());
	    }
	    else if ((arg instanceof Double))
	    {
	      program.bindDouble(index, ((Double)arg).doubleValue());
	    }
	    else if ((arg instanceof Long))
	    {
	      program.bindLong(index, ((Long)arg).longValue());
	    }
	    else if ((arg instanceof Integer))
	    {
	      program.bindLong(index, ((Integer)arg).intValue());
	    }
	    else if ((arg instanceof Short))
	    {
	      program.bindLong(index, ((Short)arg).shortValue());
	    }
	    else if ((arg instanceof Byte))
	    {
	      program.bindLong(index, ((Byte)arg).byteValue());
	    }
	    else if ((arg instanceof String))
	    {
	      program.bindString(index, (String)arg);
	    }
	    else
	    {
	      if ((arg instanceof Boolean))
	      {
	        boolean bool = ((Boolean)arg).booleanValue();
	        // Booleans are stored as integers: true binds 1 and false binds 0.
	        program.bindLong(index, bool ? 1L : 0L);
	      }
	      else
	      {
	    	  throw new IllegalArgumentException("Cannot bind " + arg + " at index "
	              + index
	              + " Supported types: null, byte[], float, "
	              + "double, long, int, short, byte, string");
	      }
	    }
	  }
}

  /**
   * A null array binds nothing and leaves the program untouched.
   */
  public static void bindAll(SupportProgram program, Object[] bindArgs)
  {
	  if (bindArgs == null) {
		  return;
	  }
	  // bind indexes start at 1
	  int index = 0;
	  for (Object arg : bindArgs)
	  {
		  // For {"a", 5}, this binds "a" at index 1 and 5L at index 2.
		  bindArg(program, ++index, arg);
	  }
  }
}
