/*
 * Aggregates results for eleven lotteries, one field per result class, plus the String av, with a
 * plain getter and setter for each. Nothing is copied or checked: every getter returns exactly the
 * object last set. Code that reads one lottery's result must handle a null value, since a field is
 * null until its setter runs.
 */
package br.com.dordano.dto;

public class Resultados {

    /**
     * The only plain String here; every other field holds a lottery-specific result type.
     */
    private String av;
    /**
     * None of these fields is initialized, so a response that never sets a lottery leaves its
     * getter returning null.
     */
    private ResultadoDiaDeSorte di;
    private ResultadoDuplasena ds;
    private ResultadoFederal fd;
    private ResultadoLoteca lc;
    private ResultadoLotofacil lf;
    private ResultadoLotogol lg;
    private ResultadoLotomania lm;
    private ResultadoMegasena ms;
    private ResultadoQuina qu;
    private ResultadoSuperSete ss;
    private ResultadoTimemania tm;

    public String getAv() {
        return this.av;
    }

    public ResultadoDiaDeSorte getDi() {
        return this.di;
    }

    public ResultadoDuplasena getDs() {
        return this.ds;
    }

    public ResultadoFederal getFd() {
        return this.fd;
    }

    public ResultadoLoteca getLc() {
        return this.lc;
    }

    public ResultadoLotofacil getLf() {
        return this.lf;
    }

    public ResultadoLotogol getLg() {
        return this.lg;
    }

    public ResultadoLotomania getLm() {
        return this.lm;
    }

    public ResultadoMegasena getMs() {
        return this.ms;
    }

    public ResultadoQuina getQu() {
        return this.qu;
    }

    public ResultadoSuperSete getSs() {
        return this.ss;
    }

    public ResultadoTimemania getTm() {
        return this.tm;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public void setDi(ResultadoDiaDeSorte di) {
        this.di = di;
    }

    public void setDs(ResultadoDuplasena ds) {
        this.ds = ds;
    }

    public void setFd(ResultadoFederal fd) {
        this.fd = fd;
    }

    public void setLc(ResultadoLoteca lc) {
        this.lc = lc;
    }

    public void setLf(ResultadoLotofacil lf) {
        this.lf = lf;
    }

    public void setLg(ResultadoLotogol lg) {
        this.lg = lg;
    }

    public void setLm(ResultadoLotomania lm) {
        this.lm = lm;
    }

    public void setMs(ResultadoMegasena ms) {
        this.ms = ms;
    }

    public void setQu(ResultadoQuina qu) {
        this.qu = qu;
    }

    public void setSs(ResultadoSuperSete ss) {
        this.ss = ss;
    }

    public void setTm(ResultadoTimemania tm) {
        this.tm = tm;
    }
}
