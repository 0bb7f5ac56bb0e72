/*
 * Mutable holder that pairs one Concurso with a Lottery constant, two name strings and two counts.
 * It does no validation or derivation, so nothing here ties loteria to the runtime subclass of
 * concurso.
 */
package br.com.dordano.dto;

import br.com.dordano.game.Lottery;

public class ConcursoInfo {
	/**
	 * Typed as the abstract base, so code needing subclass fields must test and cast it, as
	 * Concurso itself does.
	 */
	private Concurso concurso;
	private Lottery loteria;
	private String nomeLoteria;
	private String nomeLoteriaCustom;
	/**
	 * Both counts are plain ints and read 0 until set.
	 */
	private int quantidadeJogosProximoConcurso;
	private int quantidadeTeimosinhas;

	public Concurso getConcurso() {
		return concurso;
	}

	public Lottery getLoteria() {
		return loteria;
	}

	public String getNomeLoteria() {
		return nomeLoteria;
	}

    public String getNomeLoteriaCustom() {
        return nomeLoteriaCustom;
    }

	public int getQuantidadeJogosProximoConcurso() {
		return quantidadeJogosProximoConcurso;
	}

	public int getQuantidadeTeimosinhas() {
		return quantidadeTeimosinhas;
	}

	public void setConcurso(Concurso concurso) {
		this.concurso = concurso;
	}

	public void setLoteria(Lottery loteria) {
		this.loteria = loteria;
	}

	public void setNomeLoteria(String nomeLoteria) {
		this.nomeLoteria = nomeLoteria;
	}

    public void setNomeLoteriaCustom(String value) {
        this.nomeLoteriaCustom = value;
    }

	public void setQuantidadeJogosProximoConcurso(int quantidadeJogosProximoConcurso) {
		this.quantidadeJogosProximoConcurso = quantidadeJogosProximoConcurso;
	}

	public void setQuantidadeTeimosinhas(int quantidadeTeimosinhas) {
		this.quantidadeTeimosinhas = quantidadeTeimosinhas;
	}
}
