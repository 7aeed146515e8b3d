/*
 * Stand-in for the render engine's GL preview view (us.renbenix.androidsdk.PGGLSurfaceView): a plain
 * SurfaceView that renders nothing. The render engine is not rebuilt.
 */
package us.renbenix.androidsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class PGGLSurfaceView extends SurfaceView {

	public PGGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
