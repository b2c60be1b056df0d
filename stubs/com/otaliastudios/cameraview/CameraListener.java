// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.CameraListener): receives the pictures a CameraView takes.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }
}
