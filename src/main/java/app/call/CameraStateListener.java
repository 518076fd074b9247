/*
 * Adds status and error callbacks, both taking integer codes, to the plain camera event.
 */
package app.call;

public interface CameraStateListener extends CameraEventListener {
    //相机状态回调
    void onStatus(int status);
    //相机异常回调
    void onError(int ErrorId);
}
