/*
 * Tests the Engine's one-stroke rules on levels loaded by number. Each level's solution is a path
 * of vertices, and pressing them in order must draw every edge exactly once and win. Helpers load
 * a level, copy its solution and find the edge between two vertices. The other tests press
 * vertices off the path to check selection, mistakes, how a mistake blocks later drawing, and that
 * presses after a win change nothing.
 */
package com.velnorix.glowpuzzle.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velnorix.glowpuzzle.Edge;
import com.velnorix.glowpuzzle.Graph.Element.State;
import com.velnorix.glowpuzzle.Vertex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The one-stroke rules and the levels made from their numbers. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest {

    private static Engine level(int number) {
        Engine engine = new Engine();
        engine.load(number);
        return engine;
    }

    /**
     * The copy keeps the solution's iteration order and can be indexed.
     */
    private static List<Vertex> solution(Engine engine) {
        return new ArrayList<Vertex>(engine.graph().solution());
    }

    /**
     * This is a linear search that matches either orientation, so the order of a and b does not
     * matter. It returns null when no edge joins them, and the mistake test uses that to find a
     * vertex that is not adjacent.
     */
    private static Edge edge(Engine engine, Vertex a, Vertex b) {
        for (Edge e : engine.graph().edges()) {
            if ((e.firstVertex() == a && e.lastVertex() == b) || (e.firstVertex() == b && e.lastVertex() == a)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void aLevelIsTheSameFigureForTheSameNumberAndGrowsWithIt() {
        // Two separate loads of the same number must match point for point with zero tolerance, so
        // the figure depends only on the number.
        List<Vertex> first = solution(level(123));
        List<Vertex> second = solution(level(123));
        assertEquals(first.size(), second.size());
        for (int i = 0; i < first.size(); i++) {
            assertEquals(first.get(i).x(), second.get(i).x(), 0);
            assertEquals(first.get(i).y(), second.get(i).y(), 0);
        }
        assertTrue(level(1).graph().edges().size() >= 2);
        assertTrue(level(2400).graph().edges().size() > level(1).graph().edges().size());
    }

    @Test
    public void eachLevelsSolutionDrawsEveryEdgeOnceAndWins() {
        for (int number : new int[] {1, 2, 77, 500, 2400}) {
            Engine engine = level(number);
            List<Vertex> solution = solution(engine);
            // A path that uses every edge once has one more vertex than there are edges, so 5
            // edges take 6 presses.
            assertEquals(engine.graph().edges().size() + 1, solution.size());
            Set<Edge> drawn = new HashSet<Edge>();
            for (int i = 0; i < solution.size(); i++) {
                // This is checked before each press, so no win may be reported before the last
                // vertex.
                assertFalse(engine.won());
                if (i > 0) {
                    // add returns false on a repeat, so the test fails if the path draws any edge
                    // twice.
                    assertTrue(drawn.add(edge(engine, solution.get(i - 1), solution.get(i))));
                }
                engine.press(solution.get(i));
            }
            assertTrue(engine.won());
            assertFalse(engine.hasMistake());
            for (Edge e : engine.graph().edges()) {
                assertEquals(State.Completed, e.state());
            }
        }
    }

    @Test
    public void pressesSelectDrawAndIgnoreTheSelectedVertex() {
        Engine engine = level(300);
        List<Vertex> solution = solution(engine);
        Vertex start = solution.get(0);
        Vertex next = solution.get(1);

        // A second press on the selected vertex keeps it selected and is not a mistake.
        engine.press(start);
        assertEquals(State.Selected, start.state());
        engine.press(start);
        assertEquals(State.Selected, start.state());
        assertFalse(engine.hasMistake());

        // Moving to a neighbour completes the old vertex and the edge and passes the selection on.
        // One drawn edge is not yet a win.
        engine.press(next);
        assertEquals(State.Completed, start.state());
        assertEquals(State.Selected, next.state());
        assertEquals(State.Completed, edge(engine, start, next).state());
        assertFalse(engine.won());
    }

    @Test
    public void aPressWithoutALineIsAMistakeAndLaterPressesChangeNothing() {
        Engine engine = level(300);
        Vertex start = solution(engine).get(0);
        Vertex stranger = null;
        // This keeps the last vertex, in iteration order, that is neither start nor joined to it.
        // The assert below requires level 300 to have one.
        for (Vertex v : engine.graph().vertexes()) {
            if (v != start && edge(engine, start, v) == null) {
                stranger = v;
            }
        }
        assertNotNull(stranger);
        engine.press(start);
        // No edge joins the two vertices, so this press is the mistake, and it is the pressed
        // vertex that turns Mistaken.
        engine.press(stranger);
        assertTrue(engine.hasMistake());
        assertEquals(State.Mistaken, stranger.state());

        Vertex next = solution(engine).get(1);
        // After the mistake, even the correct next vertex draws nothing, and its edge stays
        // Normal.
        engine.press(next);
        assertEquals(State.Normal, edge(engine, start, next).state());
    }

    @Test
    public void goingBackAlongADrawnLineMistakesItAndAWinIsFinal() {
        Engine engine = level(300);
        List<Vertex> solution = solution(engine);
        engine.press(solution.get(0));
        engine.press(solution.get(1));
        // Stepping back over the edge just drawn marks both the edge and that vertex Mistaken.
        engine.press(solution.get(0));
        assertTrue(engine.hasMistake());
        assertEquals(State.Mistaken, solution.get(0).state());
        assertEquals(State.Mistaken, edge(engine, solution.get(0), solution.get(1)).state());

        engine = level(1);
        solution = solution(engine);
        for (Vertex v : solution) {
            engine.press(v);
        }
        Vertex last = solution.get(solution.size() - 1);
        // Level 1 has already been won, and pressing again leaves it won, with no mistake, while
        // the last vertex stays selected.
        engine.press(solution.get(solution.size() - 2));
        assertTrue(engine.won());
        assertFalse(engine.hasMistake());
        assertEquals(State.Selected, last.state());
    }
}
