package br.com.dordano.dto;

/**
 * Adds only asj, which stays null until setAsj is called.
 */
public class ConcursoQuina extends Concurso {

    private Double asj;

    /**
     * @return the asj
     */
    public Double getAsj() {
        return asj;
    }

    /**
     * @param asj
     *            the asj to set
     */
    public void setAsj(Double asj) {
        this.asj = asj;
    }

}
