package br.com.dordano.dto;

import java.util.List;

/**
 * acertos and resumo are set separately, so nothing here keeps their sizes or contents consistent,
 * and either one may be null.
 */
public class ResultadoConsultaAcertos {

    private List<Acerto> acertos;

    private List<Integer> resumo;

    /**
     * @return the acertos
     */
    public List<Acerto> getAcertos() {
        return acertos;
    }

    /**
     * @return the resumo
     */
    public List<Integer> getResumo() {
        return resumo;
    }

    /**
     * @param acertos
     *            the acertos to set
     */
    public void setAcertos(List<Acerto> acertos) {
        this.acertos = acertos;
    }

    /**
     * @param resumo
     *            the resumo to set
     */
    public void setResumo(List<Integer> resumo) {
        this.resumo = resumo;
    }

}
