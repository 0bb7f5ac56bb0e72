package br.com.dordano.dto;

/**
 * Holds a uc string and a v integer. Both are null until set, and nothing ties one to the other.
 */
public class EstatisticasValor {

    private String uc;

    private Integer v;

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
