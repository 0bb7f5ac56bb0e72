/*
 * Serializable holder of plain fields read and written through paired getters and setters, with no
 * logic of its own; the setters store the passed references, so a list given to setDezenas or
 * setDezenas2 is shared with the caller.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.List;

public class Acerto implements Serializable {

	private String concurso;
	private String data;
	/**
	 * Both lists start null and stay null until set, because their getters create nothing, unlike
	 * the lazy list and map getters in Concurso.
	 */
	private List<String> dezenas;
	private List<String> dezenas2;
	private int mes;
	private String nomeTime;
	private int premio;
	private int timeCoracao;

	public String getConcurso() {
		return concurso;
	}

	public String getData() {
		return data;
	}

	public List<String> getDezenas() {
		return dezenas;
	}

	public List<String> getDezenas2() {
		return dezenas2;
	}

	public int getMes() {
		return mes;
	}

	public String getNomeTime() {
		return nomeTime;
	}

	public int getPremio() {
		return premio;
	}

	public int getTimeCoracao() {
		return timeCoracao;
	}

	public void setConcurso(String concurso) {
		this.concurso = concurso;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDezenas(List<String> dezenas) {
		this.dezenas = dezenas;
	}

	public void setDezenas2(List<String> dezenas2) {
		this.dezenas2 = dezenas2;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public void setNomeTime(String nomeTime) {
		this.nomeTime = nomeTime;
	}

	public void setPremio(int premio) {
		this.premio = premio;
	}

	public void setTimeCoracao(int timeCoracao) {
		this.timeCoracao = timeCoracao;
	}
}
