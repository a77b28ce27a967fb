/*
 * Owns the six sprites for one model vertex: three dots and three vertex sprites, one of each per
 * look. The constructor creates them through SpritesManager, passing the engine only to the vertex
 * sprites, and syncs them to the vertex state only once all six exist. A touch forwards the press
 * to the engine and then has the game scene redraw every object from the model, so what is shown
 * follows the state changes the engine just made.
 */
package com.velnorix.glowpuzzle.android.ui;

import com.velnorix.glowpuzzle.Engine;
import com.velnorix.glowpuzzle.Graph.Element.State;
import com.velnorix.glowpuzzle.Vertex;
import com.velnorix.glowpuzzle.android.util.ResourcesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager;
import com.velnorix.glowpuzzle.android.util.SpritesManager.SpriteType;

import org.andengine.entity.sprite.Sprite;

/**
 * A vertex's sprites: a dot and a glow for each state, of which proceedSpitesWithModel shows the
 * pair that matches the vertex's state.
 */
public class VertexGameObject {

    private Vertex vertex;
    private boolean touchEnabled = true;

    private Sprite dotSprite;
    private Sprite dotSpriteCompleted;
    private Sprite dotSpriteMistaken;
    private Sprite vertexSprite;
    private Sprite vertexSpriteSelected;
    private Sprite vertexSpriteMistaken;

    public VertexGameObject(Vertex vertex, Engine engine) {
        this.vertex = vertex;

        dotSprite = SpritesManager.getInstance().createNewDotSprite(this, SpriteType.DotNormal);
        dotSpriteCompleted = SpritesManager.getInstance().createNewDotSprite(this, SpriteType.DotCompleted);
        dotSpriteMistaken = SpritesManager.getInstance().createNewDotSprite(this, SpriteType.DotMistaken);
        vertexSprite = SpritesManager.getInstance().createNewVertexSprite(this, SpriteType.VertexNormal, engine);
        vertexSpriteSelected = SpritesManager.getInstance().createNewVertexSprite(this, SpriteType.VertexSelected, engine);
        vertexSpriteMistaken = SpritesManager.getInstance().createNewVertexSprite(this, SpriteType.VertexMistaken, engine);

        // proceedSpitesWithModel touches all six sprites, so it is skipped while any of them is
        // null, leaving their visibility as created.
        if (spritesReady()) {
            proceedSpitesWithModel();
        }
    }

    public boolean spritesReady() {
        return dotSprite != null && dotSpriteCompleted != null && dotSpriteMistaken != null
                && vertexSprite != null && vertexSpriteSelected != null && vertexSpriteMistaken != null;
    }

    /**
     * The engine applies the press, then the active game scene redraws every sprite from the model.
     */
    public void touched(Engine engine) {
        // Press first, redraw second: the redraw reads the states the engine has just changed, so
        // swapping these lines would show the previous state until the next redraw.
        engine.press(vertex);
        ResourcesManager.getInstance().getActivity().getGameScene().proceedAllSpritesWithModel();
    }

    /**
     * Each state shows exactly one dot and one vertex sprite. For example, Completed shows
     * dotSpriteCompleted with the plain vertexSprite, while Selected shares the completed dot but
     * swaps in vertexSpriteSelected. Mistaken uses both mistaken sprites, and Normal uses both
     * plain ones.
     */
    public void proceedSpitesWithModel() {
        State state = vertex.state();
        dotSprite.setVisible(state == State.Normal);
        dotSpriteCompleted.setVisible(state == State.Selected || state == State.Completed);
        dotSpriteMistaken.setVisible(state == State.Mistaken);
        vertexSprite.setVisible(state == State.Normal || state == State.Completed);
        vertexSpriteSelected.setVisible(state == State.Selected);
        vertexSpriteMistaken.setVisible(state == State.Mistaken);
    }

    public Vertex getVertex() {
        return vertex;
    }

    public boolean getTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public Sprite getDotSprite() {
        return dotSprite;
    }

    public Sprite getDotSpriteCompleted() {
        return dotSpriteCompleted;
    }

    public Sprite getDotSpriteMistaken() {
        return dotSpriteMistaken;
    }

    public Sprite getVertexSprite() {
        return vertexSprite;
    }

    public Sprite getVertexSpriteSelected() {
        return vertexSpriteSelected;
    }

    public Sprite getVertexSpriteMistaken() {
        return vertexSpriteMistaken;
    }
}
