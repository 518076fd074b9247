package com.welvodor.facent

/** 挂断所有通话 */
object HangUpTask : Runnable {
    override fun run() = WRManager.hangUpAll()
}
