/*
 * Holds the remote callback lists for elevator, IoT and auto-test listeners and fans model objects
 * out to them on two background threads. A producer calls a dispatch method, which logs the model
 * through the crash reporter (except for test results) and puts it on one thread's queue. Elevator
 * state, registration codes and test results go to the primary thread; IoT messages, app versions
 * and MCU versions go to the second. Each thread takes models in queue order and picks the
 * broadcast method by the model's runtime type, so each thread delivers in the order models were
 * enqueued. registerCallback and unregisterCallback sort an IInterface into the matching list by
 * its type.
 */
package app.aidl;

import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.welvodor.iot.ADPlayerApp;
import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelElevatorState;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelMcuVersionModel;
import com.welvodor.iot.aidl.model.ModelRegCode;
import com.welvodor.iot.aidl.model.ModelTest;

import app.crash.CrashReporterFactory;
import app.device2.AppLog;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Every construction starts two new dispatch threads, so a second instance would run its own
 * threads and callback lists apart from the shared one returned by getInstance.
 */
public class AidlCallbackManager {

    /**
     * RemoteCallbackList tracks each registered binder and drops it when its process dies. A
     * broadcast must be bracketed by beginBroadcast and finishBroadcast, which the dispatch
     * threads do.
     */
    public RemoteCallbackList<IElevatorCallback> elevatorCallbacks = new RemoteCallbackList<>();
    public RemoteCallbackList<IIotCallback> iotCallbacks = new RemoteCallbackList<>();
    public RemoteCallbackList<IAutoTestCallback> autoTestCallbacks = new RemoteCallbackList<>();

    /**
     * AGENT is built when InstanceHolder is first loaded, and JVM class initialisation runs that
     * once even if several threads call getInstance at the same time.
     */
    public static class InstanceHolder {
        public static final AidlCallbackManager AGENT = new AidlCallbackManager();

        public static AidlCallbackManager getInstance() {
            return AGENT;
        }
    }

    /**
     * A callback that blocks on one thread holds up only that thread's queue, not the other
     * group's deliveries.
     */
    public CallbackDispatchThread primaryDispatchThread;
    public CallbackDispatchThread secondDispatchThread;

    public static AidlCallbackManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Both threads are started at once and wait in take() until a model arrives, so dispatch calls
     * work as soon as construction returns.
     */
    public AidlCallbackManager() {
        primaryDispatchThread = new CallbackDispatchThread();
        primaryDispatchThread.start();
        secondDispatchThread = new CallbackDispatchThread();
        secondDispatchThread.start();
    }

    // Takes queued models one by one and delivers them to the matching remote callbacks.
    public class CallbackDispatchThread extends Thread {

        /**
         * The queue is bounded only by Integer.MAX_VALUE, so put effectively never waits and
         * enqueue returns at once, while models stay queued in memory until the thread reaches
         * them.
         */
        public LinkedBlockingQueue<Parcelable> queue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);
        /**
         * The loop checks this once per turn, and volatile makes a write from another thread
         * visible. A thread waiting in take() sees the change only after the next model arrives or
         * an interrupt occurs.
         */
        public volatile boolean stopped = false;

        /**
         * Runs on the caller's thread. If that thread is interrupted while put waits, the model is
         * dropped and only a stack trace is printed.
         */
        public void enqueue(Parcelable model) {
            try {
                this.queue.put(model);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();
            while (!stopped) {
                try {
                    // take() waits until a model is present. A model of a type not listed below is
                    // taken and discarded. An interrupt while waiting is recorded through the
                    // crash reporter and the loop continues, so interrupting the thread does not
                    // end it.
                    Parcelable model = this.queue.take();
                    if (model instanceof ModelElevatorState) {
                        broadcastElevatorState((ModelElevatorState) model);
                    } else if (model instanceof ModelIotMsg) {
                        broadcastIotMsg((ModelIotMsg) model);
                    } else if (model instanceof ModelRegCode) {
                        broadcastRegCode((ModelRegCode) model);
                    } else if (model instanceof ModelAppVersionInfo) {
                        broadcastAppVersion((ModelAppVersionInfo) model);
                    } else if (model instanceof ModelMcuVersionModel) {
                        broadcastMcuVersion((ModelMcuVersionModel) model);
                    } else if (model instanceof ModelTest) {
                        broadcastTest((ModelTest) model);
                    }
                } catch (InterruptedException e) {
                    CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).record("zhangsanBroadCastAidl", "回调 aidl报错!!!!!", 3);
                }
            }
        }

        /**
         * Every broadcast method has the same shape. beginBroadcast snapshots the live callbacks
         * and returns their count N; getBroadcastItem(i) reads from that snapshot; finishBroadcast
         * must run before the next beginBroadcast on the same list. A RemoteException from one
         * callback is printed and the loop moves on to the rest. With no callbacks, N is 0 and
         * only begin and finish run. The dispatch methods send each list's broadcasts through a
         * single thread, so no list sees two broadcasts overlap.
         */
        public final void broadcastElevatorState(ModelElevatorState model) {
            if (elevatorCallbacks == null) {
                return;
            }
            final int N = elevatorCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    elevatorCallbacks.getBroadcastItem(i).onElevatorState(model);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            elevatorCallbacks.finishBroadcast();
        }

        /**
         * Delivers IoT messages to each registered IIotCallback through onIotMsg.
         */
        public final void broadcastIotMsg(ModelIotMsg model) {
            if (iotCallbacks == null) {
                return;
            }
            final int N = iotCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    iotCallbacks.getBroadcastItem(i).onIotMsg(model);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            iotCallbacks.finishBroadcast();
        }

