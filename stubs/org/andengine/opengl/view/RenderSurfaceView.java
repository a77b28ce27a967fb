// Stand-in for AndEngine's RenderSurfaceView: no GL, no drawing; a plain View passing touches on.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private Engine engine;
    private IRendererListener rendererListener;

    public RenderSurfaceView(Context context) {
        super(context);
    }

    public void setRenderer(Engine engine, IRendererListener listener) {
        this.engine = engine;
        this.rendererListener = listener;
    }

    /** Hands the event to the engine, hence to the current scene. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (engine != null) {
            engine.onTouchEvent(event);
        }
        return true;
    }
}
