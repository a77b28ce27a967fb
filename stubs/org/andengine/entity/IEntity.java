// Stand-in for AndEngine's IEntity: no GL, no drawing; keeps what the game reads.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

/**
 * Declares only part of AndEngine's IEntity; scale, colour, update handlers and tags are absent
 * here.
 */
public interface IEntity {
    IEntity getParent();

    void setParent(IEntity parent);

    void attachChild(IEntity child);

    boolean detachChild(IEntity child);

    int getChildCount();

    IEntity getChildByIndex(int index);

    float getX();

    float getY();

    void setX(float x);

    void setY(float y);

    void setPosition(float x, float y);

    float getWidth();

    float getHeight();

    boolean isVisible();

    void setVisible(boolean visible);

    float getAlpha();

    void setAlpha(float alpha);

    float getRotation();

    void setRotation(float degrees);

    void setRotationCenterX(float x);

    void registerEntityModifier(IEntityModifier modifier);

    void onUpdate(float seconds);

    float[] convertLocalToSceneCoordinates(float x, float y);

    float[] convertSceneToLocalCoordinates(float x, float y);
}
