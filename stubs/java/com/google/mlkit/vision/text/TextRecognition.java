// Stand-in for ML Kit's TextRecognition (not the real library): it reads a frame's bytes as the UTF-8 text printed on it.
package com.google.mlkit.vision.text;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRecognition {
    private static final Pattern SEGMENT = Pattern.compile("[^\t]+");
    private static final Pattern WORD = Pattern.compile("\\S+");

    private TextRecognition() {
    }

    public static TextRecognizer getClient() {
        return new TextRecognizer() {
            private boolean closed;

            @Override
            public Task<Text> process(InputImage image) {
                if (closed)
                    return Tasks.forException(new IllegalStateException("This detector is already closed!"));
                return Tasks.forResult(read(image));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    // Text ends at the first NUL. Each '\n' row is a Line (a tab starts another Line on the same row), blank rows end
    // a TextBlock, words are Elements. Boxes are in the upright frame: row r spans [r * pitch, r * pitch + 3/4 pitch),
    // pitch = height / rows, so adjacent rows lie over 1.2 box heights apart; column c starts at c * (width / longest row).
    private static Text read(InputImage image) {
        ByteBuffer buffer = image.getByteBuffer();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        int length = 0;
        while (length < bytes.length && bytes[length] != 0)
            length++;
        String[] rows = new String(bytes, 0, length, StandardCharsets.UTF_8).split("\r?\n", -1);

        boolean upright = image.getRotationDegrees() % 180 == 0;
        int width = upright ? image.getWidth() : image.getHeight();
        int height = upright ? image.getHeight() : image.getWidth();
        int columns = 1;
        for (String row : rows)
            columns = Math.max(columns, row.length());
        int pitch = Math.max(1, height / rows.length);
        int boxHeight = Math.max(1, pitch * 3 / 4);
        int charWidth = Math.max(1, width / columns);

        List<Text.TextBlock> blocks = new ArrayList<>();
        List<Text.Line> lines = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            int top = r * pitch;
            Matcher segment = SEGMENT.matcher(rows[r]);
            while (segment.find()) {
                List<Text.Element> elements = new ArrayList<>();
                Matcher word = WORD.matcher(rows[r]).region(segment.start(), segment.end());
                while (word.find())
                    elements.add(new Text.Element(word.group(),
                            new Rect(word.start() * charWidth, top, word.end() * charWidth, top + boxHeight)));
                if (elements.isEmpty())
                    continue;
                int left = elements.get(0).getBoundingBox().left;
                int right = elements.get(elements.size() - 1).getBoundingBox().right;
                lines.add(new Text.Line(segment.group().trim(), new Rect(left, top, right, top + boxHeight), elements));
            }
            if (rows[r].trim().isEmpty() && !lines.isEmpty()) {
                blocks.add(new Text.TextBlock(lines));
                lines = new ArrayList<>();
            }
        }
        if (!lines.isEmpty())
            blocks.add(new Text.TextBlock(lines));
        return new Text(blocks);
    }
}
