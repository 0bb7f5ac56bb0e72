/*
 * Same shape as the other result holders: a ConcursoTimemania plus a map of strings, stored by
 * reference with no validation, so a null passed to setEst comes back as null.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoTimemania implements Serializable {

    private ConcursoTimemania ctm;
    private Map<String, String> est;

    public ConcursoTimemania getCtm() {
        return this.ctm;
    }

    public Map<String, String> getEst() {
        return this.est;
    }

    public void setCtm(ConcursoTimemania ctm) {
        this.ctm = ctm;
    }

    public void setEst(Map<String, String> estatisticas) {
        this.est = estatisticas;
    }
}
