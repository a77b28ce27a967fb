/*
 * Mutable model vertex: coordinates fixed at construction and a state that any caller may replace.
 */
package com.velnorix.glowpuzzle.impl;

import com.velnorix.glowpuzzle.Graph.Element;

/**
 * Vertexes start in the Normal state at the screen position given.
 */
public class Vertex implements com.velnorix.glowpuzzle.Vertex {

    private float x;
    private float y;

    private Element.State state;

    public Vertex(float x, float y) {

        state = Element.State.Normal;

        this.x = x;
        this.y = y;
    }

    @Override
    public void changeState(Element.State state) {
        // There is no transition check, so any state may follow any other; the order of states is
        // left to the caller.
        this.state = state;
    }

    @Override
    public Element.State state() { return state; }

    @Override
    public float x() {
        return x;
    }

    @Override
    public float y() {
        return y;
    }
}
