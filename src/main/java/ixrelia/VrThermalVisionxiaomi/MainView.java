/*
 * Builds its MainRenderer, selects ES 2.0 and draws only on request. Every touch is consumed, and
 * only a finished tap while a gallery image is shown does anything.
 */
package ixrelia.VrThermalVisionxiaomi;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The OpenGL ES 2.0 view that shows the picture. It draws when a camera frame or a gallery image
 * arrives. While a gallery image is shown the UI holder is gone, so a tap here steps to the next
 * image of its folder (right half) or the previous one (left half).
 */
public class MainView extends GLSurfaceView {
    MainRenderer mRenderer;

    public MainView(Context context) {
        super(context);
        mRenderer = new MainRenderer(this);
        // GLSurfaceView requires the client version to be set before setRenderer and the render
        // mode after it.
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!Var.imagefromcamera && event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > getWidth() / 2) {
                UIButtonHandler.next();
            } else {
                UIButtonHandler.prev();
            }
        }
        // Returning true for every event keeps the gesture coming, so ACTION_UP arrives.
        return true;
    }
}
