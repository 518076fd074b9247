/*
 * Receiving side of a binder lookup: a caller sends an integer code and gets back whatever IBinder
 * the subclass's queryBinder chooses for it.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBinderPool extends IInterface {
    IBinder queryBinder(int binderCode)throws RemoteException;
    abstract class Stub extends Binder implements IBinderPool {
        public Stub() {
            this.attachInterface(Stub.this, "com.welvodor.iot.aidl.IBinderPool");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The large code is answered with the descriptor string alone. Code 1 checks the
            // caller's interface token, reads the int, and replies with a no-exception marker and
            // the binder, which is written as null when queryBinder returns null. Any other code
            // goes to Binder's default handling.
            switch(code) {
                case 1598968902:
                    reply.writeString("com.welvodor.iot.aidl.IBinderPool");
                    return true;
                case 1:
                    data.enforceInterface("com.welvodor.iot.aidl.IBinderPool");
                    int binderCode = data.readInt();
                    IBinder _result = this.queryBinder(binderCode);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
