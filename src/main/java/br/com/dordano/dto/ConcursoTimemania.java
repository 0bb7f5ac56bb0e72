package br.com.dordano.dto;

/**
 * a05, n05 and p05 repeat the ConcursoMegasena fields instead of sharing a type with it, so a
 * change to one class does not reach the other. dtc is kept as raw text.
 */
public class ConcursoTimemania extends Concurso {

    private Double a05;

    private String dtc;

    private Integer n05;

    private Integer p05;

    private Integer tco;

    /**
     * @return the a05
     */
    public Double getA05() {
        return a05;
    }

    /**
     * @return the dtc
     */
    public String getDtc() {
        return dtc;
    }

    /**
     * @return the n05
     */
    public Integer getN05() {
        return n05;
    }

    /**
     * @return the p05
     */
    public Integer getP05() {
        return p05;
    }

    /**
     * @return the tco
     */
    public Integer getTco() {
        return tco;
    }

    /**
     * @param a05
     *            the a05 to set
     */
    public void setA05(Double a05) {
        this.a05 = a05;
    }

    /**
     * @param dtc
     *            the dtc to set
     */
    public void setDtc(String dtc) {
        this.dtc = dtc;
    }

    /**
     * @param n05
     *            the n05 to set
     */
    public void setN05(Integer n05) {
        this.n05 = n05;
    }

    /**
     * @param p05
     *            the p05 to set
     */
    public void setP05(Integer p05) {
        this.p05 = p05;
    }

    /**
     * @param tco
     *            the tco to set
     */
    public void setTco(Integer tco) {
        this.tco = tco;
    }

}
