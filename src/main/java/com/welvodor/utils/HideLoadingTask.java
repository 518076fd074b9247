/*
 * Wraps DialogUtils.dismissDialog in a Runnable so it can be passed wherever a task is expected.
 */
package com.welvodor.utils;

public final class HideLoadingTask implements Runnable {
    @Override
    public void run() {
        DialogUtils.dismissDialog();
    }
}
