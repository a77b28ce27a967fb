/*
 * One callback for each of four game buttons: refresh, help, left, right.
 */
package com.velnorix.glowpuzzle.android.ui;

public interface GameButtonsListener {

    void refreshPressed();

    void helpPressed();

    void leftPressed();

    void rightPressed();
}
