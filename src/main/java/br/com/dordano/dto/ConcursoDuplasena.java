/*
 * Concurso subclass that adds a second dez, gan and rat, each created empty by its getter on first
 * use, plus the nullable apa; the base class casts to this type to read gan2.
 */
package br.com.dordano.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConcursoDuplasena extends Concurso {
	private Double apa;
	private List<String> dez2;
	private Map<Integer, Integer> gan2;
	private Map<Integer, Double> rat2;

	public Double getApa() {
		return apa;
	}

	public List<String> getDez2() {
		if (dez2 == null) {
			dez2 = new ArrayList<String>();
		}

		return dez2;
	}

	/**
	 * Because it is created on first call, the gan2 lookups in Concurso's isAcumulou2 and
	 * isRateioProcessamento never dereference null.
	 */
	public Map<Integer, Integer> getGan2() {
		if (gan2 == null) {
			gan2 = new HashMap<Integer, Integer>();
		}

		return gan2;
	}

	public Map<Integer, Double> getRat2() {
		if (rat2 == null) {
			rat2 = new HashMap<Integer, Double>();
		}

		return rat2;
	}

	public void setApa(Double apa) {
		this.apa = apa;
	}

	public void setDez2(List<String> dez2) {
		this.dez2 = dez2;
	}

	public void setGan2(Map<Integer, Integer> gan2) {
		this.gan2 = gan2;
	}

	public void setRat2(Map<Integer, Double> rat2) {
		this.rat2 = rat2;
	}
}
