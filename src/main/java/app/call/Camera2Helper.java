/*
 * Runs preview from the first camera that does not face the front, using Camera2 on a private
 * HandlerThread. openCamera picks the camera, matches a preview size to the screen, builds an
 * ImageReader and three callbacks, then opens the device asynchronously. When the device opens,
 * its callback creates a session over the preview Surface and the reader's Surface. When that
 * session is configured, a repeating preview request starts, and mediaRecorder starts too if
 * recordingVideo is set. A one-permit semaphore is taken in openCamera and returned by the device
 * callback, and closeCamera releases the reader, session, surface and device and stops the thread.
 */
package app.call;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import app.device.DeviceControlUtils;
import app.device2.AppLog;
import app.device2.PathBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 用于管理Camera2的辅助类，包含了相机的初始化，管理等操作
 */
public class Camera2Helper {

    // 线程相关组件，用于支持异步回调
    public Handler backgroundHandler;
    // 摄像头id
    public String cameraId;
    // 预览界面的size
    public Size previewSize;
    /**
     * Filled in by chooseCameraId, which passes the chosen camera's MediaRecorder output sizes to
     * chooseVideoSize.
     */
    public Size videoSize;
    public Context context;
    /**
     * Set in onOpened and cleared on disconnect, on error or in closeCamera; createPreviewSession
     * needs it to be non-null.
     */
    public CameraDevice cameraDevice;
    /**
     * Set to a live session only in onConfigured, so it stays null while configuration is pending;
     * the null checks in closeCamera and closeCaptureSession rely on that.
     */
    public CameraCaptureSession captureSession;
    /**
     * Built in createPreviewSession with the preview Surface as its target; startRepeatingRequest
     * builds a fresh request from it each time it runs.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    /**
     * onConfigured reads this to decide whether to start mediaRecorder once the session is ready;
     * stopRecordingVideo clears it.
     */
    public boolean recordingVideo;
    public MediaRecorder mediaRecorder;
    /**
     * The preview target handed to openCamera; createPreviewSession sets its buffer size and wraps
     * it in surface.
     */
    public SurfaceTexture surfaceTexture;
    // 相机开关锁，防止相机打开完成前重复操作
    public Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * Wraps surfaceTexture. It is created in createPreviewSession and released in closeCamera
     * after being removed from the request builder.
     */
    public Surface surface;

    /**
     * 摄像头管理者，负责打开和管理摄像头
     */
    public CameraManager cameraManager;
    /**
     * 相机设备状态回调
     */
    public CameraDevice.StateCallback cameraStateCallback;
    /**
     * 会话状态回调，用于CameraDevice.createCaptureSession
     */
    public CameraCaptureSession.StateCallback sessionStateCallback;
    /**
     * 拍照行为类
     */
    public CameraCaptureSession.CaptureCallback captureCallback;
    /**
     * 负责读取相机图像数据供处理
     */
    public ImageReader imageReader;

    /**
     * Only stores the context; the camera service and everything else are obtained in openCamera.
     */
    public Camera2Helper(Context context) {
        this.context = context;
    }

