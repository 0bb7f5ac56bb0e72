/*
 * Serializable wrapper pairing a ConcursoMegasena with a map of string keys to string values.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoMegasena implements Serializable {

    private ConcursoMegasena cms;
    /**
     * Has no initializer, so it stays null until setEst stores a map.
     */
    private Map<String, String> est;

    public ConcursoMegasena getCms() {
        return cms;
    }

    public Map<String, String> getEst() {
        return est;
    }

    public void setCms(ConcursoMegasena cms) {
        this.cms = cms;
    }

    public void setEst(Map<String, String> est) {
        this.est = est;
    }

}
