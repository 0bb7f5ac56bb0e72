/*
 * Serializable wrapper pairing a ConcursoLotofacil with a map of string keys to string values.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoLotofacil implements Serializable {

    private ConcursoLotofacil clf;
    /**
     * Has no initializer, so it stays null until setEst stores a map.
     */
    private Map<String, String> est;

    public ConcursoLotofacil getClf() {
        return clf;
    }

    public Map<String, String> getEst() {
        return est;
    }

    public void setClf(ConcursoLotofacil clf) {
        this.clf = clf;
    }

    public void setEst(Map<String, String> est) {
        this.est = est;
    }

}
