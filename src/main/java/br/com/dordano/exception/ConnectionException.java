/*
 * Checked exception that wraps a caught exception as its cause.
 */
package br.com.dordano.exception;

public class ConnectionException extends Exception
{
    public ConnectionException(Exception ex)
    {
        super(ex);
    }
}
