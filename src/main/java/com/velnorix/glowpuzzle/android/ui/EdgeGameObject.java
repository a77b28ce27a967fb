/*
 * Holds the three line sprites drawn for one model edge: a normal line plus completed and mistaken
 * overlays. The constructor asks SpritesManager for each sprite and syncs the overlays' visibility
 * to the edge's state only if all three came back. The glow methods force one line visible at a
 * given alpha. The two vertex game object fields are public and are not assigned here.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.Edge;
import com.velnorix.glowpuzzle.Graph.Element.State;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager.SpriteType;

import org.andengine.entity.sprite.Sprite;

/**
 * An edge's lines: the normal line stays as the track, and the completed or mistaken line shows
 * over it by the edge's state.
 */
public class EdgeGameObject {

    private Edge edge;
    private boolean touchEnabled = true;

    private Sprite lineSprite;
    private Sprite lineSpriteCompleted;
    private Sprite lineSpriteMistaken;

    public VertexGameObject firstVertexGameObject;
    public VertexGameObject lastVertexGameObject;

    public EdgeGameObject(Edge edge) {
        this.edge = edge;

        lineSprite = SpritesManager.getInstance().createNewEdgeLineSprite(edge, SpriteType.EdgeNormal);
        lineSpriteCompleted = SpritesManager.getInstance().createNewEdgeLineSprite(edge, SpriteType.EdgeCompleted);
        lineSpriteMistaken = SpritesManager.getInstance().createNewEdgeLineSprite(edge, SpriteType.EdgeMistaken);

        // proceedSpitesWithModel dereferences both overlays, so it runs only once spritesReady
        // confirms that no sprite is null; otherwise the sprites keep whatever visibility they
        // were created with.
        if (spritesReady()) {
            proceedSpitesWithModel();
        }
    }

    public boolean spritesReady() {
        return lineSprite != null && lineSpriteCompleted != null && lineSpriteMistaken != null;
    }

    /**
     * Only the overlays follow the state, and lineSprite is never hidden here, so the normal line
     * stays as the track. Normal and Selected both hide the two overlays.
     */
    public void proceedSpitesWithModel() {
        lineSpriteCompleted.setVisible(edge.state() == State.Completed);
        lineSpriteMistaken.setVisible(edge.state() == State.Mistaken);
    }

    public void glowLine(float alpha) {
        glow(lineSprite, alpha);
    }

    public void glowCompletedLine(float alpha) {
        glow(lineSpriteCompleted, alpha);
    }

    public void glowMistakenLine(float alpha) {
        glow(lineSpriteMistaken, alpha);
    }

    /**
     * Shows the line whatever the edge's state is; a later proceedSpitesWithModel hides an overlay
     * again if its state no longer matches.
     */
    private void glow(Sprite line, float alpha) {
        line.setVisible(true);
        line.setAlpha(alpha);
    }

    public Edge getEdge() {
        return edge;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public Sprite getLineSprite() {
        return lineSprite;
    }

    public Sprite getLineSpriteCompleted() {
        return lineSpriteCompleted;
    }

    public Sprite getLineSpriteMistaken() {
        return lineSpriteMistaken;
    }
}
