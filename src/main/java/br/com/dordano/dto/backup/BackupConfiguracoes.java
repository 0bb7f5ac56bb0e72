/*
 * Plain holder for one settings row, with both the key and the value kept as strings and read or
 * written only through getters and setters.
 */
package br.com.dordano.dto.backup;

/**
 * One loterias_config row.
 */
public class BackupConfiguracoes {

    private String chave;
    private String valor;

    public String getChave() {
        return this.chave;
    }

    public String getValor() {
        return this.valor;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