    /**
     * Returns the first size that is exactly 4:3 under integer arithmetic and at most 640 wide,
     * otherwise the last entry, so choices must be non-empty. For example, 640x480 passes because
     * 480*4/3 = 640, and 720x480 fails because 640 != 720. Integer division truncates, so 641x481
     * also passes (1924/3 = 641).
     */
    public static Size chooseVideoSize(Size[] choices) {
        for (Size size : choices) {
            Log.d("jdoeCamera2Helper", "getWidth: " + size.getWidth() + "getHeight: " + size.getHeight());
        }
        for (Size size : choices) {
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() <= 640) {
                Log.d("jdoeCamera2Helper", "chooseVideoSize: " + size.toString());
                return size;
            }
        }
        Log.e("jdoeCamera2Helper", "Couldn't find any suitable video size");
        // Fallback when no size matches; the order of choices decides which size this is.
        return choices[choices.length - 1];
    }

    /**
     * A second call finds the field null and does nothing; createPreviewSession calls this before
     * building a new session.
     */
    public final void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * 关闭相机
     * 释放所有的相机资源，
     */
    public void closeCamera() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // For a live session, the repeating preview and the recorder are stopped and in-flight
        // captures are aborted before the session is closed, so pending requests are discarded
        // rather than completed.
        if (captureSession != null) {
            stopRepeatingRequest();
            stopRecordingVideo();
            try {
                captureSession.abortCaptures();
            } catch (CameraAccessException e) {
                AppLog.errorWithTag("jdoeCamera2Helper", "CameraAccessException" + e.toString());
            }
            captureSession.close();
            captureSession = null;
        }

        // The preview Surface is detached from the builder before it is released below.
        if (previewRequestBuilder != null) {
            previewRequestBuilder.removeTarget(surface);
            previewRequestBuilder = null;
        }

        if (surface != null) {
            surface.release();
            surface=null;
        }
        // The callbacks and the manager are dropped here; openCamera creates them again on every
        // call.
        cameraStateCallback = null;
        sessionStateCallback = null;
        captureCallback = null;
        cameraManager = null;
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (backgroundHandler != null) {
            // Pending messages are dropped, the looper thread is stopped and the handler reference is cleared.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler.getLooper().quitSafely();
            backgroundHandler = null;
        }
    }

    /**
     * 选择需要开启的相机
     */
    public final String chooseCameraId() {
        // Returns the first camera whose facing is not front (a null facing counts as usable) and
        // that has a stream configuration map, and sets videoSize from it. Returns null when there
        // are no cameras, none qualify, or the camera service throws.
        try {
            //查询所有相机
            String[] ids = cameraManager.getCameraIdList();
            // With no cameras at all, DeviceControlUtils.restartCamera is called before returning
            // null.
            if (ids.length == 0) { // 没有可用摄像头
                AppLog.debugWithTag("jdoeCamera2Helper", "当前无摄像头存在");
                DeviceControlUtils.restartCamera();
                return null;
            }
            for (String id : ids) {
                //评估第一个可用相机
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                StreamConfigurationMap map = characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    continue;
                }
                // videoSize is set only for the camera actually returned, because the loop returns
                // right after.
                videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder.class));
                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                AppLog.debugWithTag("jdoeCamera2Helper", " 相机可用" + id + "闪光灯支持" + available.booleanValue());
                return id;
            }
        } catch (CameraAccessException e) {
            AppLog.errorWithTag("jdoeCamera2Helper", " 无相机可用，直接报错 " + e.toString());
        }
        return null;
    }

    /**
     * 获取并打开相机
     */
    public void openCamera(SurfaceTexture surfaceTexture) {
        // Order matters here. The service and id come first. The lock is taken before anything is
        // built. The thread must exist before setupImageReader and openCameraDevice pass
        // backgroundHandler on. previewSize must be set before onOpened reaches
        // createPreviewSession. The callbacks must exist before openCameraDevice hands
        // cameraStateCallback over.
        this.surfaceTexture = surfaceTexture;
        //初始化摄像头服务并传递上下文
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        //获取摄像头id
        cameraId = chooseCameraId();
        // An empty or null id means chooseCameraId found nothing, so this returns before the lock
        // is taken and nothing needs releasing.
        if (TextUtils.isEmpty(cameraId)) {
            AppLog.errorWithTag("jdoeCamera2Helper", "未获取到摄像头的id");
            return;
        }
        try {
            // Waits up to 2.5 s for the single permit, which is returned in onOpened,
            // onDisconnected or onError. A second openCamera therefore waits for the first open to
            // settle and throws if that takes longer.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting is also turned into a RuntimeException with the same
            // message.
            throw new RuntimeException("Time out waiting to lock camera opening.");
        }
        //初始化后台线程
        startBackgroundThread();
        //初始化预览尺寸
        chooseOptimalPreviewSize();
        //设置imageReader
        setupImageReader();
        //初始化相机回调监听
        initDeviceStateCallback();
        //初始化session监听
        initSessionStateCallback();
        //初始化拍照监听
        initCaptureCallback();
        // 打开相机,此过程是异步的，因此通过监听器回调返回状态
        openCameraDevice();
    }

    /**
     * 初始化相机拍照回调监听
     */
    public final void initCaptureCallback() {
        // Only progress and failure are logged; the started and completed callbacks just defer to
        // the base class. This callback goes with every repeating preview request and runs on
        // backgroundHandler.
        captureCallback = new CameraCaptureSession.CaptureCallback() {
            // captureRequest：捕获请求         timestamp：当前时间戳       frameNumber：当前取得的帧数
            @Override
            public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
                super.onCaptureStarted(session, request, timestamp, frameNumber);
            }

            // partialResult:拍摄中的数据
            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                super.onCaptureProgressed(session, request, partialResult);
                AppLog.errorWithTag("jdoeCamera2Helper", "onCaptureProgressed");
            }

            // result：拍摄完成后的数据
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
            }

            // failure：失败原因收集
            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                super.onCaptureFailed(session, request, failure);
                // getReason tells a capture error apart from a request flushed by stopRepeating or
                // abortCaptures.
                AppLog.errorWithTag("jdoeCamera2Helper", "失败报告Reason=" + failure.getReason());
            }

        };
    }

    /**
     * 初始化会话状态监听
     */
    public final void initSessionStateCallback() {
        // Runs on backgroundHandler after createPreviewSession. The session is stored before
        // startRepeatingRequest, because that method sends through captureSession.
        sessionStateCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                AppLog.errorWithTag("jdoeCamera2Helper", "onConfiguredmIsRecordingVideo:  " + recordingVideo);
                captureSession = session;
                //开始预览
                startRepeatingRequest();
                // Recording starts only after the preview is running, and only if recordingVideo
                // was set before the session was configured.
                if (recordingVideo) {
                    mediaRecorder.start();
                }
            }

            //配置失败
            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                // On failure captureSession stays null, so no preview runs and closeCamera skips
                // the session teardown.
                AppLog.errorWithTag("jdoeCamera2Helper", "CameraCaptureSession.StateCallback onConfigureFailed : CameraCaptureSession会话通道创建失败");
            }
        };
    }

    public final void initDeviceStateCallback() {
        // All three methods run on backgroundHandler, because openCameraDevice passes it to
        // CameraManager.openCamera.
        cameraStateCallback = new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                AppLog.errorWithTag("jdoeCamera2Helper", "initCameraDeviceStateCallbackListener onOpened");
                //1、获取camera对象
                cameraDevice = camera;
                //创建预览会话
                createPreviewSession();
                // The permit is returned only after session creation has been requested, so a
                // waiting openCamera cannot proceed in the meantime.
                cameraOpenCloseLock.release();
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                AppLog.errorWithTag("jdoeCamera2Helper", "onDisconnected");
                // The device is closed here and the field cleared.
                cameraOpenCloseLock.release();
                camera.close();
                cameraDevice = null;
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                AppLog.errorWithTag("jdoeCamera2Helper", "CameraDevice.StateCallback onError : 相机异常 error code=" + error);
                // As in onDisconnected, the device is closed and the field cleared.
                cameraOpenCloseLock.release();
                camera.close();
                cameraDevice = null;
            }
        };
    }

    /**
     * 开启子线程，隔离UI操作
     */
    public final void startBackgroundThread() {
        // Each call starts a new thread named camera2 and replaces backgroundHandler; closeCamera
        // quits that looper and clears the field.
        HandlerThread thread = new HandlerThread("camera2");
        thread.start();
        backgroundHandler = new Handler(thread.getLooper());
    }

    /**
     * 选择最佳的预览宽高
     */
    public final void chooseOptimalPreviewSize() {
        // Picks from the JPEG output sizes by crossing the dimensions: a size's height is matched
        // against the screen width, and its width against the screen height. The height window
        // starts at ±5 px and widens by 5 px on each of 80 passes, up to ±400 px. Inside the
        // window, a size replaces previewSize only when its width is strictly closer to the screen
        // height, so earlier finds win ties. Example: on a 1080x1920 screen, 1920x1080 enters on
        // the first pass with a width gap of 0 and cannot be displaced.
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap configurationMap = characteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizeArray = configurationMap
                    //imageFormat ：预览的图片格式
                    .getOutputSizes(ImageFormat.JPEG);
            //获取屏幕宽高像素
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            AppLog.errorWithTag("jdoeCamera2Helper", "当前屏幕密度宽度=" + screenWidth + "高度=" + screenHeight);
            for (int times = 1; times < 81; times++) {
                for (int i = 0; i < sizeArray.length; i++) {
                    Size size = sizeArray[i];
                    if (size.getHeight() < screenWidth + 5 * times && size.getHeight() > screenWidth - 5 * times) {

                        // 当尺寸对象存在的时候
                        if (previewSize != null) {
                            //判断本次尺寸宽度与屏幕高度的差值是否小于之前尺寸的差值
                            if (Math.abs(screenHeight - size.getWidth()) < Math.abs(screenHeight - previewSize.getWidth())) {
                                // 如果小于，则本次尺寸为最合适的尺寸
                                previewSize = size;
                            }
                        } else {
                            //首个符合条件的尺寸作为预览尺寸
                            previewSize = size;
                        }
                    }
                }
            }
        } catch (
                CameraAccessException e) {
            // If the camera service throws, previewSize keeps whatever value it already had.
            AppLog.errorWithTag("jdoeCamera2Helper", " CameraAccessException " + e.toString());
        }

    }

    /**
     * 初始化ImageReader类
     */
    public final void setupImageReader() {
        // These are fixed 1920x1080 JPEG buffers, a landscape size as the camera outputs them. With
        // maxImages 2, acquireNextImage throws once two images are held unclosed, so every acquired
        // image must be closed.
        imageReader = ImageReader.newInstance(1920, 1080, ImageFormat.JPEG, 2); //maxImages参数标志着最大的图片缓存数量
        // Runs on backgroundHandler for each image. Every image is written to the same demo.jpg in
        // the app path, so each one overwrites the last; the directory is created on first use.
        imageReader.setOnImageAvailableListener(reader -> {
            Image image = reader.acquireNextImage();
            FileOutputStream ops = null;
            try {
                File myAppPath = new File(PathBuilder.appPath());
                //判断自己的沙盒路径是否存在
                if (!myAppPath.exists()) {
                    Log.e("jdoeCamera2Helper", "onImageAvailable: 路径不存在");
                    myAppPath.mkdirs();
                } else {
                    Log.e("jdoeCamera2Helper", "onImageAvailable: 路径存在");
                }
                File file = new File(myAppPath, "demo.jpg");
                ops = new FileOutputStream(file);
                // Image的数据被封装到Plane里，这里取第一个Plane
                ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
                // A JPEG image has a single plane holding the compressed bytes; remaining() gives
                // the encoded length, and all of it is written out.
                byte[] bytes = new byte[byteBuffer.remaining()];
                byteBuffer.get(bytes);
                ops.write(bytes);
                ops.flush();
            } catch (IOException e) {
                AppLog.errorWithTag("jdoeCamera2Helper", "IOException" + e.toString());
            } finally {
                if (ops != null) {
                    try {
                        ops.close();
                    } catch (IOException e) {
                        AppLog.errorWithTag("jdoeCamera2Helper", "IOException" + e.toString());
                    }
                }
                // The image is closed in finally even when writing fails, which keeps the reader
                // under its limit of two held images.
                if (image != null) {
                    image.close();
                }
            }
        }, backgroundHandler);
    }

    /**
     * 打开相机
     */
    public final void openCameraDevice() {
        // Asynchronous: the outcome arrives through cameraStateCallback on backgroundHandler, not
        // as a return value.
        try {
            //打开相机
            cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);

        } catch (CameraAccessException e) {
            AppLog.errorWithTag("jdoeCamera2Helper", "CameraAccessException" + e.toString());
        }
    }

    /**
     * 创建预览会话
     */
    public final void createPreviewSession() {
        try {
            // Any earlier session is closed first, since a device runs one session at a time.
            closeCaptureSession();
            // 设置预览界面图像的大小
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // 获取需要预览到的Surface
            surface = new Surface(surfaceTexture);

            // CameraDevice.TEMPLATE_PREVIEW指定请求的模板是用于预览。
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // Continuous-picture autofocus and auto-exposure with automatic flash are set once
            // here and carried into every request built from this builder.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            // The preview request targets only the preview Surface; the reader's Surface is
            // registered with the session below but is not a target of this request.
            previewRequestBuilder.addTarget(surface);
            // 创建CameraCaptureSession，参数是 (包括将用于输出的所有目标Surface、监听的回调、该回调被调用的队列)
            // 此列表表明将来有capture需求时我们可以使用的所有surface。
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), sessionStateCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            AppLog.errorWithTag("jdoeCamera2Helper", "CameraAccessException e" + e.toString());
        }
    }

    /**
     * 取消重复的请求
     */
    public final void stopRepeatingRequest() {
        // Expects captureSession to be non-null; closeCamera calls this only inside its null
        // check.
        try {
            captureSession.stopRepeating();
        } catch (CameraAccessException e) {
            AppLog.errorWithTag("jdoeCamera2Helper", "CameraAccessException" + e.toString());
        }
    }

    public void stopRecordingVideo() {
        // The flag is cleared before stop, so it stays false even if stopping fails.
        // MediaRecorder.stop throws a RuntimeException when recording never started or produced no
        // data, and a null recorder throws NullPointerException. All of these are caught and
        // logged here, and reset runs only if stop succeeded.
        try {
            recordingVideo = false;
            mediaRecorder.stop();
            mediaRecorder.reset();
        } catch (RuntimeException e) {
            AppLog.errorWithTag("jdoeCamera2Helper", "stopRecordingVideo" + e.toString());
        }
    }

    public final void startRepeatingRequest() {
        // CONTROL_MODE_AUTO is set on the builder before each rebuild, and the request then
        // repeats until stopRepeating is called or the session closes.
        try {
            //设置自动控制模式
            previewRequestBuilder.set(
                    CaptureRequest.CONTROL_MODE,
                    CameraMetadata.CONTROL_MODE_AUTO
            );
            CaptureRequest request = previewRequestBuilder.build();

            //发送重复预览请求
            captureSession.setRepeatingRequest(request, captureCallback, backgroundHandler);

        } catch (CameraAccessException e) {
            AppLog.errorWithTag("jdoeCamera2Helper", "CameraAccessException" + e.toString());
        }
    }


}
