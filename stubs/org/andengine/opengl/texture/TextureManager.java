// Stand-in for AndEngine's TextureManager: no GL, no drawing.
package org.andengine.opengl.texture;

public class TextureManager {
}
