/*
 * Holds a puzzle graph's vertices and edges as hash sets, plus an optional ordered solution vertex
 * list and a solution point path. The constructor copies each given collection, so later changes
 * to the caller's collections do not reach the graph, while the getters hand out the internal
 * collections themselves.
 */
package com.velnorix.glowpuzzle.impl;

import android.graphics.Point;

import com.velnorix.glowpuzzle.Vertex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Graph implements com.velnorix.glowpuzzle.Graph {

    private Set<Vertex> vertexes;
    private Set<com.velnorix.glowpuzzle.Edge> edges;
    private List<Vertex> solution;
    private List<Point> solutionPath;

    public Graph(Collection<Vertex> vertexes,
                 Collection<com.velnorix.glowpuzzle.Edge> edges,
                 Collection<Vertex> solution,
                 Collection<Point> solutionPath) {

        // Duplicates collapse by equals and hashCode; vertexes and edges must not be null.
        this.vertexes = new HashSet<Vertex>(vertexes);

        this.edges = new HashSet<com.velnorix.glowpuzzle.Edge>(edges);

        // A null solution or solutionPath stays null, so the matching getter can return null.
        if (solution != null) {
            this.solution = new ArrayList<Vertex>(solution);
        }

        if (solutionPath != null) {
            this.solutionPath = new LinkedList<Point>(solutionPath);
        }
    }

    public Collection<Vertex> vertexes() {
        return vertexes;
    }

    public Collection<com.velnorix.glowpuzzle.Edge> edges() {
        return edges;
    }

    public Collection<Vertex> solution() {
        return solution;
    }

    public Collection<Point> solutionPath() { return solutionPath; }
}
