/*
 * Pairs a media name with a flag that says whether it is enabled.
 */
package com.welvodor.signalservice.model

data class EnableUserStream(var media: String,var enable: Boolean)
