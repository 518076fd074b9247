package com.welvodor.iot.communication.parser.model;

import android.text.TextUtils;

import com.welvodor.iot.model.RegCodeModel;

import java.nio.charset.StandardCharsets;

public class ReceiveModelReadRegCode extends BaseReceiveModel {
    public static final byte FIRST_FRAME = (byte) 0x0C;

    @Override
    public byte getSendModelHeadFrame() {
        return 0x0D;
    }

    private String regCodeString;
    private int regCodeStringLength;
    private RegCodeModel regCodeModel;

    @Override
    public void setBytes(byte[] bytes) {
        regCodeStringLength = bytes[1] & 0xff;
        regCodeString = getSignTag(bytes, regCodeStringLength);
        regCodeString = regCodeString.replaceAll("\\u0000", "");
        if (TextUtils.isEmpty(regCodeString)) {
            return;
        }

        regCodeModel = new RegCodeModel();
        // bit-mask检查解析结果
        byte flag = 0b000000;
        // 注册码格式：BSN=...,LoginCode=...,SystemDate=...,RandomNumber=...,MAC=...,error=...
        String[] split = regCodeString.split(",");
        for (String s : split) {
            if (s.startsWith("BSN")) {
                // 说明是sn
                String[] split1 = s.split("=", -1);
                regCodeModel.setSn(split1[1]);
                flag |= 0b000001;
            } else if (s.startsWith("LoginCode")) {
                String[] split1 = s.split("=", -1);
                regCodeModel.setRealRegcode(split1[1]);
                regCodeModel.setRegcode("748865688" + split1[1] + "000000000");
                flag |= 0b000010;
            } else if (s.startsWith("SystemDate")) {
                String[] split1 = s.split("=", -1);
                regCodeModel.setDate(split1[1]);
                flag |= 0b000100;
            } else if (s.startsWith("RandomNumber")) {
                String[] split1 = s.split("=", -1);
                regCodeModel.setRandomCode(split1[1]);
                flag |= 0b001000;
            } else if (s.startsWith("MAC")) {
                String[] split1 = s.split("=", -1);
                regCodeModel.setMac(split1[1]);
                flag |= 0b010000;
            } else if (s.startsWith("error")) {
                String[] split1 = s.split("=", -1);
                regCodeModel.setError(split1[1]);
                flag |= 0b100000;
            }
        }
        if (flag == 0b111111) {
            // 说明解析成功
            regCodeModel.setLength((short) regCodeStringLength);
        } else {
            regCodeModel = null;
        }
    }

    public RegCodeModel getRegCodeModel() {
        return regCodeModel;
    }

    public String getRegCodeString() {
        return regCodeString;
    }

    public int getRegCodeStringLength() {
        return regCodeStringLength;
    }

    public void setRegCodeModel(RegCodeModel regCodeModel) {
        this.regCodeModel = regCodeModel;
    }

    public void setRegCodeString(String regCodeString) {
        this.regCodeString = regCodeString;
    }

    public void setRegCodeStringLength(int regCodeStringLength) {
        this.regCodeStringLength = regCodeStringLength;
    }

    @Override
    public String toString() {
        return "ReceiveModelReadRegCode(regCodeString=" + this.getRegCodeString() + ", regCodeStringLength=" + this.getRegCodeStringLength() + ", regCodeModel=" + this.getRegCodeModel() + ")";
    }

    private String getSignTag(byte[] data, int length) {
        int available = Math.max(0, Math.min(length, data.length - 2));
        byte[] dst = new byte[available];
        System.arraycopy(data, 2, dst, 0, available);
        try {
            return new String(dst, StandardCharsets.UTF_8);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return "";
        }
    }
}
