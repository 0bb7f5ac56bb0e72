/*
 * Flat record of five ints and four strings with no logic of its own. Its id is the number that
 * BackupJogoConcurso.idJogo refers to, and idBolao ties it to a BackupBolao. Every value is stored
 * exactly as given.
 */
package br.com.dordano.dto.backup;

public class BackupJogo {

    private String dataCriacao;
    /**
     * Kept as one string rather than a list, so its layout is whatever the code that filled it
     * wrote.
     */
    private String dezenas;
    private int fracao;
    private int id;
    /**
     * Links to BackupBolao.id; as a primitive int it reads 0, not null, when never set.
     */
    private int idBolao;
    private String loteria;
    private String nome;
    /**
     * recorrente, timeCoracao and fracao are plain ints stored as given, and this class places no
     * range on them.
     */
    private int recorrente;
    private int timeCoracao;

    public String getDataCriacao() {
        return this.dataCriacao;
    }

    public String getDezenas() {
        return this.dezenas;
    }

    public int getFracao() {
        return this.fracao;
    }

    public int getId() {
        return this.id;
    }

    public int getIdBolao() {
        return this.idBolao;
    }

    public String getLoteria() {
        return this.loteria;
    }

    public String getNome() {
        return this.nome;
    }

    public int getRecorrente() {
        return this.recorrente;
    }

    public int getTimeCoracao() {
        return this.timeCoracao;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setDezenas(String dezenas) {
        this.dezenas = dezenas;
    }

    public void setFracao(int fracao) {
        this.fracao = fracao;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdBolao(int idBolao) {
        this.idBolao = idBolao;
    }

    public void setLoteria(String loteria) {
        this.loteria = loteria;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setRecorrente(int recorrente) {
        this.recorrente = recorrente;
    }

    public void setTimeCoracao(int timeCoracao) {
        this.timeCoracao = timeCoracao;
    }
}
