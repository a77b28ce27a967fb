// Stand-in for AndEngine's Sound: no GL, no drawing, no audio; counts its plays.
package org.andengine.audio.sound;

import org.andengine.audio.sound.exception.SoundReleasedException;

public class Sound {
    private int playCount;

    Sound() {
    }

    public void play() throws SoundReleasedException {
        // Never throws here, unlike AndEngine after release.
        playCount++;
    }

    public int getPlayCount() {
        return playCount;
    }
}
