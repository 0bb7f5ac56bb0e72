package br.com.dordano.dto;

/**
 * Setting inicio clears quantidade, and setting quantidade clears inicio and fim. setFim clears
 * nothing, so a range and a count can coexist if fim is set after quantidade.
 */
public class ConsultaEstatisticasDTO {

    private Integer fim;

    private Integer inicio;

    private Integer quantidade;

    private TipoFiltroConcursos tipoFiltroConcursos;

    /**
     * @return the fim
     */
    public Integer getFim() {
        return fim;
    }

    /**
     * @return the inicio
     */
    public Integer getInicio() {
        return inicio;
    }

    /**
     * @return the quantidade
     */
    public Integer getQuantidade() {
        return quantidade;
    }

    /**
     * @return the tipoFiltroConcursos
     */
    public TipoFiltroConcursos getTipoFiltroConcursos() {
        return tipoFiltroConcursos;
    }

    /**
     * @param fim
     *            the fim to set
     */
    public void setFim(Integer fim) {
        this.fim = fim;
    }

    /**
     * @param inicio
     *            the inicio to set
     */
    public void setInicio(Integer inicio) {
        this.inicio = inicio;
        // Passing null leaves quantidade as it was.
        if (inicio != null) {
            quantidade = null;
        }
    }

    /**
     * @param quantidade
     *            the quantidade to set
     */
    public void setQuantidade(Integer quantidade) {
        this.quantidade = quantidade;
        if (quantidade != null) {
            inicio = null;
            fim = null;
        }
    }

    /**
     * @param tipoFiltroConcursos
     *            the tipoFiltroConcursos to set
     */
    public void setTipoFiltroConcursos(TipoFiltroConcursos tipoFiltroConcursos) {
        this.tipoFiltroConcursos = tipoFiltroConcursos;
        if (tipoFiltroConcursos.equals(TipoFiltroConcursos.TODOS)) {
            inicio = null;
            fim = null;
            quantidade = null;
        }
    }

}
