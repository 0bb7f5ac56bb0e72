/*
 * Serializable wrapper holding one ConcursoLoteca, null until setClc stores it.
 */
package br.com.dordano.dto;

import java.io.Serializable;

public class ResultadoLoteca implements Serializable {

    private ConcursoLoteca clc;

    public ConcursoLoteca getClc() {
        return clc;
    }

    public void setClc(ConcursoLoteca clc) {
        this.clc = clc;
    }

}
