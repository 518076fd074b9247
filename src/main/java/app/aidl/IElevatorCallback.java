/*
 * Carries elevator state and registration-code notices to another process through two callback
 * methods. Stub.asInterface returns either the in-process implementation or a Proxy. The Proxy
 * packs each model into a Parcel under the same descriptor and sends it as transaction 1 for state
 * or 2 for registration codes. The receiver relies on these codes and this parcel layout to tell
 * the calls apart, so changing the numbers or the field order breaks that pairing.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvodor.iot.aidl.model.ModelElevatorState;
import com.welvodor.iot.aidl.model.ModelRegCode;

/**
 * 车卡状态回调
 *
 */
public interface IElevatorCallback extends IInterface {

    void onElevatorState(ModelElevatorState modelElevatorState) throws RemoteException;

    void onRegCode(ModelRegCode modelRegCode) throws RemoteException;

    abstract class Stub extends Binder implements IElevatorCallback {
        public static IElevatorCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // queryLocalInterface returns the attached object only when the binder is local
                // and was attached under this exact descriptor. The instanceof check guards the
                // cast, and any other binder is wrapped in a Proxy.
                IInterface iIn = obj.queryLocalInterface("com.welvodor.iot.aidl.ICallbackElevator");
                return (iIn != null && iIn instanceof IElevatorCallback ? (IElevatorCallback) iIn : new Proxy(obj));
            }
        }

        public static class Proxy implements IElevatorCallback {
            public IBinder remote;
            /**
             * Static, so one value is shared by every Proxy of this interface. When set, it
             * receives calls whose transact returns false.
             */
            public static IElevatorCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onElevatorState(ModelElevatorState modelElevatorState) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.welvodor.iot.aidl.ICallbackElevator");
                    // The 1/0 presence int lets the reader tell a null state apart from a model
                    // whose fields happen to be empty.
                    if (modelElevatorState != null) {
                        data.writeInt(1);
                        modelElevatorState.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    boolean status = this.remote.transact(1, data, (Parcel)null, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onElevatorState(modelElevatorState);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void onRegCode(ModelRegCode modelRegCode) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.welvodor.iot.aidl.ICallbackElevator");
                    if (modelRegCode != null) {
                        data.writeInt(1);
                        modelRegCode.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Same layout as onElevatorState except for transaction 2. The code alone
                    // tells the receiver which method to run.
                    boolean status = this.remote.transact(2, data, (Parcel)null, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onRegCode(modelRegCode);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }
        }

        /**
         * Returns null unless some code has assigned Proxy.sDefaultImpl, in which case failed
         * transacts fall back to that object.
         */
        public static IElevatorCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
