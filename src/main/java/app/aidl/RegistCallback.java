/*
 * Declares a Binder interface for registering and unregistering status, alarm and config
 * callbacks, each passed in as a remote binder. Stub is the receiving side: a service subclasses
 * it and implements the six methods. For each call, onTransact checks the interface token, reads
 * the callback binder, wraps it with that callback type's asInterface and calls the matching
 * method. Callers must use the same descriptor and transaction codes.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RegistCallback extends IInterface {

    void registerConfigCallback(IAutoTestCallback callback) throws RemoteException;

    void unregisterAlarmCallback(IIotCallback callback) throws RemoteException;

    void unregisterConfigCallback(IAutoTestCallback callback) throws RemoteException;

    void registerAlarmCallback(IIotCallback callback) throws RemoteException;

    void registerStatusCallback(IElevatorCallback callback) throws RemoteException;

    void unregisterStatusCallback(IElevatorCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements RegistCallback {
        /**
         * Every call's parcel must carry this token, because enforceInterface rejects a parcel
         * with a different one; INTERFACE_TRANSACTION returns it as the answer.
         */
        private static final java.lang.String DESCRIPTOR = "com.welvodor.iot.aidl.IRegistCallback";
        /**
         * These numbers are the wire contract with callers. They don't follow the interface's
         * method order, so changing one breaks any caller that still sends the old value.
         */
        static final int TRANSACTION_registerStatusCallback = 1, TRANSACTION_unregisterStatusCallback = 2, TRANSACTION_registerAlarmCallback = 3, TRANSACTION_unregisterAlarmCallback = 4, TRANSACTION_registerConfigCallback = 5, TRANSACTION_unregisterConfigCallback = 6;

        public Stub() {
            // Lets queryLocalInterface hand this object straight to callers in the same process
            // instead of going through a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerStatusCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Every case below follows this read, wrap and call pattern; only the callback
                    // type changes from one register/unregister pair to the next.
                    this.registerStatusCallback(IElevatorCallback.Stub.asInterface(data.readStrongBinder()));
                    // Writes the success header that a caller reads from the reply, even though
                    // none of the methods returns a value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterStatusCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterStatusCallback(IElevatorCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerAlarmCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.registerAlarmCallback(IIotCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterAlarmCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterAlarmCallback(IIotCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerConfigCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.registerConfigCallback(IAutoTestCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterConfigCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterConfigCallback(IAutoTestCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            // Any code other than the six above and INTERFACE_TRANSACTION goes to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
