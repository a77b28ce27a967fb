// Stand-in for AndEngine's Entity: no GL, no drawing; keeps tree, position, looks, modifiers.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
    private final List<IEntity> children = new ArrayList<IEntity>();
    private final List<IEntityModifier> modifiers = new ArrayList<IEntityModifier>();
    private IEntity parent;
    protected float x;
    protected float y;
    protected float width;
    protected float height;
    protected float rotation;
    protected float rotationCenterX;
    protected float rotationCenterY;
    private boolean visible = true;
    private float alpha = 1;

    public Entity() {
    }

    public Entity(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public IEntity getParent() {
        return parent;
    }

    public void setParent(IEntity parent) {
        this.parent = parent;
    }

    /** Throws IllegalStateException if the child already has a parent, as the real engine does. */
    public void attachChild(IEntity child) {
        if (child.getParent() != null) {
            throw new IllegalStateException("Entity already has a parent: " + child);
        }
        children.add(child);
        child.setParent(this);
    }

    public boolean detachChild(IEntity child) {
        if (child == null || !children.remove(child)) {
            return false;
        }
        child.setParent(null);
        return true;
    }

    public int getChildCount() {
        return children.size();
    }

    public IEntity getChildByIndex(int index) {
        return children.get(index);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRotation() {
        return rotation;
    }

    /** Degrees, clockwise on screen (y grows downward), around the rotation centre. */
    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public void setRotationCenterX(float x) {
        rotationCenterX = x;
    }

    public void registerEntityModifier(IEntityModifier modifier) {
        modifiers.add(modifier);
    }

    /** Runs the modifiers (dropping finished ones), then a snapshot of the children. */
    public void onUpdate(float seconds) {
        for (IEntityModifier modifier : new ArrayList<IEntityModifier>(modifiers)) {
            modifier.onUpdate(seconds, this);
            if (modifier.isFinished()) {
                modifiers.remove(modifier);
            }
        }
        for (IEntity child : new ArrayList<IEntity>(children)) {
            child.onUpdate(seconds);
        }
    }

    /**
     * Only position and rotation enter the conversion, since this stub has no scale or skew, which
     * AndEngine's Entity also applies.
     */
    public float[] convertLocalToSceneCoordinates(float px, float py) {
        float[] p = rotate(px - rotationCenterX, py - rotationCenterY, rotation);
        p[0] += rotationCenterX + x;
        p[1] += rotationCenterY + y;
        return parent == null ? p : parent.convertLocalToSceneCoordinates(p[0], p[1]);
    }

    public float[] convertSceneToLocalCoordinates(float sx, float sy) {
        float[] p = parent == null ? new float[] {sx, sy} : parent.convertSceneToLocalCoordinates(sx, sy);
        p = rotate(p[0] - x - rotationCenterX, p[1] - y - rotationCenterY, -rotation);
        p[0] += rotationCenterX;
        p[1] += rotationCenterY;
        return p;
    }

    private static float[] rotate(float px, float py, float degrees) {
        if (degrees == 0) {
            return new float[] {px, py};
        }
        double r = Math.toRadians(degrees);
        double cos = Math.cos(r);
        double sin = Math.sin(r);
        return new float[] {(float) (px * cos - py * sin), (float) (px * sin + py * cos)};
    }
}
