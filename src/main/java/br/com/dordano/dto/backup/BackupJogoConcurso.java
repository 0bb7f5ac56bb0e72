/*
 * Flat record tying a game to contests: idJogo refers to BackupJogo.id, and the remaining fields
 * hold contest numbers, counts and a value. Only dataAssociacao is a string; valor is a double and
 * all the others are ints.
 */
package br.com.dordano.dto.backup;

public class BackupJogoConcurso {

    private int acertos;
    private String dataAssociacao;
    /**
     * fimConcurso and inicioConcurso are independent ints; nothing here checks that inicioConcurso
     * does not exceed fimConcurso or that numeroConcurso lies between them.
     */
    private int fimConcurso;
    private int idJogo;
    private int inicioConcurso;
    /**
     * notificado and renovado are ints rather than booleans, so any value passes through
     * unchanged.
     */
    private int notificado;
    private int numeroConcurso;
    private int renovado;
    /**
     * Stored as a double, so decimal amounts such as 0.1 are not held exactly.
     */
    private double valor;

    public int getAcertos() {
        return this.acertos;
    }

    public String getDataAssociacao() {
        return this.dataAssociacao;
    }

    public int getFimConcurso() {
        return this.fimConcurso;
    }

    public int getIdJogo() {
        return this.idJogo;
    }

    public int getInicioConcurso() {
        return this.inicioConcurso;
    }

    public int getNotificado() {
        return this.notificado;
    }

    public int getNumeroConcurso() {
        return this.numeroConcurso;
    }

    public int getRenovado() {
        return this.renovado;
    }

    public double getValor() {
        return this.valor;
    }

    public void setAcertos(int acertos) {
        this.acertos = acertos;
    }

    public void setDataAssociacao(String dataAssociacao) {
        this.dataAssociacao = dataAssociacao;
    }

    public void setFimConcurso(int fimConcurso) {
        this.fimConcurso = fimConcurso;
    }

    public void setIdJogo(int idJogo) {
        this.idJogo = idJogo;
    }

    public void setInicioConcurso(int inicioConcurso) {
        this.inicioConcurso = inicioConcurso;
    }

    public void setNotificado(int notificado) {
        this.notificado = notificado;
    }

    public void setNumeroConcurso(int numeroConcurso) {
        this.numeroConcurso = numeroConcurso;
    }

    public void setRenovado(int renovado) {
        this.renovado = renovado;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
