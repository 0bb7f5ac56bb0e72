/*
 * Serializable wrapper holding one ConcursoLotogol, null until setClg stores it.
 */
package br.com.dordano.dto;

import java.io.Serializable;

public class ResultadoLotogol implements Serializable {

    private ConcursoLotogol clg;

    public ConcursoLotogol getClg() {
        return clg;
    }

    public void setClg(ConcursoLotogol clg) {
        this.clg = clg;
    }

}
