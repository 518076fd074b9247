/*
 * Carries a device's run status as a message body, holding it twice: as wire-level PDU maps
 * (module statuses in devicemodules, extension blocks in modelExtPduCode) and as plain Short-keyed
 * maps for application code. Data added through the plain maps must be converted with
 * pareseShortMapToShortPduMap before getMsgLength and constructBody, which read only the PDU maps.
 * constructBody writes into the inherited data buffer at the inherited index. Incoming bytes go
 * through parseBody into the PDU maps, and getShortDevicemodules and getModelExtCode convert them
 * back. writeToParcel and the Parcel constructor copy all four maps in one fixed order.
 */
package com.welvodor.iot.tcp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.tcp.exception.MessageParseException;
import com.welvodor.iot.tcp.model.meta.DeviceRunStatusExt;
import com.welvodor.iot.tcp.model.meta.DeviceRunStatusExtPdu;
import com.welvodor.iot.tcp.model.meta.IntPdu;
import com.welvodor.iot.tcp.model.meta.ShortPdu;
import com.welvodor.iot.tcp.model.meta.StringPdu;

import app.util.core.ByteUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备运行状态通知
 */

public class RunStatusNotifyRsp extends AbstractRspPackage {

    /**
     * Byte width of one IntPdu length prefix, taken from a default instance; getMsgLength adds it
     * once for each length-prefixed value.
     */
    private static int MODULE_VALUE_LENGHT = new IntPdu().getLength();

    /**
     * Module statuses keyed by module id as wire PDUs; filled by parseBody or by conversion from
     * shortDevicemodules, and the only module source that constructBody writes.
     */
    private Map<ShortPdu, StringPdu> devicemodules = new HashMap<ShortPdu, StringPdu>(0);

    // 设备所有模块最新状态
    private Map<Short, String> shortDevicemodules = new HashMap<Short, String>(0);

    // 设备模块扩展信息
    private Map<ShortPdu, DeviceRunStatusExtPdu> modelExtPduCode = new HashMap<>(0);
    // 设备模块扩展信息
    private Map<Short, DeviceRunStatusExt> modelExtCode = new HashMap<>();

    /**
     * Matches the id boundary of 10 that parseBody applies as a literal to separate module
     * statuses from extension blocks; otherwise only toString reads it.
     */
    public final short extCode = 10;


    public RunStatusNotifyRsp() {

        // Stamps the header with message type 0x34; the byte[] and Parcel constructors do not set
        // it here.
        header.setMsgType((byte) 0x34);
    }

    /**
     * Keeps the first value for a key: a second call with the same id is ignored rather than
     * overwriting. Entries stay in the plain map until pareseShortMapToShortPduMap copies them.
     */
    public void addDeviceModules(Short key, String value) {
        if (!shortDevicemodules.containsKey(key)) {
            shortDevicemodules.put(key, value);
        }
    }


    /**
     * Overwrites any existing entry for the key. It is not encoded until converted, and
     * getModelExtCode drops it by rebuilding this map from modelExtPduCode.
     */
    public void addModelExtCode(Short key, DeviceRunStatusExt value) {
        modelExtCode.put(key, value);
    }

    public void addModelExtPduCode(ShortPdu key, DeviceRunStatusExtPdu value) {
        modelExtPduCode.put(key, value);
    }

