/*
 * Lists the four operation kinds ASSOCIACAO, DESASSOCIACAO, EXCLUSAO and NAO_RENOVACAO_TEIMOSINHA,
 * which carry no data.
 */
package br.com.dordano.tasks;

public enum OperacaoBolao {

	ASSOCIACAO,
	DESASSOCIACAO,
	EXCLUSAO,
	NAO_RENOVACAO_TEIMOSINHA;

}
