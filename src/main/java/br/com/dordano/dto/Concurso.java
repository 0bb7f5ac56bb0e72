/*
 * Abstract serializable base for the per-game result objects: it holds the fields shared by every
 * game and answers yes/no questions by testing which subclass it is. dez, gan and rat are created
 * empty on first get, so callers can read or add to them without null checks, while the other
 * fields stay null until set. isAcumulou and isRateioProcessamento each pick one key of gan per
 * subclass and report true when that key is absent or zero. For ConcursoDuplasena, isAcumulou2 and
 * one branch of isRateioProcessamento also read its gan2.
 */
package br.com.dordano.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Concurso implements Serializable {

	private String dso;
	private String dps;
	private Double ato;
	private Integer con;
	private List<String> dez;
	private Double epr;
	private Map<Integer, Integer> gan;
	private String lga;
	private String lso;
	private String msg;
	private Map<Integer, Double> rat;
	private Double vac;

	public Double getAto() {
		return ato;
	}

	public Integer getCon() {
		return con;
	}

	/**
	 * Creates and stores the list on the first call, so later calls return the same instance and
	 * additions made through it persist.
	 */
	public List<String> getDez() {
		if (dez == null) {
			dez = new ArrayList<String>();
		}

		return dez;
	}

	public String getDps() {
		return dps;
	}

	public String getDso() {
		return dso;
	}

	public Double getEpr() {
		return epr;
	}

	public Map<Integer, Integer> getGan() {
		if (gan == null) {
			gan = new HashMap<Integer, Integer>();
		}

		return gan;
	}

	public String getLga() {
		return lga;
	}

	public String getLso() {
		return lso;
	}

	public String getMsg() {

		return msg;
	}

	public Map<Integer, Double> getRat() {
		if (rat == null) {
			rat = new HashMap<Integer, Double>();
		}

		return rat;
	}

	public Double getVac() {
		return vac;
	}

	/**
	 * True when gan has no entry for the game's key or the entry is 0. The key is 6 for Megasena
	 * and Duplasena, 15 for Lotofacil, 5 for Quina and Lotogol, 20 for Lotomania, 7 for Timemania,
	 * DiaDeSorte and SuperSete, and 14 for Loteca. A Quina result with gan {5=0}, or with no key
	 * 5, gives true, while {5=2} gives false; any other subclass gives false.
	 */
	public boolean isAcumulou() {
		if (this instanceof ConcursoMegasena) {
			return getGan().get(6) == null ? true : getGan().get(6) == 0 ? true : false;
		}

		if (this instanceof ConcursoLotofacil) {
			return getGan().get(15) == null ? true : getGan().get(15) == 0 ? true : false;
		}

		if (this instanceof ConcursoQuina) {
			return getGan().get(5) == null ? true : getGan().get(5) == 0 ? true : false;
		}

		if (this instanceof ConcursoLotomania) {
			return getGan().get(20) == null ? true : getGan().get(20) == 0 ? true
					: false;
		}

		if (this instanceof ConcursoTimemania) {
			return getGan().get(7) == null ? true : getGan().get(7) == 0 ? true : false;
		}

		if (this instanceof ConcursoDuplasena) {
			return getGan().get(6) == null ? true : getGan().get(6) == 0 ? true : false;
		}

		if (this instanceof ConcursoDiaDeSorte) {
			return getGan().get(7) == null ? true : getGan().get(7) == 0 ? true : false;
		}

		if (this instanceof ConcursoLoteca) {
			return getGan().get(14) == null ? true : getGan().get(14) == 0 ? true
					: false;
		}

		if (this instanceof ConcursoLotogol) {
			return getGan().get(5) == null ? true : getGan().get(5) == 0 ? true : false;
		}

		if (this instanceof ConcursoSuperSete) {
			return getGan().get(7) == null ? true : getGan().get(7) == 0 ? true : false;
		}

		return false;
	}

	/**
	 * Applies the key-6 test of isAcumulou to gan2 instead of gan; every other type gives false.
	 */
	public boolean isAcumulou2() {
		if (this instanceof ConcursoDuplasena) {
			ConcursoDuplasena c = (ConcursoDuplasena) this;
			return c.getGan2().get(6) == null ? true : c.getGan2().get(6) == 0 ? true : false;
		}

		return false;
	}

	/**
	 * Applies the same missing-or-zero test on a lower key: 4 for Megasena and DiaDeSorte, 11 for
	 * Lotofacil, 3 for Quina, Timemania and SuperSete, 16 for Lotomania. Loteca, Lotogol and
	 * unlisted types give false.
	 */
	public boolean isRateioProcessamento() {
		if (this instanceof ConcursoMegasena) {
			return getGan().get(4) == null ? true : getGan().get(4) == 0 ? true : false;
		}

		if (this instanceof ConcursoLotofacil) {
			return getGan().get(11) == null ? true : getGan().get(11) == 0 ? true
					: false;
		}

		if (this instanceof ConcursoQuina) {
			return getGan().get(3) == null ? true : getGan().get(3) == 0 ? true : false;
		}

		if (this instanceof ConcursoLotomania) {
			return getGan().get(16) == null ? true : getGan().get(16) == 0 ? true
					: false;
		}

		if (this instanceof ConcursoTimemania) {
			return getGan().get(3) == null ? true : getGan().get(3) == 0 ? true : false;
		}

		// True only when key 4 is missing or zero in both gan and gan2, so gan {4=0} with gan2
		// {4=3} gives false.
		if (this instanceof ConcursoDuplasena) {
			ConcursoDuplasena c = (ConcursoDuplasena) this;
			boolean primeiroSorteio = getGan().get(4) == null ? true : getGan().get(4) == 0 ? true : false;
			boolean segundoSorteio = c.getGan2().get(4) == null ? true : c.getGan2().get(4) == 0 ? true : false;

			return primeiroSorteio == false || segundoSorteio == false ? false : true;
		}

		if (this instanceof ConcursoDiaDeSorte) {
			return getGan().get(4) == null ? true : getGan().get(4) == 0 ? true : false;
		}

		if (this instanceof ConcursoLoteca) {
			return false;
		}

		if (this instanceof ConcursoLotogol) {
			return false;
		}

		if (this instanceof ConcursoSuperSete) {
			return getGan().get(3) == null ? true : getGan().get(3) == 0 ? true : false;
		}

		return false;
	}

	public void setAto(Double ato) {
		this.ato = ato;
	}

	public void setCon(Integer con) {
		this.con = con;
	}

	public void setDez(List<String> dez) {
		this.dez = dez;
	}

	public void setDps(String dps) {
		this.dps = dps;
	}

	public void setDso(String dso) {
		this.dso = dso;
	}

	public void setEpr(Double epr) {
		this.epr = epr;
	}

	/**
	 * Replaces the map outright; passing null makes the next getGan create a fresh empty map.
	 */
	public void setGan(Map<Integer, Integer> gan) {
		this.gan = gan;
	}

	public void setLga(String lga) {
		this.lga = lga;
	}

	public void setLso(String lso) {
		this.lso = lso;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRat(Map<Integer, Double> rat) {
		this.rat = rat;
	}

	public void setVac(Double vac) {
		this.vac = vac;
	}

}
