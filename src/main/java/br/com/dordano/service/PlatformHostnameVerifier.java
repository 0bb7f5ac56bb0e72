package br.com.dordano.service;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

// Verifica o nome de host com o verificador padrão da plataforma
public class PlatformHostnameVerifier implements HostnameVerifier 
{
    /**
     * This is read once at class load, so later changes to the default verifier are not seen.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) 
    {
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
