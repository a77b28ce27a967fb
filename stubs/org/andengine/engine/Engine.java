// Stand-in for AndEngine's Engine: no GL, no drawing; ticks handlers and scene on the main Looper.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private static final long TICK_MILLIS = 16;

    private final List<IUpdateHandler> handlers = new ArrayList<IUpdateHandler>();
    private final SoundManager soundManager = new SoundManager();
    private final VertexBufferObjectManager vertexBufferObjectManager = new VertexBufferObjectManager();
    private final TextureManager textureManager = new TextureManager();
    private final FontManager fontManager = new FontManager();
    private final Handler looperHandler = new Handler(Looper.getMainLooper());
    private Scene scene;
    private boolean running;
    private long lastTickMillis;

    /**
     * Ticks run on the main thread here, unlike AndEngine, whose own update thread calls onUpdate.
     */
    private final Runnable tick = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            float seconds = (now - lastTickMillis) / 1000f;
            lastTickMillis = now;
            onUpdate(seconds);
            if (running) {
                looperHandler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    /**
     * The options are dropped; AndEngine's Engine keeps them and takes its Camera from them.
     */
    public Engine(EngineOptions options) {
    }

    /** Starts ticking about every 16 ms on the main Looper, with seconds from uptimeMillis. */
    public void start() {
        if (!running) {
            running = true;
            lastTickMillis = SystemClock.uptimeMillis();
            looperHandler.postDelayed(tick, TICK_MILLIS);
        }
    }

    public void stop() {
        running = false;
        looperHandler.removeCallbacks(tick);
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void registerUpdateHandler(IUpdateHandler handler) {
        handlers.add(handler);
    }

    public void unregisterUpdateHandler(IUpdateHandler handler) {
        handlers.remove(handler);
    }

    /** Runs a snapshot of the handlers (skipping any unregistered meanwhile), then the scene. */
    public void onUpdate(float seconds) {
        for (IUpdateHandler handler : new ArrayList<IUpdateHandler>(handlers)) {
            if (handlers.contains(handler)) {
                handler.onUpdate(seconds);
            }
        }
        if (scene != null) {
            scene.onUpdate(seconds);
        }
    }

    /** Hands the event to the current scene at the same coordinates. */
    public boolean onTouchEvent(MotionEvent event) {
        if (scene == null) {
            return false;
        }
        // AndEngine maps surface coordinates through its Camera first; this stub passes raw view
        // coordinates unchanged.
        return scene.onSceneTouchEvent(TouchEvent.obtain(event.getX(), event.getY(), event.getActionMasked()));
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vertexBufferObjectManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public FontManager getFontManager() {
        return fontManager;
    }
}
