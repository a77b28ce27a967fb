package com.velnorix.glowpuzzle.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.velnorix.glowpuzzle.R;
import com.velnorix.glowpuzzle.Vertex;
import com.velnorix.glowpuzzle.impl.GameStatus;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Starts the game under Robolectric and plays it as a player does: touches, keys and time. */
class GameTester {
    final ActivityController<? extends GlowPuzzleActivity> controller;
    final GlowPuzzleActivity activity;

    GameTester(Class<? extends GlowPuzzleActivity> activityClass) {
        // This only creates the activity; resume brings it the rest of the way up.
        controller = Robolectric.buildActivity(activityClass).create();
        activity = controller.get();
    }

    static GameTester launch() {
        return new GameTester(GlowPuzzleActivityWithPlayServices.class).resume();
    }

    GameTester resume() {
        // This is the lifecycle of a visible activity. The idle lets work posted during start-up
        // run.
        controller.start().postCreate(null).resume().visible();
        idle(1);
        return this;
    }

    static void idle(double seconds) {
        // The main looper's clock advances only here, so posted work and delays run only when a
        // test calls idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    Scene scene() {
        return activity.getEngine().getScene();
    }

    GoogleApiClient client() {
        return activity.getApiClient();
    }

    /** The frame holds the game view, then the banner. */
    View view(int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is the game view and child 1 is the banner, and callers index by these
        // positions.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view(0).dispatchTouchEvent(event);
        // MotionEvent.obtain takes events from a pool, so each event is recycled once dispatched.
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // Each tap is followed by a tenth of a second, so the game handles it before the next
        // step.
        idle(0.1);
    }

    void tap(IEntity entity) {
        // The tap lands on the entity's centre, converted to scene coordinates.
        float[] point = entity.convertLocalToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
        tap(point[0], point[1]);
    }

    /** Taps the button of the current scene whose label reads the given string resource. */
    void tapButton(int labelId) {
        tap(find(scene(), activity.getString(labelId)));
    }

    static Sprite find(IEntity entity, String label) {
        for (int i = 0; i < entity.getChildCount(); i++) {
            IEntity child = entity.getChildByIndex(i);
            // The match is a Text child, and the entity holding it is returned rather than the
            // text.
            if (child instanceof Text && label.equals(((Text) child).getText().toString())) {
                return (Sprite) entity;
            }
            // The search is depth-first, so the first match in child order wins.
            Sprite found = find(child, label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks row N of the list dialog shown last (quit, settings, credits, follow us). */
    static void clickRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.findViewById(R.id.list);
        list.getAdapter().getView(position, null, list).findViewById(R.id.lviTitle).performClick();
        idle(0.1);
    }

    void back() {
        // Back goes through the activity's onKeyDown with a key-down event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0.1);
    }

    /** From the main menu: Play, then the tile of the given level. */
    void playLevel(int level) {
        tapButton(R.string.play);
        tap(find(scene(), "#" + level));
    }

    /** Presses the current level's solution, vertex by vertex, so the level is won. */
    void win() {
        // The solution points are tapped in order, and a revisited vertex is tapped again. The
        // engine is read from GameStatus, so its level must be the one on screen.
        for (Vertex vertex : GameStatus.getInstance().getLogicEngine().graph().solution()) {
            tap(vertex.x(), vertex.y());
        }
    }
}
