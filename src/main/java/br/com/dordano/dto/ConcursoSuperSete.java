/*
 * Subtype of Concurso that adds no fields or behaviour of its own.
 */
package br.com.dordano.dto;

public class ConcursoSuperSete extends Concurso {

}
