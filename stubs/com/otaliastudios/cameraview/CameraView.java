// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraView). This machine has no camera: the view is a
// plain View, and capturePicture() takes a JPEG of a plain frame of the view's size while the camera is started.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This argument is ignored, as are flash and facing below, whereas the library applies each of
     * them to the camera.
     */
    public void setPlaySounds(boolean playSounds) {
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setFlash(Flash flash) {
    }

    public void setFacing(Facing facing) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    public void capturePicture() {
        if (!started) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        final byte[] jpeg = out.toByteArray();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(jpeg);
                }
            }
        });
    }
}
