/*
 * A view over a camera preview that draws a list of Graphic objects, mapping camera-frame
 * coordinates onto its own canvas. updateSourceInfo records frame size and lens facing, and onDraw
 * derives per-axis scale factors from the canvas size before each Graphic draws itself through the
 * scale and translate helpers. The list and source fields are guarded by lock; addGraphic does not
 * request a redraw, but clearGraphics and updateSourceInfo do.
 */
package br.com.dordano.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Start at 1 so graphics drawn before any source size is known keep frame coordinates
     * unchanged.
     */
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private int facing = 0;
    private final List<Graphic> graphics = new ArrayList<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    public void clearGraphics() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public abstract static class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            return horizontal * overlay.scaleX;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.scaleY;
        }

        /**
         * Front camera x is mirrored: with a 1080-wide view and a 540-wide frame, scaleX is 2, so
         * x=100 maps to 200 for the back camera and to 1080-200=880 for the front one.
         */
        public float translateX(float x) {
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public void updateSourceInfo(int sourceWidth, int sourceHeight, int facing) {
        synchronized (lock) {
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // With no source size yet the previous factors, initially 1, stay in use; recomputing
            // on each draw keeps them matched to the current canvas size.
            if ((sourceWidth != 0) && (sourceHeight != 0)) {
                scaleX = canvas.getWidth() / (float) sourceWidth;
                scaleY = canvas.getHeight() / (float) sourceHeight;
            }
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
