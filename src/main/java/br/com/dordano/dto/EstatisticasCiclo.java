package br.com.dordano.dto;

import java.util.List;

/**
 * c, f, i and n are boxed integers and dez is a list of Strings. Every field is null until set,
 * and setDez keeps the caller's list instead of copying it.
 */
public class EstatisticasCiclo {

    private Integer c;

    private List<String> dez;

    private Integer f;

    private Integer i;

    private Integer n;

    /**
     * @return the c
     */
    public Integer getC() {
        return c;
    }

    /**
     * @return the dez
     */
    public List<String> getDez() {
        return dez;
    }

    /**
     * @return the f
     */
    public Integer getF() {
        return f;
    }

    /**
     * @return the i
     */
    public Integer getI() {
        return i;
    }

    /**
     * @return the n
     */
    public Integer getN() {
        return n;
    }

    /**
     * @param c
     *            the c to set
     */
    public void setC(Integer c) {
        this.c = c;
    }

    /**
     * @param dez
     *            the dez to set
     */
    public void setDez(List<String> dez) {
        this.dez = dez;
    }

    /**
     * @param f
     *            the f to set
     */
    public void setF(Integer f) {
        this.f = f;
    }

    /**
     * @param i
     *            the i to set
     */
    public void setI(Integer i) {
        this.i = i;
    }

    /**
     * @param n
     *            the n to set
     */
    public void setN(Integer n) {
        this.n = n;
    }

}
