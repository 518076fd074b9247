/*
 * Sends IoT messages, app version info and MCU version info to another process through three
 * callback methods. Stub.asInterface returns a same-process implementation when one is attached
 * under the descriptor, otherwise a Proxy over the binder. Each Proxy method writes the descriptor
 * token, a presence int and the model's fields, then issues transaction 1, 2 or 3 to match the
 * method's position, passing no reply parcel. When transact reports false, the call goes to the
 * static default implementation if one is set. The finally block recycles the parcel on every
 * path.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.aidl.model.ModelMcuVersionModel;

/**
 * iot 状态回调
 *
 */
public interface IIotCallback extends IInterface {

    void onIotMsg(ModelIotMsg modelIotMsg) throws RemoteException;

    void onAppVersion(ModelAppVersionInfo modelAppVersionInfo) throws RemoteException;

    void onMcuVersion(ModelMcuVersionModel modelMcuVersionModel) throws RemoteException;

    abstract class Stub extends Binder implements IIotCallback {
        public static IIotCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A null binder gives null. A local object attached under another descriptor, or
                // one not implementing IIotCallback, is wrapped in a Proxy rather than cast.
                IInterface iIn = obj.queryLocalInterface("com.welvodor.iot.aidl.ICallbackIotMsg");
                return (iIn != null && iIn instanceof IIotCallback ? (IIotCallback) iIn : new Proxy(obj));
            }
        }

        public static class Proxy implements IIotCallback {
            /**
             * Every call goes through this binder, and asBinder hands it back, so
             * RemoteCallbackList keys registrations by it.
             */
            public IBinder remote;
            public static IIotCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onIotMsg(ModelIotMsg modelIotMsg) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.welvodor.iot.aidl.ICallbackIotMsg");
                    // A 1 followed by the message's fields marks a present message; a lone 0
                    // stands for null.
                    if (modelIotMsg != null) {
                        data.writeInt(1);
                        modelIotMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(1, data, (Parcel)null, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onIotMsg(modelIotMsg);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onAppVersion(ModelAppVersionInfo modelAppVersionInfo) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.welvodor.iot.aidl.ICallbackIotMsg");
                    if (modelAppVersionInfo != null) {
                        data.writeInt(1);
                        modelAppVersionInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Transaction 2 selects onAppVersion on the receiving side; the body otherwise
                    // matches onIotMsg.
                    boolean status = this.remote.transact(2, data, (Parcel)null, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onAppVersion(modelAppVersionInfo);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onMcuVersion(ModelMcuVersionModel modelMcuVersionModel) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.welvodor.iot.aidl.ICallbackIotMsg");
                    if (modelMcuVersionModel != null) {
                        data.writeInt(1);
                        modelMcuVersionModel.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Transaction 3 selects onMcuVersion. If transact returns false and no default
                    // is set, the method still returns normally.
                    boolean status = this.remote.transact(3, data, (Parcel)null, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onMcuVersion(modelMcuVersionModel);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }
        }

        public static IIotCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
