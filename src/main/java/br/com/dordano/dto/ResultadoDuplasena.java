/*
 * Serializable wrapper pairing a ConcursoDuplasena with a map of string keys to string values.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoDuplasena implements Serializable {

    private ConcursoDuplasena cds;
    /**
     * Has no initializer, so it stays null until setEst stores a map.
     */
    private Map<String, String> est;

    public ConcursoDuplasena getCds() {
        return cds;
    }

    public Map<String, String> getEst() {
        return est;
    }

    public void setCds(ConcursoDuplasena cds) {
        this.cds = cds;
    }

    public void setEst(Map<String, String> est) {
        this.est = est;
    }

}
