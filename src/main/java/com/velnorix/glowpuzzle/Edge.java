/*
 * Edge of the puzzle figure: two end vertexes, length, angle and element state.
 */
package com.velnorix.glowpuzzle;

public interface Edge extends Graph.Element {

    Vertex firstVertex();

    Vertex lastVertex();

    float distance();

    float angle();
}
