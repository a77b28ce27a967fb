package com.velnorix.glowpuzzle;

/**
 * The puzzle's rules, as the vertex sprites reach them.
 */
public interface Engine {

    /**
     * Each touch on a vertex sprite arrives here, and all state changes happen in the
     * implementation.
     */
    void press(Vertex vertex);
}
