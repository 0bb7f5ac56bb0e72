// Stand-in for ML Kit's InputImage (not the real library): keeps a frame's bytes, size and rotation.
package com.google.mlkit.vision.common;

import java.nio.ByteBuffer;

public class InputImage {
    private final byte[] data;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(byte[] data, int width, int height, int rotationDegrees) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * The format is ignored and unchecked, whereas the real method accepts only NV21 or YV12.
     */
    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        return new InputImage(byteArray, width, height, rotationDegrees);
    }

    public ByteBuffer getByteBuffer() {
        return ByteBuffer.wrap(data).asReadOnlyBuffer();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
