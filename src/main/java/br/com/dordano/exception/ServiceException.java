/*
 * Checked exception that carries only a text message, with no cause.
 */
package br.com.dordano.exception;

public class ServiceException extends Exception
{
    public ServiceException(String msg)
    {
        super(msg);
    }
}
