/*
 * Builds an update-package frame with command 0x07 in a fixed 516-byte array: the command byte,
 * the package length, a two-byte package number, and then either a header block or raw package
 * data. When an UpdatePackage0 is set, bytes 4 to 19 hold its total length, crc32, version code
 * and address, four bytes each. Otherwise packageData is copied in from byte 4 onward. The header
 * takes precedence: while it is set, packageData is not sent.
 */
package com.welvodor.iot.communication.factory.model;

import java.util.Arrays;

public class SendModelMcuUpdatePackage extends BaseSendModel{

    public static final byte FIRST_FRAME = 0x07;

    /**
     * Copied unchanged into byte 1 of the frame.
     */
    private byte packageLength;

    private short packageNumber;

    private byte[] packageData;

    private UpdatePackage0 updatePackage0;

    public byte[] getPackageData() {
        return packageData;
    }

    public byte getPackageLength() {
        return packageLength;
    }

    public short getPackageNumber() {
        return packageNumber;
    }

    @Override
    public byte getHeadFrame() {
        return FIRST_FRAME;
    }

    public SendModelMcuUpdatePackage() {
    }

    @Override
    public byte[] getSendBytes() {
        // The size is fixed at 516 whatever the content: 4 leading bytes plus room for 512 data
        // bytes. Any byte not written stays zero.
        byte[] dataBytes = new byte[516];
        dataBytes[0] = FIRST_FRAME;

        dataBytes[1] = packageLength;

        // Bytes 2 and 3 take the two bytes returned by getShortBytes in swapped order: index 1
        // first, then index 0.
        byte[] numberBytes = getShortBytes(packageNumber);
        dataBytes[2] = numberBytes[1];
        dataBytes[3] = numberBytes[0];

        if(updatePackage0 != null){
            // Each int is written as four bytes in the reverse of the order that intToByteArray
            // returns them: index 3 goes to the lowest frame position and index 0 to the highest.
            byte[] totalLength = intToByteArray(updatePackage0.totalPackageLength);
            dataBytes[4] = totalLength[3];
            dataBytes[5] = totalLength[2];
            dataBytes[6] = totalLength[1];
            dataBytes[7] = totalLength[0];

            byte[] crcBytes = intToByteArray(updatePackage0.crc32);
            dataBytes[8] = crcBytes[3];
            dataBytes[9] = crcBytes[2];
            dataBytes[10] = crcBytes[1];
            dataBytes[11] = crcBytes[0];

            byte[] versionCode = intToByteArray(updatePackage0.versionCode);
            dataBytes[12] = versionCode[3];
            dataBytes[13] = versionCode[2];
            dataBytes[14] = versionCode[1];
            dataBytes[15] = versionCode[0];

            byte[] packageAddress = intToByteArray(updatePackage0.packageAddress);
            dataBytes[16] = packageAddress[3];
            dataBytes[17] = packageAddress[2];
            dataBytes[18] = packageAddress[1];
            dataBytes[19] = packageAddress[0];

        }else{
            // packageData must be non-null and at most 512 bytes long here; a null array or a
            // longer one makes System.arraycopy throw.
            System.arraycopy(packageData,0,dataBytes,4,packageData.length);
        }

        return dataBytes;
    }

    public UpdatePackage0 getUpdatePackage0() {
        return updatePackage0;
    }

    public void setPackageData(byte[] packageData) {
        this.packageData = packageData;
    }

    public void setPackageLength(byte packageLength) {
        this.packageLength = packageLength;
    }

    public void setPackageNumber(short packageNumber) {
        this.packageNumber = packageNumber;
    }

    public void setUpdatePackage0(UpdatePackage0 updatePackage0) {
        this.updatePackage0 = updatePackage0;
    }

    @Override
    public String toString() {
        return "SendModelMcuUpdatePackage(" +
                "packageLength=" + getPackageLength() +
                ", packageNumber=" + getPackageNumber() +
                ", packageData=" + Arrays.toString(getPackageData()) +
                ", updatePackage0=" + getUpdatePackage0() +
                ")";
    }


    /**
     * Header block whose four ints, once set on the outer model, replace packageData in the frame
     * and are laid out in field order at bytes 4 to 19.
     */
    public static class UpdatePackage0{
        private int totalPackageLength ;
        private int crc32 ;
        private int versionCode ;
        private int packageAddress;

        public UpdatePackage0(){}


        public int getCrc32() {
            return crc32;
        }


        public void setCrc32(int crc32) {
            this.crc32 = crc32;
        }


        public int getPackageAddress() {
            return packageAddress;
        }


        public void setPackageAddress(int packageAddress) {
            this.packageAddress = packageAddress;
        }


        public int getTotalPackageLength() {
            return totalPackageLength;
        }


        public void setTotalPackageLength(int totalPackageLength) {
            this.totalPackageLength = totalPackageLength;
        }


        public int getVersionCode() {
            return versionCode;
        }


        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }
}
