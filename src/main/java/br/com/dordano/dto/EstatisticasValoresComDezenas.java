package br.com.dordano.dto;

import java.util.List;

/**
 * Has the same uc and v as EstatisticasValor, plus dez. It is not a subclass of EstatisticasValor,
 * so code written for one does not accept the other.
 */
public class EstatisticasValoresComDezenas {

    private List<String> dez;

    private String uc;

    private Integer v;

    /**
     * @return the dez
     */
    public List<String> getDez() {
        return dez;
    }

    /**
     * @return the uc
     */
    public String getUc() {
        return uc;
    }

    /**
     * @return the v
     */
    public Integer getV() {
        return v;
    }

    /**
     * @param dez
     *            the dez to set
     */
    public void setDez(List<String> dez) {
        this.dez = dez;
    }

    /**
     * @param uc
     *            the uc to set
     */
    public void setUc(String uc) {
        this.uc = uc;
    }

    /**
     * @param v
     *            the v to set
     */
    public void setV(Integer v) {
        this.v = v;
    }

}
