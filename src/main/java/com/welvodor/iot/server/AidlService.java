/*
 * A bound service that hands clients an IBinderPool stub. The stub's queryBinder returns whatever
 * binder the BinderPoolHelper built in onCreate gives for an integer key. Creating this service
 * also starts MainService, so the first bind brings the main service up too. The remaining
 * lifecycle callbacks only log and defer to the superclass.
 */
package com.welvodor.iot.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.aidl.IBinderPool;
import app.iot.service.BinderPoolHelper;
import app.device2.AppLog;

public class AidlService extends Service {

    /**
     * The stub is created with the service instance but dereferences serviceManager only when a
     * client calls queryBinder.
     */
    public IBinderPool.Stub binder = new IBinderPool.Stub() {

        @Override
        public IBinder queryBinder(int key) throws RemoteException {
            return serviceManager.getBinder(key);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };
    /**
     * Assigned in onCreate, which Android runs before onBind returns the binder, so queryBinder
     * finds it set.
     */
    public BinderPoolHelper serviceManager;

    @Override
    public void onCreate() {
        AppLog.debugWithTag("xiaomingAidlService", "onCreate");
        super.onCreate();
        // The helper is given this service as its context.
        serviceManager = new BinderPoolHelper(AidlService.this);
        startService(MainService.createIntent(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debugWithTag("xiaomingAidlService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.infoWithTag("xiaomingAidlService", "onBind");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLog.infoWithTag("xiaomingAidlService", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debugWithTag("xiaomingAidlService", "onDestroy");
    }

}
