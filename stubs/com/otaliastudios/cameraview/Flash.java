// Stand-in for CameraView 1.x (com.otaliastudios.cameraview.Flash): the flash modes.
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO
}
