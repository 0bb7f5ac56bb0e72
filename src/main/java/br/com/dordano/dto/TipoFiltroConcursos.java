package br.com.dordano.dto;

/**
 * The constants carry no data. Any code reading ordinal() or values() depends on this order.
 */
public enum TipoFiltroConcursos {

    TODOS,
    ULTIMOS,
    FAIXA
}
