/*
 * Draws one TextBlock's digits on a GraphicOverlay at the block's position mapped from frame
 * coordinates to view coordinates.
 */
package br.com.dordano.camera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class TextGraphic extends GraphicOverlay.Graphic {

    private final Paint paint;
    private final TextBlock block;

    TextGraphic(GraphicOverlay overlay, TextBlock block, float fontSize) {
        super(overlay);
        this.block = block;
        paint = new Paint();
        // Fixed opaque ARGB text color; the size comes from the caller.
        paint.setColor(0xffb2ff59);
        paint.setTextSize(fontSize);
    }

    /**
     * Draws the block's digits centered on its translated bounds on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        if (block == null) {
            throw new IllegalStateException("Attempting to draw a null text.");
        }

        // Each edge is mapped with the overlay's helpers; for the front camera left and right swap
        // because x is mirrored, and centerX stays correct as the midpoint of both.
        RectF rect = new RectF(block.getBounds());
        rect.left = translateX(block.getBounds().left);
        rect.top = translateY(block.getBounds().top);
        rect.right = translateX(block.getBounds().right);
        rect.bottom = translateY(block.getBounds().bottom);

        // The y argument is the text baseline, so the digits sit on the box's vertical center
        // rather than being centered around it.
        canvas.drawText(block.getText(), rect.centerX(), rect.centerY(), paint);
    }
}
