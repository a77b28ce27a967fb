/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.velnorix.glowpuzzle.android.ui;

public interface ButtonActionListener {

    void action();
}
