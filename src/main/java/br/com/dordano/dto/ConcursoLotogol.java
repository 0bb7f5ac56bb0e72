/*
 * Concurso subclass with the same two game lists and Gson helpers as ConcursoLoteca, but without
 * its extra numeric fields.
 */
package br.com.dordano.dto;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ConcursoLotogol extends Concurso {
	private List<TimeJogoLoteriaEsportiva> jog;
	private List<TimeJogoLoteriaEsportiva> pro;

	/**
	 * Returns null until setJog is called; no empty list is created here, unlike the base class's
	 * lazy getters.
	 */
	public List<TimeJogoLoteriaEsportiva> getJog() {
		return jog;
	}

	public String getJogoAsJson(TimeJogoLoteriaEsportiva jogo) {
		Gson gson = new Gson();
		return gson.toJson(jogo);
	}

	public List<TimeJogoLoteriaEsportiva> getJogos(String jogosJson) {
		Type listType = new TypeToken<List<TimeJogoLoteriaEsportiva>>() {
		}.getType();

		Gson gson = new Gson();
		return gson.fromJson(jogosJson, listType);
	}

	public List<TimeJogoLoteriaEsportiva> getPro() {
		return pro;
	}

	public void setJog(List<TimeJogoLoteriaEsportiva> jog) {
		this.jog = jog;
	}

	public void setPro(List<TimeJogoLoteriaEsportiva> pro) {
		this.pro = pro;
	}
}
