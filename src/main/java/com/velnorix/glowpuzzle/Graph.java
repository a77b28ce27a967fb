package com.velnorix.glowpuzzle;

import java.util.Collection;

/**
 * A puzzle figure: its vertexes, its edges and the vertexes in the order that draws it in one
 * stroke.
 */
public interface Graph {

    interface Element {

        enum State {
            Normal,
            Selected,
            Completed,
            Mistaken
        }

        void changeState(State state);

        State state();
    }

    Collection<Vertex> vertexes();

    Collection<Edge> edges();

    /**
     * This is the order in which to press the vertexes. A vertex can appear more than once,
     * because the walk may revisit a point.
     */
    Collection<Vertex> solution();
}
