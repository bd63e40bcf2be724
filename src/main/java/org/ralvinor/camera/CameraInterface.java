/*
 * Lets a host trigger a still capture on the camera screen.
 */
package org.ralvinor.camera;

public interface CameraInterface {
    boolean takePicture2();
}
