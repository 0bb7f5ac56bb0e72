/*
 * Holds one piece of recognized text reduced to its digits, with its bounding box, and orders
 * blocks in reading order: rows top to bottom, left to right within a row.
 */
package br.com.dordano.camera;

import android.graphics.Rect;

public class TextBlock implements Comparable<TextBlock> {

    private String text;
    private Rect bounds;

    public TextBlock(String text, Rect bounds) {
        // Everything but 0-9 is dropped, so "12-34a" becomes "1234".
        this.text = text.replaceAll("[^\\d]", "");
        this.bounds = bounds;
    }

    /**
     * Never returns 0: centers less than 2.5 apart vertically count as one row and compare by x,
     * others compare by y, and a tie on the deciding axis gives -1.
     */
    public int compareTo(TextBlock other) {
        // blocks whose vertical centers are closer than 2.5 are on the same row and are ordered by x
        if (Math.abs(bounds.exactCenterY() - other.bounds.exactCenterY()) < 2.5) {
            float difference = bounds.exactCenterX() - other.bounds.exactCenterX();
            if (difference > 0) {
                return 1;
            } else {
                return -1;
            }
        } else {
            float difference = bounds.exactCenterY() - other.bounds.exactCenterY();
            if (difference > 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the digit strings are compared, so two blocks at different places with the same
        // digits are equal.
        TextBlock textBlock = (TextBlock) obj;
        return text.equals(textBlock.getText());
    }

    @Override
    public String toString() {
        return text;
    }

}
