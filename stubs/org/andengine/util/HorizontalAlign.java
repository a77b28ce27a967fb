// Stand-in for AndEngine's HorizontalAlign: no GL, no drawing.
package org.andengine.util;

public enum HorizontalAlign {
    CENTER
}
