// Stand-in for AndEngine's ITexture: no GL, no drawing; only a size.
package org.andengine.opengl.texture;

public interface ITexture {
    int getWidth();

    int getHeight();
}
