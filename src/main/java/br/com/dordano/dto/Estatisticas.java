package br.com.dordano.dto;

import java.util.List;
import java.util.SortedMap;

/**
 * Holds every statistics table for one query. All fields start null and are filled only through
 * the setters, so a table that was never set reads back as null, not as an empty one.
 */
public class Estatisticas {

    /**
     * The keys are Strings, so iteration order is lexical: "10" comes before "2" unless the keys
     * share a fixed width.
     */
    private SortedMap<String, EstatisticasBasicas> basicas;

    /**
     * This is a List, unlike the tables around it, so cycles keep the order in which they were
     * set.
     */
    private List<EstatisticasCiclo> ciclos;

    /**
     * Every map of EstatisticasValoresComDezenas below follows the same lexical key order as
     * basicas.
     */
    private SortedMap<String, EstatisticasValoresComDezenas> colunas;

    private List<String> dezenas;

    private SortedMap<String, EstatisticasValoresComDezenas> fibonacci;

    /**
     * fim and inicio are boxed, so they are null until set, and unboxing an unset bound throws
     * NullPointerException.
     */
    private Integer fim;

    private SortedMap<String, EstatisticasValoresComDezenas> impares;

    private Integer inicio;

    private SortedMap<String, EstatisticasValoresComDezenas> linhas;

    private SortedMap<String, EstatisticasValoresComDezenas> pares;

    private SortedMap<String, EstatisticasValoresComDezenas> primos;

    private SortedMap<String, EstatisticasValoresComDezenas> repeticoes;

    private SortedMap<String, EstatisticasValoresComDezenas> sequencias;

    private SortedMap<String, EstatisticasValoresComDezenas> somas;

    /**
     * @return the basicas
     */
    public SortedMap<String, EstatisticasBasicas> getBasicas() {
        return basicas;
    }

    /**
     * @return the ciclos
     */
    public List<EstatisticasCiclo> getCiclos() {
        return ciclos;
    }

    /**
     * @return the colunas
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getColunas() {
        return colunas;
    }

    /**
     * @return the dezenas
     */
    public List<String> getDezenas() {
        return dezenas;
    }

    /**
     * @return the fibonacci
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getFibonacci() {
        return fibonacci;
    }

    /**
     * @return the fim
     */
    public Integer getFim() {
        return fim;
    }

    /**
     * @return the impares
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getImpares() {
        return impares;
    }

    /**
     * @return the inicio
     */
    public Integer getInicio() {
        return inicio;
    }

    /**
     * @return the linhas
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getLinhas() {
        return linhas;
    }

    /**
     * @return the pares
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getPares() {
        return pares;
    }

    /**
     * @return the primos
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getPrimos() {
        return primos;
    }

    /**
     * @return the repeticoes
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getRepeticoes() {
        return repeticoes;
    }

    /**
     * @return the sequencias
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getSequencias() {
        return sequencias;
    }

    /**
     * @return the somas
     */
    public SortedMap<String, EstatisticasValoresComDezenas> getSomas() {
        return somas;
    }

    /**
     * @param basicas
     *            the basicas to set
     */
    public void setBasicas(SortedMap<String, EstatisticasBasicas> basicas) {
        // Stores the caller's map directly, so later changes to that map show up here.
        this.basicas = basicas;
    }

    /**
     * @param ciclos
     *            the ciclos to set
     */
    public void setCiclos(List<EstatisticasCiclo> ciclos) {
        this.ciclos = ciclos;
    }

    /**
     * @param colunas
     *            the colunas to set
     */
    public void setColunas(SortedMap<String, EstatisticasValoresComDezenas> colunas) {
        this.colunas = colunas;
    }

    /**
     * @param dezenas
     *            the dezenas to set
     */
    public void setDezenas(List<String> dezenas) {
        // Keeps the caller's list, not a copy.
        this.dezenas = dezenas;
    }

    /**
     * @param fibonacci
     *            the fibonacci to set
     */
    public void setFibonacci(SortedMap<String, EstatisticasValoresComDezenas> fibonacci) {
        this.fibonacci = fibonacci;
    }

    /**
     * @param fim
     *            the fim to set
     */
    public void setFim(Integer fim) {
        this.fim = fim;
    }

    /**
     * @param impares
     *            the impares to set
     */
    public void setImpares(SortedMap<String, EstatisticasValoresComDezenas> impares) {
        this.impares = impares;
    }

    /**
     * @param inicio
     *            the inicio to set
     */
    public void setInicio(Integer inicio) {
        this.inicio = inicio;
    }

    /**
     * @param linhas
     *            the linhas to set
     */
    public void setLinhas(SortedMap<String, EstatisticasValoresComDezenas> linhas) {
        this.linhas = linhas;
    }

    /**
     * @param pares
     *            the pares to set
     */
    public void setPares(SortedMap<String, EstatisticasValoresComDezenas> pares) {
        this.pares = pares;
    }

    /**
     * @param primos
     *            the primos to set
     */
    public void setPrimos(SortedMap<String, EstatisticasValoresComDezenas> primos) {
        this.primos = primos;
    }

    /**
     * @param repeticoes
     *            the repeticoes to set
     */
    public void setRepeticoes(SortedMap<String, EstatisticasValoresComDezenas> repeticoes) {
        this.repeticoes = repeticoes;
    }

    /**
     * @param sequencias
     *            the sequencias to set
     */
    public void setSequencias(SortedMap<String, EstatisticasValoresComDezenas> sequencias) {
        this.sequencias = sequencias;
    }

    /**
     * @param somas
     *            the somas to set
     */
    public void setSomas(SortedMap<String, EstatisticasValoresComDezenas> somas) {
        this.somas = somas;
    }

}
