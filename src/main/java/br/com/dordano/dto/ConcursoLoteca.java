/*
 * Concurso subclass whose results carry two lists of TimeJogoLoteriaEsportiva and three extra
 * numeric fields. It also provides Gson helpers that write one game as JSON text and parse a JSON
 * array back into a list.
 */
package br.com.dordano.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ConcursoLoteca extends Concurso {
	private Double a05;
	private List<TimeJogoLoteriaEsportiva> jog;
	private Integer n05;
	private Integer p05;
	private List<TimeJogoLoteriaEsportiva> pro;

	public Double getA05() {
		return a05;
	}

	/**
	 * Returns null until setJog is called; unlike getDez, this getter creates no empty list.
	 */
	public List<TimeJogoLoteriaEsportiva> getJog() {
		return jog;
	}

	/**
	 * Builds a new Gson on each call; with default Gson settings, null fields of the game are left
	 * out of the text.
	 */
	public String getJogoAsJson(TimeJogoLoteriaEsportiva jogo) {
		Gson gson = new Gson();
		return gson.toJson(jogo);
	}

	/**
	 * The anonymous TypeToken keeps the element type, so Gson builds TimeJogoLoteriaEsportiva
	 * objects rather than generic maps.
	 */
	public List<TimeJogoLoteriaEsportiva> getJogos(String jogosJson) {
		Type listType = new TypeToken<List<TimeJogoLoteriaEsportiva>>() {
		}.getType();

		Gson gson = new Gson();
		return gson.fromJson(jogosJson, listType);
	}

	public Integer getN05() {
		return n05;
	}

	public Integer getP05() {
		return p05;
	}

	public List<TimeJogoLoteriaEsportiva> getPro() {
		return pro;
	}

	public void setA05(Double a05) {
		this.a05 = a05;
	}

	public void setJog(List<TimeJogoLoteriaEsportiva> jog) {
		this.jog = jog;
	}

	public void setN05(Integer n05) {
		this.n05 = n05;
	}

	public void setP05(Integer p05) {
		this.p05 = p05;
	}

	public void setPro(List<TimeJogoLoteriaEsportiva> pro) {
		this.pro = pro;
	}
}
