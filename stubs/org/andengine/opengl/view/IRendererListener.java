// Stand-in for AndEngine's IRendererListener: no GL, no drawing.
package org.andengine.opengl.view;

public interface IRendererListener {
}
