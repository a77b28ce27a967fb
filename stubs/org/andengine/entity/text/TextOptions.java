// Stand-in for AndEngine's TextOptions: no GL, no drawing; alignment is accepted and ignored.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
    public TextOptions(HorizontalAlign align) {
    }
}
