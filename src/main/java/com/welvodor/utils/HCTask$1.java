/*
 * Adapts a Runnable to an RxJava Consumer: accept ignores the emitted Integer and runs the
 * Runnable directly.
 */
package com.welvodor.utils;

import io.reactivex.functions.Consumer;

public final class HCTask$1 implements Consumer<Integer> {
    public final Runnable val$r;

    public HCTask$1(Runnable runnable) {
        this.val$r = runnable;
    }

    @Override
    public void accept(Integer integer) throws Exception {
        this.val$r.run();
    }
}
