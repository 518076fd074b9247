package com.welvodor.iot.tcp.model;

import android.os.Parcel;

/**
 * A frame whose body follows the header directly.
 */
public abstract class AbstractReqPackage extends AbstractPackage {

    public AbstractReqPackage() {
    }

    public AbstractReqPackage(byte[] data) {
        super(data);
    }

    public AbstractReqPackage(Parcel in) {
        super(in);
    }
}
