/*
 * Bundles four lists of backup records that refer to each other by number: BackupJogo.idBolao
 * points at a BackupBolao id, and BackupJogoConcurso.idJogo points at a BackupJogo id. Splitting
 * the lists loses those links.
 */
package br.com.dordano.dto.backup;

import java.util.List;

public class Backup {

    /**
     * No list is initialized, so each getter returns null until its setter runs, and code that
     * iterates a list has to check for that.
     */
    private List<BackupBolao> boloes;
    private List<BackupConfiguracoes> configuracoes;
    private List<BackupJogo> jogos;
    private List<BackupJogoConcurso> jogosConcursos;

    public List<BackupBolao> getBoloes() {
        return this.boloes;
    }

    public List<BackupConfiguracoes> getConfiguracoes() {
        return this.configuracoes;
    }

    public List<BackupJogo> getJogos() {
        return this.jogos;
    }

    public List<BackupJogoConcurso> getJogosConcursos() {
        return this.jogosConcursos;
    }

    public void setBoloes(List<BackupBolao> boloes) {
        this.boloes = boloes;
    }

    public void setConfiguracoes(List<BackupConfiguracoes> configuracoes) {
        this.configuracoes = configuracoes;
    }

    public void setJogos(List<BackupJogo> jogos) {
        this.jogos = jogos;
    }

    public void setJogosConcursos(List<BackupJogoConcurso> jogosConcursos) {
        this.jogosConcursos = jogosConcursos;
    }
}
