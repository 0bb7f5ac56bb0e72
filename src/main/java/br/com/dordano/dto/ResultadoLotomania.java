/*
 * Serializable wrapper pairing a ConcursoLotomania with a map of string keys to string values.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoLotomania implements Serializable {

    private ConcursoLotomania clm;
    /**
     * Has no initializer, so it stays null until setEst stores a map.
     */
    private Map<String, String> est;

    public ConcursoLotomania getClm() {
        return clm;
    }

    public Map<String, String> getEst() {
        return est;
    }

    public void setClm(ConcursoLotomania clm) {
        this.clm = clm;
    }

    public void setEst(Map<String, String> est) {
        this.est = est;
    }

}
