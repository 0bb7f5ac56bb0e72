package br.com.dordano.dto;

/**
 * The no-argument constructor leaves d, o and a null. The other constructor sets them from its
 * arguments, taken in the order d, o, a.
 */
public class EstatisticasBasicas {

    private Integer d;

    private Integer o;

    private Integer a;

    public EstatisticasBasicas() {
        super();
    }

    /**
     * @return the a
     */
    public Integer getA() {
        return a;
    }

    /**
     * @return the d
     */
    public Integer getD() {
        return d;
    }

    /**
     * @return the o
     */
    public Integer getO() {
        return o;
    }

    /**
     * @param a
     *            the a to set
     */
    public void setA(Integer a) {
        this.a = a;
    }

    /**
     * @param d
     *            the d to set
     */
    public void setD(Integer d) {
        this.d = d;
    }

    /**
     * @param o
     *            the o to set
     */
    public void setO(Integer o) {
        this.o = o;
    }

    public EstatisticasBasicas(Integer d, Integer o, Integer a) {
        super();
        this.d = d;
        this.o = o;
        this.a = a;
    }

}
