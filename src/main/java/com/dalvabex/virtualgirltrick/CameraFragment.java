/*
 * Shows the back camera's live preview behind the mode's picture and passes touches on the picture
 * or the back arrow to the host activity. The camera opens only once the fragment is resumed and
 * the preview surface exists, whichever comes last: surfaceCreated starts it when already resumed,
 * and onResume starts it when the surface is already held. onPause and surfaceDestroyed both
 * release it, and startPreview and releaseCamera each tolerate a repeat call, so at most one
 * camera is held. The mode arrives through setMode before the view is built and is kept across
 * recreation in the saved state.
 */
package com.dalvabex.virtualgirltrick;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Camera screen. The back camera's live preview fills the screen with the mode's own picture over
 * it. The back arrow reports index 0 and the picture reports index 1.
 */
public class CameraFragment extends Fragment implements View.OnTouchListener, SurfaceHolder.Callback {

    ImageView imageViewPicture, imageViewBack;
    /**
     * Mode 2 selects picture2, and any other value, including the default 0, shows picture1.
     */
    public int mMode;
    /**
     * Non-null exactly while a camera is held, so startPreview and releaseCamera use it as the
     * open flag.
     */
    Camera camera;
    SurfaceHolder surfaceHolder;

    /**
     * Must be called before onCreateView, as the picture is chosen only there; a later call
     * changes mMode but not the picture shown.
     */
    public void setMode(int mode) {
        mMode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_camera, container, false);
        // A fragment restored after the activity is recreated gets its mode back from its state.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
        }

        SurfaceView surfaceView = v.findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);

        imageViewPicture = v.findViewById(R.id.imageViewPicture);
        imageViewPicture.setImageResource(mMode == 2 ? R.drawable.picture2 : R.drawable.picture1);
        imageViewBack = v.findViewById(R.id.imageViewBack);

        imageViewPicture.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The surface may outlive a pause, and then no new surfaceCreated restarts the preview.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (isResumed()) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the release so that a later onResume does not start a preview on a
        // surface that is gone.
        surfaceHolder = null;
        releaseCamera();
    }

    private void startPreview() {
        // Guards against opening twice when both onResume and surfaceCreated run, as a second
        // Camera.open on a held camera fails.
        if (camera != null) {
            return;
        }
        // Camera.open() gives the first back-facing camera, or null when there is none.
        camera = Camera.open();
        if (camera == null) {
            return;
        }
        // The activity is held in portrait, and a back camera's sensor is mounted in landscape.
        camera.setDisplayOrientation(90);
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // Releasing sets camera back to null, so the next onResume or surfaceCreated can try
            // again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        OnSelectedButtonListener activityCallback;
        // The host activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException on the first touch.
        activityCallback = (OnSelectedButtonListener)getActivity();

        switch (event.getAction() & MotionEvent.ACTION_MASK){

            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.7f);
                break;

            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                activityCallback.onGameFragment(v.getId() == R.id.imageViewBack ? 0 : 1);
                break;
        }

        // Consuming every event keeps the view receiving the rest of the gesture; returning false
        // on ACTION_DOWN would mean the ACTION_UP never arrives.
        return true;
    }
}
