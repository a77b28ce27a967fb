/*
 * Interface with no members; implementing it adds nothing to a class.
 */
package com.velnorix.glowpuzzle.util;

public interface Constants {
}
