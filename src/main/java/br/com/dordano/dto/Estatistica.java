/*
 * Lists the two statistic kinds, each with a short code and a display name, and builds ORDER BY
 * fragments for statistic queries.
 */
package br.com.dordano.dto;

import br.com.dordano.activities.EstatisticasLoader;

public enum Estatistica {
    OCORRENCIAS("O", "Ocorrências"), ATRASOS("A", "Atrasos");

    private String tipo;

    private String nome;

    private Estatistica(String tipo, String nome) {
        this.tipo = tipo;
        this.nome = nome;
    }

    /**
     * DEZENAS sorts on dezena with alias e1, ATRASOS on valor with alias e2, and any other field
     * on valor with alias e1. Passing alias=false drops the prefix, e.g. ATRASOS descending with
     * alias gives "e2.valor desc".
     */
    public static String getOrderBy(EstatisticasLoader.SortField sortField, boolean sortAscending, boolean alias) {

        if (sortField.equals(EstatisticasLoader.SortField.DEZENAS)) {
            if (sortAscending) {
                return (alias ? "e1." : "") + "dezena" + " asc";
            } else {
                return (alias ? "e1." : "") + "dezena" + " desc";
            }
        } else if (sortField.equals(EstatisticasLoader.SortField.ATRASOS)) {
            if (sortAscending) {
                return (alias ? "e2." : "") + "valor" + " asc";
            } else {
                return (alias ? "e2." : "") + "valor" + " desc";
            }
        } else {
            if (sortAscending) {
                return (alias ? "e1." : "") + "valor" + " asc";
            } else {
                return (alias ? "e1." : "") + "valor" + " desc";
            }
        }
    }

    /**
     * @return the nome
     */
    public String getNome() {
        return nome;
    }

    /**
     * @return the nomeTitulo
     */
    public String getNomeTitulo() {
        // Appends a fixed suffix, e.g. ATRASOS yields "Atrasos das Dezenas".
        return nome + " das Dezenas";
    }

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

}
