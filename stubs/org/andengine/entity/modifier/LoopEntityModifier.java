// Stand-in for AndEngine's LoopEntityModifier: no GL, no drawing; repeats a modifier forever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
    private final IEntityModifier modifier;

    public LoopEntityModifier(IEntityModifier modifier) {
        this.modifier = modifier;
    }

    /** Leftover time past the end of a pass is dropped; the next pass starts on the next update. */
    public void onUpdate(float seconds, IEntity entity) {
        modifier.onUpdate(seconds, entity);
        if (modifier.isFinished()) {
            modifier.reset();
        }
    }

    public boolean isFinished() {
        return false;
    }

    public void reset() {
        modifier.reset();
    }
}
