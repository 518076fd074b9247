/*
 * Holds one pending request in WebSocketSession's send queue: the sent message, its callback, when
 * it was queued, how long to wait for a reply and how many resends remain. SessionChecker adds
 * sendTime and timeout to find expired carriers, and WebSocketSession.retry lowers retry before
 * sending again. equals and hashCode use all five fields, so two carriers with identical values
 * count as equal for the queue's remove.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionCarrier<T> {

    @Nullable
    private T t;
    @NotNull
    private MessageCallback<T> listener;
    /**
     * Clock value in milliseconds at queueing; a carrier sent at 1000 with a timeout of 500
     * expires once the clock passes 1500.
     */
    private long sendTime;
    private long timeout;
    /**
     * Resends left; at 0 the next expiry calls onTimeout instead of sending again.
     */
    private int retry;

    public SessionCarrier(@Nullable T t, @NotNull MessageCallback<T> listener, long sendTime, long timeout, int retry) {
        this.t = t;
        this.listener = listener;
        this.sendTime = sendTime;
        this.timeout = timeout;
        this.retry = retry;
    }

    @Nullable
    public final T getT() {
        return this.t;
    }

    @NotNull
    public final MessageCallback<T> getListener() {
        return this.listener;
    }

    public final long getSendTime() {
        return this.sendTime;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final int getRetry() {
        return this.retry;
    }

    public final void setRetry(int retry) {
        this.retry = retry;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public final void setListener(@NotNull MessageCallback<T> listener) {
        this.listener = listener;
    }

    public final void setT(@Nullable T t) {
        this.t = t;
    }

    /**
     * Builds a new carrier only from the arguments; none of this carrier's fields are read.
     */
    @NotNull
    public final SessionCarrier<T> copy(@Nullable T t, @NotNull MessageCallback<T> listener, long sendTime, long timeout, int retry) {
        return new SessionCarrier<>(t, listener, sendTime, timeout, retry);
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once; otherwise every field must match, with t compared
        // null-safely.
        if (this != o) {
            if (o instanceof SessionCarrier) {
                SessionCarrier other = (SessionCarrier) o;
                if ((t == null ? other.t == null : t.equals(other.t))
                        && listener.equals(other.listener)
                        && sendTime == other.sendTime
                        && timeout == other.timeout
                        && retry == other.retry) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * component1 to component5 return the same fields as the getters, in constructor order.
     */
    @Nullable
    public final T component1() {
        return this.t;
    }

    @NotNull
    public final MessageCallback<T> component2() {
        return this.listener;
    }

    public final long component3() {
        return this.sendTime;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with factor 31, reducing each long to an int by
        // XOR of its high and low halves, so carriers equal under equals hash alike.
        int result = (t != null ? t.hashCode() : 0) * 31;
        result = (result + (listener != null ? listener.hashCode() : 0)) * 31;
        result = (result + (int) (sendTime ^ sendTime >>> 32)) * 31;
        result = (result + (int) (timeout ^ timeout >>> 32)) * 31;
        return result + retry;
    }

    public final long component4() {
        return this.timeout;
    }

    public final int component5() {
        return this.retry;
    }

    @Override
    public String toString() {
        return "SessionCarrier(t=" + t + ", listener=" + listener + ", sendTime=" + sendTime + ", timeout=" + timeout
                + ", retry=" + retry + ")";
    }
}
