/*
 * Pairs one ConcursoQuina with a map of string statistics; both fields start null, the setters
 * replace them whole, and getEst hands back the stored map itself, not a copy.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.Map;

public class ResultadoQuina implements Serializable {

    private ConcursoQuina cqu;
    private Map<String, String> est;

    public ConcursoQuina getCqu() {
        return this.cqu;
    }

    public Map<String, String> getEst() {
        return this.est;
    }

    public void setCqu(ConcursoQuina cqu) {
        this.cqu = cqu;
    }

    public void setEst(Map<String, String> estatisticas) {
        this.est = estatisticas;
    }
}
