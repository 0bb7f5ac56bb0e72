/*
 * Concurso subclass that only adds the nullable Double apa.
 */
package br.com.dordano.dto;

public class ConcursoLotomania extends Concurso {
	private Double apa;

	public Double getApa() {
		return apa;
	}

	public void setApa(Double apa) {
		this.apa = apa;
	}
}
