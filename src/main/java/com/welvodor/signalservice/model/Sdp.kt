/*
 * Wraps a single mutable string in a field named sdp.
 */
package com.welvodor.signalservice.model

data class Sdp(var sdp: String)
