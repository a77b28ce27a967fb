// Stand-in for AndEngine's IEntityModifier: no GL, no drawing; a time-driven change of an entity.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
    void onUpdate(float seconds, IEntity entity);

    boolean isFinished();

    void reset();

    interface IEntityModifierListener {
        void onModifierStarted(IEntityModifier modifier, IEntity entity);

        void onModifierFinished(IEntityModifier modifier, IEntity entity);
    }
}
