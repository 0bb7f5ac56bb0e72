/*
 * Serializable wrapper pairing a ConcursoDiaDeSorte with a map of string keys to string values.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoDiaDeSorte implements Serializable {

    private ConcursoDiaDeSorte cdi;
    /**
     * Has no initializer, so it stays null until setEst stores a map.
     */
    private Map<String, String> est;

    public ConcursoDiaDeSorte getCdi() {
        return cdi;
    }

    public Map<String, String> getEst() {
        return est;
    }

    public void setCdi(ConcursoDiaDeSorte cdi) {
        this.cdi = cdi;
    }

    public void setEst(Map<String, String> est) {
        this.est = est;
    }

}
