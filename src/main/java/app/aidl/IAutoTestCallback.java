/*
 * Defines the one-method callback that sends auto-test results to another process.
 * Stub.asInterface turns an IBinder into this interface. Its Proxy writes the result into a Parcel
 * and sends it as transaction 1 under the same descriptor string that asInterface looks up.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvodor.iot.aidl.model.ModelTest;

/**
 * 自动测试回调
 *
 */
public interface IAutoTestCallback extends IInterface {

    void onTestResult(ModelTest modelTest) throws RemoteException;

    abstract class Stub extends Binder implements IAutoTestCallback {
        /**
         * A null binder gives null. When the binder is local and attached under this descriptor,
         * the object itself is returned; any other binder is wrapped in a Proxy.
         */
        public static IAutoTestCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface("com.welvodor.iot.aidl.ICallbackAutoTest");
                return (iIn != null && iIn instanceof IAutoTestCallback ? (IAutoTestCallback) iIn : new Proxy(obj));
            }
        }

        public static class Proxy implements IAutoTestCallback {
            public IBinder remote;
            public static IAutoTestCallback sDefaultImpl;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onTestResult(ModelTest modelTest) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.welvodor.iot.aidl.ICallbackAutoTest");
                    // A leading int marks presence: 1 followed by the model's fields, or a lone 0
                    // for null, so the reader can rebuild a null argument.
                    if (modelTest != null) {
                        data.writeInt(1);
                        modelTest.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // No reply parcel is passed, so nothing is read back. If transact returns
                    // false and sDefaultImpl has been set, the call goes to that object instead;
                    // the finally block recycles data either way.
                    boolean status = this.remote.transact(1, data, (Parcel)null, 1);
                    if (!status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onTestResult(modelTest);
                        return;
                    }
                } finally {
                    data.recycle();
                }

            }
        }

        public static IAutoTestCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