        /**
         * Registration codes go to the elevator list, not the IoT list, and share the primary
         * thread's order with elevator state.
         */
        public final void broadcastRegCode(ModelRegCode model) {
            if (elevatorCallbacks == null) {
                return;
            }
            final int N = elevatorCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    elevatorCallbacks.getBroadcastItem(i).onRegCode(model);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            elevatorCallbacks.finishBroadcast();
        }

        /**
         * App version info reaches IoT callbacks through onAppVersion, on the second thread.
         */
        public final void broadcastAppVersion(ModelAppVersionInfo model) {
            if (iotCallbacks == null) {
                return;
            }
            final int N = iotCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    iotCallbacks.getBroadcastItem(i).onAppVersion(model);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            iotCallbacks.finishBroadcast();
        }

        /**
         * MCU version info also uses the IoT list and the second thread.
         */
        public final void broadcastMcuVersion(ModelMcuVersionModel model) {
            if (iotCallbacks == null) {
                return;
            }
            final int N = iotCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    iotCallbacks.getBroadcastItem(i).onMcuVersion(model);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            iotCallbacks.finishBroadcast();
        }

        /**
         * Test results go only to the auto-test list. This runs on the primary thread, so it is
         * ordered together with elevator state and registration codes.
         */
        public final void broadcastTest(ModelTest model) {
            if (autoTestCallbacks == null) {
                return;
            }
            final int N = autoTestCallbacks.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    autoTestCallbacks.getBroadcastItem(i).onTestResult(model);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            autoTestCallbacks.finishBroadcast();
        }
    }

    /**
     * model.toString() runs before enqueueing, so a null model throws NullPointerException here in
     * the caller rather than reaching the queue.
     */
    public void dispatchElevatorState(ModelElevatorState model) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).record("zhangsanAidlCallback", "callbackElevatorState" + model.toString(), 3);
        primaryDispatchThread.enqueue(model);
    }

    /**
     * All IoT-side models share the second thread. An IoT message, app version and MCU version
     * enqueued in that order are delivered in that order.
     */
    public void dispatchIotMsg(ModelIotMsg model) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).record("zhangsanAidlCallback", "callbackIotState" + model.toString(), 3);
        secondDispatchThread.enqueue(model);
    }

    public void dispatchRegCode(ModelRegCode model) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).record("zhangsanAidlCallback", "callbackRegCode" + model.toString(), 3);
        primaryDispatchThread.enqueue(model);
    }

    public void dispatchAppVersion(ModelAppVersionInfo model) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).record("zhangsanAidlCallback", "callbackIotAppVersion" + model.toString(), 3);
        secondDispatchThread.enqueue(model);
    }

    public void dispatchMcuVersion(ModelMcuVersionModel model) {
        CrashReporterFactory.getInstance(ADPlayerApp.getAppContext()).record("zhangsanAidlCallback", "callbackMcuVersion" + model.toString(), 3);
        secondDispatchThread.enqueue(model);
    }

    /**
     * Records nothing to the crash reporter. A null model still fails, because LinkedBlockingQueue
     * rejects null elements with NullPointerException.
     */
    public void dispatchTest(ModelTest model) {
        primaryDispatchThread.enqueue(model);
    }

    /**
     * Sorts by runtime type, checking the three types in order. An object implementing several
     * callback types is registered only in the first matching list, and one implementing none is
     * ignored without error. The lists are keyed by binder, so registering the same binder again
     * leaves a single entry.
     */
    public void registerCallback(IInterface anInterface) {
        if (anInterface instanceof IElevatorCallback) {
            elevatorCallbacks.register((IElevatorCallback) anInterface);
            AppLog.debugWithTag("zhangsanAidlCallback", "绑定成功 remoteCallbackElevatorList" + elevatorCallbacks.getRegisteredCallbackCount());
        } else if (anInterface instanceof IIotCallback) {
            iotCallbacks.register((IIotCallback) anInterface);
            AppLog.debugWithTag("zhangsanAidlCallback", "绑定成功 remoteCallbackIotList" + iotCallbacks.getRegisteredCallbackCount());
        } else if (anInterface instanceof IAutoTestCallback) {
            autoTestCallbacks.register((IAutoTestCallback) anInterface);
            AppLog.debugWithTag("zhangsanAidlCallback", "绑定成功 remoteCallbackTestList" + autoTestCallbacks.getRegisteredCallbackCount());
        }
    }

    /**
     * Removal matches by the object's asBinder() key. An interface that was never registered, or
     * matches no type, changes nothing.
     */
    public void unregisterCallback(IInterface anInterface) {
        if (anInterface instanceof IElevatorCallback) {
            elevatorCallbacks.unregister((IElevatorCallback) anInterface);
            AppLog.debugWithTag("zhangsanAidlCallback", "解除绑定remoteCallbackElevatorList " + elevatorCallbacks.getRegisteredCallbackCount());
        } else if (anInterface instanceof IIotCallback) {
            iotCallbacks.unregister((IIotCallback) anInterface);
            AppLog.debugWithTag("zhangsanAidlCallback", "解除绑定 remoteCallbackElevatorList" + elevatorCallbacks.getRegisteredCallbackCount());
        } else if (anInterface instanceof IAutoTestCallback) {
            autoTestCallbacks.unregister((IAutoTestCallback) anInterface);
            AppLog.debugWithTag("zhangsanAidlCallback", "解除绑定 remoteCallbackTestList" + autoTestCallbacks.getRegisteredCallbackCount());
        }
    }
}
