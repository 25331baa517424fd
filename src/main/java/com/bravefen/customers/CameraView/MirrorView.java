/*
 * Ties a camera owned by the caller to this view's surface lifetime. The holder callbacks
 * registered in the constructor call startPreview and stopPreview, and both share the one camera
 * field. A changed surface gets a stop followed by a fresh start, and a destroyed surface gets a
 * stop. Both helpers return at once on a null camera and swallow runtime errors, so callbacks that
 * arrive after the camera is released only log or do nothing.
 */
package com.bravefen.customers.CameraView;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of an open camera. The preview starts when the surface is ready and
 * stops when it goes away. The camera belongs to the caller, which opens and releases it; a
 * camera already released when the surface changes is ignored. The constructor only registers
 * for the surface, so it does not throw.
 */
public class MirrorView extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "MirrorView";

	private final Camera mCamera;

	@SuppressWarnings("deprecation")
	public MirrorView(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		SurfaceHolder holder = getHolder();
		// Without this registration none of the three callbacks below would ever run.
		holder.addCallback(this);
		// Needed before Android 3.0 for a camera preview; ignored later.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (holder.getSurface() == null) {
			return;
		}
		// The preview is restarted on the changed surface.
		stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopPreview();
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			// The display has to be attached before startPreview is called, or the preview frames
			// have no surface to go to.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "Camera preview could not start: " + e.getMessage());
		} catch (RuntimeException e) {
			// The camera was released by the activity.
			Log.e(TAG, "Camera not available: " + e.getMessage());
		}
	}

	private void stopPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.stopPreview();
		} catch (RuntimeException e) {
			// Already stopped or released.
		}
	}
}
