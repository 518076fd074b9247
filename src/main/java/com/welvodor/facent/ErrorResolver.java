/*
 * Maps the value -1 to the internal error code from ErrorCodeKt and passes every other code
 * through unchanged, e.g. 50003 stays 50003.
 */
package com.welvodor.facent;

import com.welvodor.facent.hc.ErrorCodeKt;

/**
 * 错误码解析：把 -1 映射为内部错误码。
 */
public final class ErrorResolver {
    public static final ErrorResolverCompanion Companion = new ErrorResolverCompanion();

    public static final class ErrorResolverCompanion {
        private ErrorResolverCompanion() {
        }

        public final int resolve(int code) {
            if (code == -1) {
                return ErrorCodeKt.getERROR_INTERNAL();
            }
            return code;
        }
    }
}
