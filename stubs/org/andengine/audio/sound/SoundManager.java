// Stand-in for AndEngine's SoundManager: no GL, no drawing, no audio.
package org.andengine.audio.sound;

public class SoundManager {
}
