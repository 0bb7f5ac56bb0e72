/*
 * Mutable holder for one notification. It carries an audio id, the lottery, the message text, four
 * boolean flags, a winner count, a nested notification of the same type and a flag for expired
 * teimosinhas. Its three constructors fill different subsets of these fields, and the rest are
 * filled through setters.
 */
package br.com.dordano.dto;

import br.com.dordano.game.Lottery;

public class NotificacaoDTO {
    private int idAudio;
    private Lottery loteria;
    private String mensagem;
    private boolean estimativa;
    private boolean emRateio;
    private boolean acumulou;
    private boolean premiacao;
    private int ganhadores;
    /**
     * Nested notification of the same type. No constructor sets it, so it stays null until
     * setNotificacaoEstimativa is called.
     */
    private NotificacaoDTO notificacaoEstimativa;
    /**
     * No constructor sets this, so it stays false unless its setter is called.
     */
    private boolean possuiTeimosinhasExpiradas;

    public int getGanhadores() {
        return ganhadores;
    }

    public int getIdAudio() {
        return idAudio;
    }

    public Lottery getLoteria() {
        return loteria;
    }

    public String getMensagem() {
        return mensagem;
    }

    public NotificacaoDTO getNotificacaoEstimativa() {
        return notificacaoEstimativa;
    }

    public boolean isAcumulou() {
        return acumulou;
    }

    public boolean isEmRateio() {
        return emRateio;
    }

    public boolean isEstimativa() {
        return estimativa;
    }

    public boolean isPossuiTeimosinhasExpiradas() {
        return possuiTeimosinhasExpiradas;
    }

    public boolean isPremiacao() {
        return premiacao;
    }

    public void setAcumulou(boolean acumulou) {
        this.acumulou = acumulou;
    }

    public void setEmRateio(boolean emRateio) {
        this.emRateio = emRateio;
    }

    public void setEstimativa(boolean estimativa) {
        this.estimativa = estimativa;
    }

    public void setGanhadores(int ganhadores) {
        this.ganhadores = ganhadores;
    }

    public void setIdAudio(int idAudio) {
        this.idAudio = idAudio;
    }

    public void setLoteria(Lottery loteria) {
        this.loteria = loteria;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setNotificacaoEstimativa(NotificacaoDTO notificacaoEstimativa) {
        this.notificacaoEstimativa = notificacaoEstimativa;
    }

    public void setPossuiTeimosinhasExpiradas(boolean possuiTeimosinhasExpiradas) {
        this.possuiTeimosinhasExpiradas = possuiTeimosinhasExpiradas;
    }

    public void setPremiacao(boolean premiacao) {
        this.premiacao = premiacao;
    }

    /**
     * Leaves loteria and notificacaoEstimativa null, every boolean false and ganhadores zero.
     */
    public NotificacaoDTO(int idAudio, String mensagem) {
        super();
        this.idAudio = idAudio;
        this.mensagem = mensagem;
    }

    /**
     * Every field keeps its Java default: null references, false flags and zero counts.
     */
    public NotificacaoDTO() {
        super();
    }

    /**
     * Sets every field except notificacaoEstimativa and possuiTeimosinhasExpiradas, which stay
     * null and false.
     */
    public NotificacaoDTO(int idAudio, Lottery loteria, String mensagem, boolean estimativa,
            boolean emRateio, boolean acumulou, boolean premiacao, int ganhadores) {
        super();
        this.idAudio = idAudio;
        this.loteria = loteria;
        this.mensagem = mensagem;
        this.estimativa = estimativa;
        this.emRateio = emRateio;
        this.acumulou = acumulou;
        this.premiacao = premiacao;
        this.ganhadores = ganhadores;
    }

}
