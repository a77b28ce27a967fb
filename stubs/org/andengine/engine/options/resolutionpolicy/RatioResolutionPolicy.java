// Stand-in for AndEngine's RatioResolutionPolicy: no GL, no drawing.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
    public RatioResolutionPolicy(float width, float height) {
    }
}
