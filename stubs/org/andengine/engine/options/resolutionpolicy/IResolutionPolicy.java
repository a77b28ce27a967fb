// Stand-in for AndEngine's IResolutionPolicy: no GL, no drawing.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
