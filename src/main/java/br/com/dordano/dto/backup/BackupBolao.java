/*
 * Flat record of two ints and three strings; the creation date and lottery are kept as plain
 * strings, so any parsing or format rule is left to whoever fills or reads them.
 */
package br.com.dordano.dto.backup;

public class BackupBolao {

    private int cota;
    private String dataCriacao;
    /**
     * The number BackupJogo.idBolao holds to refer to this record; it reads 0 if it is never set.
     */
    private int id;
    private String loteria;
    private String nome;

    public int getCota() {
        return this.cota;
    }

    public String getDataCriacao() {
        return this.dataCriacao;
    }

    public int getId() {
        return this.id;
    }

    public String getLoteria() {
        return this.loteria;
    }

    public String getNome() {
        return this.nome;
    }

    public void setCota(int cota) {
        this.cota = cota;
    }

    public void setDataCriacao(String dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoteria(String loteria) {
        this.loteria = loteria;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
