/*
 * Wraps one mutable Float value in a field named fps.
 */
package com.welvodor.signalservice.model

data class RemoteFps(var fps: Float)
