/*
 * Holds two vertices as the edge's first and last end, plus a display state that starts as Normal
 * and can be replaced at any time. Length and direction angle come from the vertex coordinates:
 * the static helpers take any two vertices, and the instance methods apply them to this edge's own
 * ends.
 */
package com.velnorix.glowpuzzle.impl;

import com.velnorix.glowpuzzle.Graph.Element;
import com.velnorix.glowpuzzle.Vertex;

public class Edge implements com.velnorix.glowpuzzle.Edge {

    private Vertex firstVertex;
    private Vertex lastVertex;

    private Element.State state;

    public Edge(Vertex firstVertex, Vertex lastVertex) {

        state = Element.State.Normal;

        this.firstVertex = firstVertex;
        this.lastVertex = lastVertex;

    }

    @Override
    public void changeState(Element.State state) {
        this.state = state;
    }

    @Override
    public Vertex firstVertex() {
        return  firstVertex;
    }

    @Override
    public Vertex lastVertex() {
        return lastVertex;
    }

    static float distance(Vertex firstVertex, Vertex lastVertex)
    {
        return (float)Math.sqrt(Math.pow(lastVertex.x() - firstVertex.x(), 2) +
                Math.pow(lastVertex.y() - firstVertex.y(), 2));
    }

    public float distance() {
        return distance(firstVertex, lastVertex);
    }

    // Angle in degrees; edges pointing left are measured through the reversed edge
    static float angle(Vertex firstVertex, Vertex lastVertex)
    {

        float right = lastVertex.x() - firstVertex.x();
        float length, angle;
        if (right >= 0) {
            length = distance(firstVertex, lastVertex);
            float top = firstVertex.y() - lastVertex.y();
            // Works out to asin((last.y - first.y) / length) in degrees, within -90 to 90; e.g.
            // (0,0) to (0,10) gives top -10 and 90 degrees. Two vertices at the same point give
            // length 0 and a NaN angle.
            angle = top < 0 ? (float)Math.asin(Math.abs(top) / length) :
                    -(float)Math.asin(Math.abs(top) / length);
            angle *= (float) (180 / Math.PI);
        } else {
            // The reversed edge points right, so results fall from about -270 to -90; e.g. (10,0)
            // to (0,0) gives 0 - 180 = -180.
            angle = angle(lastVertex, firstVertex) - 180;
        }
        return  angle;
    }

    public float angle() {
        return angle(firstVertex, lastVertex);
    }

    public Element.State state() { return state; }

}
