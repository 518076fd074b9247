/*
 * Declares the commands another process can send to this app: mostly setters for device id, mode,
 * levels, rescue phones, floor tables and flags, plus an app-version notice, an authorised user, a
 * state and a test run. The nested Stub is the receiving side. Its onTransact maps each
 * transaction code from 1 to 14, in declaration order, to one method; it reads that method's
 * arguments from the incoming Parcel, calls the subclass implementation and writes a no-exception
 * marker into the reply. Other codes fall through to Binder's own handling.
 */
package app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvodor.iot.aidl.model.ModelAppVersionInfo;
import com.welvodor.iot.aidl.model.ModelAuthorizedUser;
import com.welvodor.iot.aidl.model.ModelFloorComparisonTable;
import com.welvodor.iot.aidl.model.ModelRescuePhone;
import com.welvodor.iot.aidl.model.ModelTest;

public interface ICall extends IInterface {
    void setDeviceId(String deviceId) throws RemoteException;

    void setMode(int mode) throws RemoteException;

    void setLevel(int level) throws RemoteException;

    void setVolume(int volumeLevel) throws RemoteException;

    void setBrightness(int brightnessLevel) throws RemoteException;

    void setSpeed(int speedLevel) throws RemoteException;

    void setRescuePhones(ModelRescuePhone[] rescuePhones) throws RemoteException;

    void setFloorComparisonTables(ModelFloorComparisonTable[] modelFloorComparisonTables) throws RemoteException;

    void setEnabled(boolean enable) throws RemoteException;

    void setVisible(boolean visible) throws RemoteException;

    void notifyAppVersion(ModelAppVersionInfo appVersionInfo) throws RemoteException;

    void setAuthorizedUser(ModelAuthorizedUser authorizedUser) throws RemoteException;

    void setState(int state) throws RemoteException;

    void runTest(ModelTest test) throws RemoteException;

    abstract class Stub extends Binder implements ICall {
        /**
         * Attaches this object under the ICall descriptor, so queryLocalInterface with that string
         * returns it to callers in the same process.
         */
        public Stub() {
            this.attachInterface(Stub.this, "com.welvodor.iot.aidl.ICall");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flagTemp;
            switch(code) {
                // Replies with the descriptor string only, without reading anything from data.
                case 1598968902:
                    reply.writeString("com.welvodor.iot.aidl.ICall");
                    return true;
                case 1:
                    // Every case starts with enforceInterface, which throws SecurityException if
                    // the sender's token differs from the ICall descriptor, so no arguments are
                    // read from a mismatched parcel.
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    String deviceId = data.readString();
                    this.setDeviceId(deviceId);
                    // The marker is written only after the implementation returns normally. An
                    // exception from the implementation leaves onTransact before this line.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    int mode = data.readInt();
                    this.setMode(mode);
                    reply.writeNoException();
                    return  true;
                case 3:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    int level = data.readInt();
                    this.setLevel(level);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    int volumeLevel = data.readInt();
                    this.setVolume(volumeLevel);
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    int brightnessLevel = data.readInt();
                    this.setBrightness(brightnessLevel);
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    int speedLevel = data.readInt();
                    this.setSpeed(speedLevel);
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    // createTypedArray reads a length and then one element per slot through
                    // CREATOR. A length of -1 gives a null array, and elements written as null
                    // come back as null.
                    ModelRescuePhone[] modelRescuePhone = (ModelRescuePhone[])data.createTypedArray(ModelRescuePhone.CREATOR);
                    this.setRescuePhones(modelRescuePhone);
                    reply.writeNoException();
                    return  true;
                case 8:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    ModelFloorComparisonTable[] modelFloorComparisonTables = (ModelFloorComparisonTable[])data.createTypedArray(ModelFloorComparisonTable.CREATOR);
                    this.setFloorComparisonTables(modelFloorComparisonTables);
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    // Booleans arrive as ints: any nonzero value is true, so 1 and 5 both enable,
                    // and only 0 disables.
                    if (data.readInt() != 0) {
                        flagTemp = true;
                    } else {
                        flagTemp = false;
                    }
                    this.setEnabled(flagTemp);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    if (data.readInt() != 0) {
                        flagTemp = true;
                    } else {
                        flagTemp = false;
                    }
                    this.setVisible(flagTemp);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    // Single objects use a presence int. Nonzero means fields follow and CREATOR
                    // rebuilds the model; 0 yields null, so the implementation can receive null.
                    ModelAppVersionInfo info = data.readInt() != 0 ? ModelAppVersionInfo.CREATOR.createFromParcel(data) : null;
                    this.notifyAppVersion(info);
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    ModelAuthorizedUser user = data.readInt() != 0 ? ModelAuthorizedUser.CREATOR.createFromParcel(data) : null;
                    this.setAuthorizedUser(user);
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    int state = data.readInt();
                    this.setState(state);
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface("com.welvodor.iot.aidl.ICall");
                    // Same presence-int layout as cases 11 and 12. A null test reaches runTest as
                    // null.
                    ModelTest test = data.readInt() != 0 ? ModelTest.CREATOR.createFromParcel(data) : null;
                    this.runTest(test);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes reach Binder.onTransact, which handles Binder's own codes and returns
            // false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
