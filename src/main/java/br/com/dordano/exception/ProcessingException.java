/*
 * Checked exception that keeps a caught exception as its cause.
 */
package br.com.dordano.exception;

public class ProcessingException extends Exception
{
    public ProcessingException(Exception ex)
    {
        super(ex);
    }
}
