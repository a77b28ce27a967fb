/*
 * Turns game events into sounds by passing a SoundType id to ResourcesManager.playSound, which
 * applies the sound setting and a range check. Win and fail events pick one of four clips at
 * random, weighted by a roll from 0 to 99. failed and clear play their clip at once, while the
 * protected delayed variants schedule the same choice on the engine after 0.1 seconds.
 */
package com.velnorix.glowpuzzle.android.util;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class SoundsManager {
    /**
     * The ids must equal the positions in ResourcesManager's soundFiles list, e.g. Glow, with id
     * 11, plays glow.ogg.
     */
    public enum SoundType {
        ClickArrows(0),
        ClickMenu(1),
        ClickVertex(2),
        Failed10(3),
        Failed15(4),
        Failed25(5),
        Failed50(6),
        Win10(7),
        Win15(8),
        Win25(9),
        Win50(10),
        Glow(11);

        /**
         * The enum constants are created before this static field, so values() already holds all
         * twelve.
         */
        private static final int size = SoundType.values().length;

        public static int getSize() {
            return size;
        }

        private final int id;

        SoundType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private static SoundsManager ourInstance = new SoundsManager();
    /**
     * A single generator shared by every random pick.
     */
    private static Random rand = new Random();
    private SoundsManager() {}

    public static SoundsManager getInstance() {
        return ourInstance;
    }

    private int randomPercentValue() {
        // nextInt(100) gives 0 to 99 inclusive, so a threshold of 90 covers exactly ten values.
        return rand.nextInt(100);
    }

    public void invitation() {
        ResourcesManager.getInstance().playSound(SoundType.Glow.getId());
    }

    /**
     * Plays the same clip as clickMenu.
     */
    public void refresh() {
        ResourcesManager.getInstance().playSound(SoundType.ClickMenu.getId());
    }

    public void clickArrows() {
        ResourcesManager.getInstance().playSound(SoundType.ClickArrows.getId());
    }

    public void clickMenu() {
        ResourcesManager.getInstance().playSound(SoundType.ClickMenu.getId());
    }

    public void clickVertex() {
        ResourcesManager.getInstance().playSound(SoundType.ClickVertex.getId());
    }

    public void failed() {
        failedImmediately();
    }

    public void clear() {
        clearImmediately();
    }

    protected void clearWithDelay() {
        // Needs ResourcesManager prepared, since getActivity is dereferenced. The timer waits 0.1
        // seconds of engine updates before picking a win clip.
        ResourcesManager.getInstance().getActivity().getEngine().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                clearImmediately();
            }
        }));
    }

    private void clearImmediately() {
        // With 0..99, the thresholds give 10% Win10, 15% Win15, 25% Win25 and 50% Win50.
        int ran = randomPercentValue();
        // For example, ran 80 fails the first test and passes ran >= 75, so Win15 plays.
        if (ran >= 90) {
            ResourcesManager.getInstance().playSound(SoundType.Win10.getId());
        } else if (ran >= 75) {
            ResourcesManager.getInstance().playSound(SoundType.Win15.getId());
        } else if (ran >= 50) {
            ResourcesManager.getInstance().playSound(SoundType.Win25.getId());
        } else {
            ResourcesManager.getInstance().playSound(SoundType.Win50.getId());
        }
    }

    private void failedImmediately() {
        // Same split as clearImmediately: 10%, 15%, 25% and 50% for Failed10, 15, 25 and 50.
        int ran = randomPercentValue();
        if (ran >= 90) {
            ResourcesManager.getInstance().playSound(SoundType.Failed10.getId());
        } else if (ran >= 75) {
            ResourcesManager.getInstance().playSound(SoundType.Failed15.getId());
        } else if (ran >= 50) {
            ResourcesManager.getInstance().playSound(SoundType.Failed25.getId());
        } else {
            ResourcesManager.getInstance().playSound(SoundType.Failed50.getId());
        }
    }

    protected void failedWithDelay() {
        // Scheduled the same way as clearWithDelay, but it picks a fail clip.
        ResourcesManager.getInstance().getActivity().getEngine().registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                failedImmediately();
            }
        }));
    }
}
