/*
 * Contract for objects that free their resources through one release call.
 */
package com.welvodor.facent;

/**
 * 可释放资源的接口。
 */
public interface Releasable {
    void release();
}
