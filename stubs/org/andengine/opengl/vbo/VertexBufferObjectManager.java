// Stand-in for AndEngine's VertexBufferObjectManager: no GL, no drawing.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
