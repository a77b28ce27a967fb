// Stand-in for AndEngine's IUpdateHandler: no GL, no drawing; called on every engine tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
    void onUpdate(float seconds);

    void reset();
}