    /**
     * Writes each module as its id, an IntPdu length, then the status bytes, followed by each
     * extension block, advancing index after every write so fields lie back to back. HashMap
     * iteration decides the order of modules and blocks; parseBody accepts any order because every
     * entry carries its own id.
     */
    @Override
    public void constructBody(byte[] data) {
        for (ShortPdu key : devicemodules.keySet()) {
            ByteUtils.writeBytes(data, key.getBytes(), index);
            index = index + key.getLength();

            IntPdu length = new IntPdu(devicemodules.get(key).getLength());
            ByteUtils.writeBytes(data, length.getBytes(), index);
            index = index + length.getLength();

            ByteUtils.writeBytes(data, devicemodules.get(key).getBytes(), index);
            index = index + devicemodules.get(key).getLength();
        }

        //拌入扩展信息
        for (ShortPdu key : modelExtPduCode.keySet()) {

            ByteUtils.writeBytes(data, key.getBytes(), index);
            index = index + key.getLength();
            //拌入具体扩展内容
            DeviceRunStatusExtPdu ext = modelExtPduCode.get(key);

            //拌入 extCode 总长度
            int extCodeLength = ext.getSelfTeststatus().getLength() + 1;
            // The block length counts the self-test status plus one, then for each parameter its
            // IntPdu prefix and its bytes; a status of length s and two parameters of 3 and 5
            // bytes with prefix width p give s + 1 + 2p + 8.
            for (ShortPdu parnKey : ext.getParam().keySet()) {
                extCodeLength += new IntPdu(ext.getParam().get(parnKey).getLength()).getLength() + ext.getParam().get(parnKey).getLength();
            }
            IntPdu extLenthPdu = new IntPdu(extCodeLength);
            ByteUtils.writeBytes(data, extLenthPdu.getBytes(), index);
            index += extLenthPdu.getLength();

            //拌入自检状态
            ByteUtils.writeBytes(data, ext.getSelfTeststatus().getBytes(), index);
            index += ext.getSelfTeststatus().getLength();

            // The count is cast to short, so it can only represent up to Short.MAX_VALUE
            // parameters.
            ShortPdu paramCount = new ShortPdu((short) (ext.getParam().size()));

            //拌入扩展信息个数
            ByteUtils.writeBytes(data, paramCount.getBytes(), index);
            index += paramCount.getLength();

            //拌入param

            List<ShortPdu> list = new ArrayList<ShortPdu>(ext.getParam().keySet());

            // 然后通过比较器来实现排序
            Collections.sort(list, new Comparator<ShortPdu>() {
                @Override
                public int compare(ShortPdu o1, ShortPdu o2) {
                    // Orders parameter keys by ascending value; the short values are widened to
                    // int before subtracting, so the difference cannot overflow. Keys are not
                    // written, and parseBody numbers parameters 1, 2, 3 in stream order, so this
                    // sort keeps keys 1..n stable across a round trip.
                    if (o2.getValue() - o1.getValue() > 0) {
                        return -1;
                    } else if (o2.getValue() - o1.getValue() == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // Each parameter goes out as an IntPdu length followed by its bytes, mirroring the
            // read loop in parseBody.
            for (ShortPdu parnKey : list) {

                IntPdu pType = new IntPdu(ext.getParam().get(parnKey).getLength());
                // 写入扩展字段长度
                ByteUtils.writeBytes(data, pType.getBytes(), index);
                index = index + pType.getLength();

                // 复制扩展字段
                ByteUtils.writeBytes(data, ext.getParam().get(parnKey).getBytes(), index);

                index += ext.getParam().get(parnKey).getLength();

            }


        }
    }

    public Map<ShortPdu, StringPdu> getDevicemodules() {
        return devicemodules;
    }

    /**
     * 获取拓展 信息
     *
     * @return
     */
    public Map<Short, DeviceRunStatusExt> getModelExtCode() {
        // Rebuilds the plain map from modelExtPduCode on every call, so entries added only through
        // addModelExtCode are dropped, and the returned map is the live field itself.
        modelExtCode.clear();
        for (ShortPdu key : modelExtPduCode.keySet()) {
            DeviceRunStatusExtPdu extPdu = modelExtPduCode.get(key);

            DeviceRunStatusExt ext = new DeviceRunStatusExt();
            ext.setSelfTeststatus(extPdu.getSelfTeststatus().getValue());

            Map<ShortPdu, StringPdu> param = extPdu.getParam();

            for (ShortPdu parnKey : param.keySet()) {
                ext.addParam(parnKey.getValue(), param.get(parnKey).getValue());
            }
            modelExtCode.put(key.getValue(), ext);
        }
        return modelExtCode;
    }

    public Map<ShortPdu, DeviceRunStatusExtPdu> getModelExtPduCode() {
        return modelExtPduCode;
    }

    @Override
    public int getMsgLength() {
        // Starts from the error-code length plus a fixed 7, then adds for each module its id, the
        // IntPdu prefix and the status bytes.
        int devicemodulesLenth = errorCode.getLength() + 7;
        for (ShortPdu key : devicemodules.keySet()) {
            devicemodulesLenth = devicemodulesLenth + key.getLength() + devicemodules.get(key).getLength() + MODULE_VALUE_LENGHT;
        }

        // Each extension block adds its id, its length prefix, the self-test status plus one, and
        // per parameter a prefix and its bytes, the same terms constructBody sums into the block
        // length.
        for (ShortPdu key : modelExtPduCode.keySet()) {
            devicemodulesLenth += key.getLength() + MODULE_VALUE_LENGHT;
            DeviceRunStatusExtPdu ext = modelExtPduCode.get(key);
            devicemodulesLenth += ext.getSelfTeststatus().getLength() + 1;
            Map<ShortPdu, StringPdu> param = ext.getParam();
            for (ShortPdu parnKey : param.keySet()) {
                devicemodulesLenth += MODULE_VALUE_LENGHT + param.get(parnKey).getLength();
            }

        }


        return devicemodulesLenth;
    }

    /**
     * Returns a fresh map decoded from devicemodules, so it reflects parsed or converted data
     * rather than shortDevicemodules, and edits to it do not reach the message.
     */
    public Map<Short, String> getShortDevicemodules() {

        Map<Short, String> result = new HashMap<>(0);
        for (ShortPdu key : devicemodules.keySet()) {
            result.put(key.getValue(), devicemodules.get(key).getValue());
        }
        return result;
    }

    /**
     * Replaces both PDU maps from the plain maps; call it before getMsgLength and constructBody
     * when the message was built with addDeviceModules or addModelExtCode. Anything put straight
     * into the PDU maps is lost here.
     */
    public void pareseShortMapToShortPduMap() {
        devicemodules.clear();
        for (Short key : shortDevicemodules.keySet()) {
            devicemodules.put(new ShortPdu(key), new StringPdu(shortDevicemodules.get(key)));
        }

        modelExtPduCode.clear();
        for (Short key : modelExtCode.keySet()) {
            modelExtPduCode.put(new ShortPdu(key), new DeviceRunStatusExtPdu(modelExtCode.get(key)));
        }
    }

    /**
     * Consumes records until index reaches the end of data, each starting with a ShortPdu id and
     * an IntPdu length. Ids below 10 hold a status string of that length; other ids hold an
     * extension block, where the length is stepped over and the block is read field by field
     * instead.
     */
    @Override
    public void parseBody() throws MessageParseException {
        while (index < data.length) {
            ShortPdu id = new ShortPdu(index, data);
            index = index + id.getLength();

            IntPdu dataLength = new IntPdu(index, data);
            index = index + dataLength.getLength();

            // 编号小于10为模块状态
            if (id.getValue() < 10) {
                StringPdu statues = new StringPdu(dataLength.getValue(), index, data);
                devicemodules.put(id, statues);
                index = index + statues.getLength();
            }
            //解析extCode
            else {
                ShortPdu extCode = new ShortPdu(index, data);
                index += extCode.getLength();

                DeviceRunStatusExtPdu ext = new DeviceRunStatusExtPdu();
                ext.setSelfTeststatus(extCode);
                modelExtPduCode.put(id, ext);

                //先获取扩展参数的数量
                ShortPdu paramCount = new ShortPdu(index, data);
                short count = paramCount.getValue();
                index += paramCount.getLength();
                // Parameter keys are not on the wire, so they are numbered from 1 in read order: a
                // block with count 3 yields keys 1, 2 and 3. A zero or negative count ends the
                // loop at once.
                short i = 1;
                while (count-- > 0) {
                    IntPdu parmaLengthPdu = new IntPdu(index, data);
                    index += parmaLengthPdu.getLength();

                    int parnamLength = parmaLengthPdu.getValue();
                    StringPdu parnamBody = new StringPdu(parnamLength, index, data);
                    ext.addParam(new ShortPdu(i++), parnamBody);

                    index = index + parnamBody.getLength();
                }

            }

        }

    }

    /**
     * Adopts the caller's map by reference; shortDevicemodules is left unchanged.
     */
    public void setDevicemodules(Map<ShortPdu, StringPdu> devicemodules) {
        this.devicemodules = devicemodules;
    }

    public void setModelExtPduCode(Map<ShortPdu, DeviceRunStatusExtPdu> modelExtPduCode) {
        this.modelExtPduCode = modelExtPduCode;
    }

    /**
     * Clears the previously held plain map, adopts the given map by reference and rebuilds
     * devicemodules from it, so later edits to that map reach the wire only after another
     * conversion.
     */
    public void setShortToDevicemodules(Map<Short, String> shortDevicemodules) {
        this.shortDevicemodules.clear();
        this.shortDevicemodules = shortDevicemodules;
        devicemodules.clear();
        for (Short key : shortDevicemodules.keySet()) {
            devicemodules.put(new ShortPdu(key), new StringPdu(shortDevicemodules.get(key)));
        }
    }

    @Override
    public String toString() {
        return "DeviceRunStatusRsp [devicemodules=" + devicemodules + ", shortDevicemodules=" + shortDevicemodules + ", modelExtPduCode=" + modelExtPduCode + ", modelExtCode=" + modelExtCode + ", extCode=" + extCode + "]";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the superclass state, the four maps follow, each as a size and then its entries;
        // the Parcel constructor must read them in exactly this order.
        super.writeToParcel(dest, flags);

        dest.writeInt(devicemodules.size());
        for (Map.Entry<ShortPdu, StringPdu> entry : devicemodules.entrySet()) {
            dest.writeParcelable(entry.getKey(), flags);
            dest.writeParcelable(entry.getValue(), flags);
        }

        dest.writeInt(shortDevicemodules.size());
        for (Map.Entry<Short, String> entry : shortDevicemodules.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(modelExtPduCode.size());
        for (Map.Entry<ShortPdu, DeviceRunStatusExtPdu> entry : modelExtPduCode.entrySet()) {
            dest.writeParcelable(entry.getKey(), flags);
            dest.writeParcelable(entry.getValue(), flags);
        }

        dest.writeInt(modelExtCode.size());
        for (Map.Entry<Short, DeviceRunStatusExt> entry : modelExtCode.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<RunStatusNotifyRsp> CREATOR = new Parcelable.Creator<RunStatusNotifyRsp>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public RunStatusNotifyRsp createFromParcel(Parcel in) {
            return new RunStatusNotifyRsp(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public RunStatusNotifyRsp[] newArray(int size) {
            return new RunStatusNotifyRsp[size];
        }
    };


    public RunStatusNotifyRsp(byte[] data) {
        super(data);
    }

    /**
     * Reads back what writeToParcel wrote: superclass state first, then the four size-prefixed
     * maps in the same order, each replacing the map its field initializer created.
     */
    public RunStatusNotifyRsp(Parcel in) {
        super(in);

        int size = in.readInt();
        devicemodules = new HashMap<ShortPdu, StringPdu>(size);
        for (int i = 0; i < size; i++) {
            ShortPdu key = in.readParcelable(ShortPdu.class.getClassLoader());
            StringPdu value = in.readParcelable(StringPdu.class.getClassLoader());
            devicemodules.put(key, value);
        }

        size = in.readInt();
        shortDevicemodules = new HashMap<Short, String>(size);
        for (int i = 0; i < size; i++) {
            Short key = (Short) in.readValue(Short.class.getClassLoader());
            String value = in.readString();
            shortDevicemodules.put(key, value);
        }

        size = in.readInt();
        modelExtPduCode = new HashMap<ShortPdu, DeviceRunStatusExtPdu>(size);
        for (int i = 0; i < size; i++) {
            ShortPdu key = in.readParcelable(ShortPdu.class.getClassLoader());
            DeviceRunStatusExtPdu value = in.readParcelable(DeviceRunStatusExtPdu.class.getClassLoader());
            modelExtPduCode.put(key, value);
        }

        size = in.readInt();
        modelExtCode = new HashMap<Short, DeviceRunStatusExt>(size);
        for (int i = 0; i < size; i++) {

            Short key = (Short) in.readValue(Short.class.getClassLoader());

            DeviceRunStatusExt value = in.readParcelable(DeviceRunStatusExt.class.getClassLoader());
            modelExtCode.put(key, value);
        }

    }

    /**
     * Demonstrates the ascending key order that constructBody uses: keys 2, 0 and 1 print as 0, 1,
     * 2.
     */
    public static void main(String[] args) {
        Map<ShortPdu, String> list = new HashMap<>();
        list.put(new ShortPdu((short) 2), "2");
        list.put(new ShortPdu((short) 0), "2");
        list.put(new ShortPdu((short) 1), "2");

        List<ShortPdu> listKey = new ArrayList<ShortPdu>(list.keySet());// 然后通过比较器来实现排序
        Collections.sort(listKey, new Comparator<ShortPdu>() {
            @Override
            public int compare(ShortPdu o1, ShortPdu o2) {
                if (o2.getValue() - o1.getValue() > 0) {
                    return -1;
                } else if (o2.getValue() - o1.getValue() == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        for (ShortPdu s : listKey) {
            System.out.println(s.getValue());
        }

    }

}
