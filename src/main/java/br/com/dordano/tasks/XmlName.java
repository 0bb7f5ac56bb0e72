/*
 * Gives each XML name constant its literal text, read through getValor, with constants prefixed
 * TAG_ or ATTR_. TAG_LOTERIA and ATTR_LOTERIA_BOLAO share the text "loteria", and ATTR_NOME_BOLAO
 * maps to "grupo".
 */
package br.com.dordano.tasks;

public enum XmlName {

	TAG_LOTERIA("loteria"),
	TAG_JOGO("jogo"),
	TAG_CONCURSO("concurso"),
	ATTR_NOME("nome"),
	ATTR_DEZENAS("dezenas"),
	ATTR_NUMERO("numero"),
	ATTR_RECORRENTE("recorrente"),
	ATTR_DATA_CRIACAO("dataCriacao"),
	ATTR_DATA_ASSOCIACAO("dataAssociacao"),
	ATTR_TEIMOSINHA_INICIO("inicioTeimosinha"),
	ATTR_TEIMOSINHA_FIM("fimTeimosinha"),
	ATTR_RENOVADO("renovado"),
	ATTR_TIME_CORACAO("timeCoracao"),
	ATTR_MES("mes"),
	ATTR_NOME_BOLAO("grupo"),
	ATTR_LOTERIA_BOLAO("loteria"),
	ATTR_COTA_BOLAO("cota");

	private String texto;

	XmlName(String texto) {
		this.texto = texto;
	}

	public String getValor() {
		return texto;
	}

}
