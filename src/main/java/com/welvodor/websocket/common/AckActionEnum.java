/*
 * Two acknowledgement actions, serialized by Gson as "accept" or "reject".
 */
package com.welvodor.websocket.common;

import com.google.gson.annotations.SerializedName;

public enum AckActionEnum {
    @SerializedName("accept")  ACCEPT,
    @SerializedName("reject") REJECT
}
