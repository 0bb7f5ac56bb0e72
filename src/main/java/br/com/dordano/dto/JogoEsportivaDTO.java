package br.com.dordano.dto;

/**
 * Holds one saved game. No setter validates or converts its input, so dataCriacao and resultados
 * stay exactly as the text passed in.
 */
public class JogoEsportivaDTO {

    private Integer concurso;

    private String dataCriacao;

    private Integer idBolao;

    /**
     * idJogo is a Long while idBolao is an Integer. Comparing one with the other through equals
     * compiles, but it is always false because the boxed types differ.
     */
    private Long idJogo;

    /**
     * Boxed, so it is null until set, and unboxing it before setIndiceValorAposta is called throws
     * NullPointerException.
     */
    private Integer indiceValorAposta;

    private String nomeJogo;

    private String resultados;

    /**
     * @return the concurso
     */
    public Integer getConcurso() {
        return concurso;
    }

    /**
     * @return the dataCriacao
     */
    public String getDataCriacao() {
        return dataCriacao;
    }

    /**
     * @return the idBolao
     */
    public Integer getIdBolao() {
        return idBolao;
    }

    /**
     * @return the idJogo
     */
    public Long getIdJogo() {
        return idJogo;
    }

    /**
     * @return the indiceValorAposta
     */
    public Integer getIndiceValorAposta() {
        return indiceValorAposta;
    }

    /**
     * @return the nomeJogo
     */
    public String getNomeJogo() {
        return nomeJogo;
    }

    /**
     * @return the resultados
     */
    public String getResultados() {
        return resultados;
    }

    /**
     * @param concurso
     *            the concurso to set
     */
    public void setConcurso(Integer concurso) {
        this.concurso = concurso;
    }

    /**
     * @param dataCriacao
     *            the dataCriacao to set
     */
    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    /**
     * @param idBolao
     *            the idBolao to set
     */
    public void setIdBolao(Integer idBolao) {
        this.idBolao = idBolao;
    }

    /**
     * @param idJogo
     *            the idJogo to set
     */
    public void setIdJogo(Long idJogo) {
        this.idJogo = idJogo;
    }

    /**
     * @param indiceValorAposta
     *            the indiceValorAposta to set
     */
    public void setIndiceValorAposta(Integer indiceValorAposta) {
        this.indiceValorAposta = indiceValorAposta;
    }

    /**
     * @param nomeJogo
     *            the nomeJogo to set
     */
    public void setNomeJogo(String nomeJogo) {
        this.nomeJogo = nomeJogo;
    }

    /**
     * @param resultados
     *            the resultados to set
     */
    public void setResultados(String resultados) {
        this.resultados = resultados;
    }

}
