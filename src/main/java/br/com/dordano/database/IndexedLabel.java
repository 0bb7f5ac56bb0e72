/*
 * Holds a fixed pairing of an int index with a String label, set once by the constructor and only
 * read afterwards.
 */
package br.com.dordano.database;

public class IndexedLabel {

    private int index;
    private String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }
}
