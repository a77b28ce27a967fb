// Stand-in for AndEngine's FontManager: no GL, no drawing.
package org.andengine.opengl.font;

public class FontManager {
}
