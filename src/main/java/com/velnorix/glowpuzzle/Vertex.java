/*
 * Point of the puzzle figure: screen coordinates plus an element state.
 */
package com.velnorix.glowpuzzle;

public interface Vertex extends Graph.Element {

    float x();

    float y();
}
