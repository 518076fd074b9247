/*
 * Callback for a camera event that carries no data.
 */
package app.call;

public interface CameraEventListener {
    void onCameraEvent();
}
