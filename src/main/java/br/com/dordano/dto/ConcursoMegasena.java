package br.com.dordano.dto;

/**
 * Adds a05, ana, n05 and p05 to the fields it inherits. All four are boxed types, so each stays
 * null until its setter is called, and unboxing a null one throws NullPointerException.
 */
public class ConcursoMegasena extends Concurso {

    private Double a05;

    private Double ana;

    private Integer n05;

    private Integer p05;

    /**
     * @return the a05
     */
    public Double getA05() {
        return a05;
    }

    /**
     * @return the ana
     */
    public Double getAna() {
        return ana;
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
     * @param a05
     *            the a05 to set
     */
    public void setA05(Double a05) {
        this.a05 = a05;
    }

    /**
     * @param ana
     *            the ana to set
     */
    public void setAna(Double ana) {
        this.ana = ana;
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

}
