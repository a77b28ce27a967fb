// Stand-in for AndEngine's Text: no GL, no drawing; size is estimated from the font size.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Entity {
    private final Font font;
    private CharSequence text;

    public Text(float x, float y, Font font, CharSequence text, VertexBufferObjectManager vbom) {
        this(x, y, font, text, null, vbom);
    }

    public Text(float x, float y, Font font, CharSequence text, TextOptions options,
            VertexBufferObjectManager vbom) {
        super(x, y);
        this.font = font;
        setText(text);
    }

    public CharSequence getText() {
        return text;
    }

    /** Width is length * font size * 0.6, height the font size. */
    public void setText(CharSequence text) {
        // No length limit; AndEngine's Text throws past its capacity.
        this.text = text;
        width = text.length() * font.getSize() * 0.6f;
        height = font.getSize();
        rotationCenterX = width / 2;
        rotationCenterY = height / 2;
    }
}
