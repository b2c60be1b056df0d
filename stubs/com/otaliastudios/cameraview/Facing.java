// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.Facing): which camera the view uses.
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
