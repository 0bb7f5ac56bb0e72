/*
 * Concurso subclass adding three nullable numeric fields, a0, ain and n0, with plain accessors and
 * no behavior.
 */
package br.com.dordano.dto;

public class ConcursoLotofacil extends Concurso {

	private Double a0;
	private Double ain;
	private Integer n0;

	public Double getA0() {
		return a0;
	}

	public Double getAin() {
		return ain;
	}

	public Integer getN0() {
		return n0;
	}

	public void setA0(Double a0) {
		this.a0 = a0;
	}

	public void setAin(Double ain) {
		this.ain = ain;
	}

	public void setN0(Integer n0) {
		this.n0 = n0;
	}
}
