/*
 * Receives the saved JPEG file once a capture has been written.
 */
package org.ralvinor.camera;

import java.io.File;

public interface CameraCallback {
    void onPhotoFileReady(File file);
}
