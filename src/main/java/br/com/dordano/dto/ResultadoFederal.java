/*
 * Serializable wrapper pairing a ConcursoFederal with a map of string keys to string values.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoFederal implements Serializable {

    private ConcursoFederal cfd;
    /**
     * Has no initializer, so it stays null until setEst stores a map.
     */
    private Map<String, String> est;

    public ConcursoFederal getCfd() {
        return cfd;
    }

    public Map<String, String> getEst() {
        return est;
    }

    public void setCfd(ConcursoFederal cfd) {
        this.cfd = cfd;
    }

    public void setEst(Map<String, String> est) {
        this.est = est;
    }

}
