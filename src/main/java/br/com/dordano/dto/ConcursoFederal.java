package br.com.dordano.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * n1 to n5 are the five prize tickets, kept as text so leading zeros survive, and p1 to p5 their
 * prizes. pde maps a ticket ending to its derived prize; it stays null when none was sent or
 * stored.
 */
public class ConcursoFederal extends Concurso {

	private String n1;
	private String n2;
	private String n3;
	private String n4;
	private String n5;
	private Double p1;
	private Double p2;
	private Double p3;
	private Double p4;
	private Double p5;
	private Map<String, Double> pde;

	public String getN1() {
		return n1;
	}

	public String getN2() {
		return n2;
	}

	public String getN3() {
		return n3;
	}

	public String getN4() {
		return n4;
	}

	public String getN5() {
		return n5;
	}

	public Double getP1() {
		return p1;
	}

	public Double getP2() {
		return p2;
	}

	public Double getP3() {
		return p3;
	}

	public Double getP4() {
		return p4;
	}

	public Double getP5() {
		return p5;
	}

	public Map<String, Double> getPde() {
		return pde;
	}

	public void setN1(String n1) {
		this.n1 = n1;
	}

	public void setN2(String n2) {
		this.n2 = n2;
	}

	public void setN3(String n3) {
		this.n3 = n3;
	}

	public void setN4(String n4) {
		this.n4 = n4;
	}

	public void setN5(String n5) {
		this.n5 = n5;
	}

	public void setP1(Double p1) {
		this.p1 = p1;
	}

	public void setP2(Double p2) {
		this.p2 = p2;
	}

	public void setP3(Double p3) {
		this.p3 = p3;
	}

	public void setP4(Double p4) {
		this.p4 = p4;
	}

	public void setP5(Double p5) {
		this.p5 = p5;
	}

	/**
	 * Reads back the JSON that LoteriasDao.insertConcurso stores in premios_derivados.
	 */
	public void setPdeStr(String pdeStr) {
		this.pde = new Gson().fromJson(pdeStr, new TypeToken<Map<String, Double>>() {}.getType());
	}
}
