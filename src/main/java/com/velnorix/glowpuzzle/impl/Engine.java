package com.velnorix.glowpuzzle.impl;

import com.velnorix.glowpuzzle.Graph.Element.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One-stroke rules over a level's figure. Level N is made from its number alone: a walk, seeded
 * with N, over a grid of the 320x480 base area, each step to a neighbouring point (diagonals
 * included) along a line not used yet. The walk's vertexes in order are the solution, so every
 * device draws the same figure for the same number.
 */
public class Engine implements com.velnorix.glowpuzzle.Engine {

    /**
     * The grid has 25 points numbered 0 to 24, where point = row * COLUMNS + column.
     */
    private static final int COLUMNS = 5;
    private static final int ROWS = 5;
    // Base-area grid: x 40..280 and y 80..400, clear of the labels above and the buttons below.
    private static final float LEFT = 40, TOP = 80, STEP_X = 60, STEP_Y = 80;
    private static final int MAX_STEPS = 48;

    private Graph graph;
    private com.velnorix.glowpuzzle.Vertex selected;
    private boolean won;
    private boolean mistake;

    public void load(int level) {
        // The generator is seeded with the level number, and java.util.Random gives a fixed
        // sequence for a given seed. Every random call below is therefore part of the level's
        // definition.
        Random random = new Random(level);
        Map<Integer, com.velnorix.glowpuzzle.Vertex> vertexes = new HashMap<Integer, com.velnorix.glowpuzzle.Vertex>();
        Set<Integer> usedLines = new HashSet<Integer>();
        List<com.velnorix.glowpuzzle.Edge> edges = new ArrayList<com.velnorix.glowpuzzle.Edge>();
        List<com.velnorix.glowpuzzle.Vertex> solution = new ArrayList<com.velnorix.glowpuzzle.Vertex>();

        int point = random.nextInt(COLUMNS * ROWS);
        solution.add(vertex(vertexes, point));
        // From a few lines at level 1 to MAX_STEPS; a walk with no unused line left stops early.
        for (int step = 0, steps = Math.min(3 + level / 20, MAX_STEPS); step < steps; step++) {
            List<Integer> next = new ArrayList<Integer>();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    // Point 7 is column 2, row 1.
                    int column = point % COLUMNS + dx;
                    int row = point / COLUMNS + dy;
                    // Neighbours are skipped if they are the point itself, lie off the grid, or
                    // would reuse a line. Revisiting a point is allowed.
                    if ((dx != 0 || dy != 0) && column >= 0 && column < COLUMNS && row >= 0 && row < ROWS
                            && !usedLines.contains(line(point, row * COLUMNS + column))) {
                        next.add(row * COLUMNS + column);
                    }
                }
            }
            // When every line around the current point is used, the figure ends with fewer edges
            // than steps.
            if (next.isEmpty()) {
                break;
            }
            // Neighbours are listed in a fixed dx-then-dy order, and the seeded pick indexes that
            // list. Changing the scan order changes every level.
            int nextPoint = next.get(random.nextInt(next.size()));
            usedLines.add(line(point, nextPoint));
            com.velnorix.glowpuzzle.Vertex vertex = vertex(vertexes, nextPoint);
            // The new edge runs from the last vertex in the solution, which must be read before
            // the new vertex is appended.
            edges.add(new Edge(solution.get(solution.size() - 1), vertex));
            solution.add(vertex);
            point = nextPoint;
        }

        graph = new Graph(vertexes.values(), edges, solution, null);
        // Loading clears the selection, win and mistake flags, which is the only way a finished
        // level accepts presses again.
        selected = null;
        won = false;
        mistake = false;
    }

    private static int line(int point1, int point2) {
        // The key is the same in both directions. Points 7 and 2 give 2 * 25 + 7 = 57 either way.
        return Math.min(point1, point2) * COLUMNS * ROWS + Math.max(point1, point2);
    }

    private static com.velnorix.glowpuzzle.Vertex vertex(Map<Integer, com.velnorix.glowpuzzle.Vertex> vertexes, int point) {
        // There is one Vertex per point, so a revisited point reuses the same object and its
        // state.
        if (!vertexes.containsKey(point)) {
            GameStatus status = GameStatus.getInstance();
            // The base-area position is scaled to the screen and then shifted by the puzzle
            // offset. Point 7 sits at base position (160, 160).
            vertexes.put(point, new Vertex(
                    (LEFT + point % COLUMNS * STEP_X) * status.scaleX() + status.puzzleSeekX,
                    (TOP + point / COLUMNS * STEP_Y) * status.scaleY() + status.puzzleSeekY));
        }
        return vertexes.get(point);
    }

    /**
     * The first press selects the vertex; a press on a vertex joined to the selected one by an
     * undrawn line draws it; a press on the selected vertex does nothing; any other press is a
     * mistake. After a win or a mistake nothing changes until the next load.
     */
    @Override
    public void press(com.velnorix.glowpuzzle.Vertex vertex) {
        if (won || mistake || vertex == selected) {
            return;
        }
        if (selected == null) {
            vertex.changeState(State.Selected);
            selected = vertex;
            return;
        }
        com.velnorix.glowpuzzle.Edge edge = edgeBetween(selected, vertex);
        // Pressing across an edge that is already Completed counts as a mistake, so each line can
        // be drawn only once.
        if (edge != null && edge.state() == State.Normal) {
            edge.changeState(State.Completed);
            // The previous vertex moves from Selected to Completed, and the pressed vertex becomes
            // the new selection.
            selected.changeState(State.Completed);
            vertex.changeState(State.Selected);
            selected = vertex;
            // The win is rechecked after every drawn line and holds only when every edge is
            // Completed.
            won = true;
            for (com.velnorix.glowpuzzle.Edge e : graph.edges()) {
                won &= e.state() == State.Completed;
            }
        } else {
            // With no edge between the vertexes, only the pressed vertex turns Mistaken. With a
            // used edge, that edge turns Mistaken too.
            vertex.changeState(State.Mistaken);
            if (edge != null) {
                edge.changeState(State.Mistaken);
            }
            mistake = true;
        }
    }

    private com.velnorix.glowpuzzle.Edge edgeBetween(com.velnorix.glowpuzzle.Vertex first, com.velnorix.glowpuzzle.Vertex last) {
        for (com.velnorix.glowpuzzle.Edge e : graph.edges()) {
            // Vertexes are compared by identity, in either order. The scan is linear over all
            // edges on each press.
            if ((e.firstVertex() == first && e.lastVertex() == last) || (e.firstVertex() == last && e.lastVertex() == first)) {
                return e;
            }
        }
        return null;
    }

    public com.velnorix.glowpuzzle.Graph graph() {
        return graph;
    }

    public boolean won() {
        return won;
    }

    public boolean hasMistake() {
        return mistake;
    }
}
