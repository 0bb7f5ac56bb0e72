/*
 * Running tally of a batch of checked games. The game count and audio id are set directly, while
 * the prize count and both money totals start at Java's zero defaults and only grow through the
 * add methods.
 */
package br.com.dordano.dto;

import java.io.Serializable;

public class Conferencia implements Serializable {
    
	private int idAudio;
	private int quantidadeJogos;
	private int quantidadePremiados;
	private double totalInvestido;
	private double totalPremiacao;

	
	/**
	 * Each call counts one more prized game; no setter exists, so the count can only increase.
	 */
	public void addQuantidadePremiados() {
		this.quantidadePremiados++;
	}
	/**
	 * Adds to the running sum, e.g. adding 2.5 twice yields 5.0.
	 */
	public void addTotalInvestido(double totalInvestido) {
		this.totalInvestido += totalInvestido;
	}
	public void addTotalPremiacao(double totalPremiacao) {
		this.totalPremiacao += totalPremiacao;
	}
	
	public int getIdAudio() {
		return this.idAudio;
	}
	public int getQuantidadeJogos() {
		return this.quantidadeJogos;
	}
	public int getQuantidadePremiados() {
		return this.quantidadePremiados;
	}
	public double getTotalInvestido() {
		return this.totalInvestido;
	}
	public double getTotalPremiacao() {
		return this.totalPremiacao;
	}
	public void setIdAudio(int idAudio) {
		this.idAudio = idAudio;
	}
	public void setQuantidadeJogos(int quantidadeJogos) {
		this.quantidadeJogos = quantidadeJogos;
	}
}
