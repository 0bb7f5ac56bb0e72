/*
 * Holds a ConcursoSuperSete and a map of strings; because the class is Serializable, serializing
 * it also requires the objects passed to both setters to be serializable.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoSuperSete implements Serializable {

    private ConcursoSuperSete css;
    private Map<String, String> est;

    public ConcursoSuperSete getCss() {
        return this.css;
    }

    public Map<String, String> getEst() {
        return this.est;
    }

    public void setCss(ConcursoSuperSete css) {
        this.css = css;
    }

    public void setEst(Map<String, String> estatisticas) {
        this.est = estatisticas;
    }
}
