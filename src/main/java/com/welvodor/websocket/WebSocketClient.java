/*
 * Client facade of type T over one WebSocketSession. init builds the session from a URL, packer,
 * parser and matcher, and the other methods delegate to it. setConnectListener hands a listener to
 * the session's connect. reconnect later reuses the session's stored listener through a delayed
 * ReconnectTask, and send passes a message with a timeout, flags and an optional callback. The
 * create*Callback factories wrap caller listeners in adapters that turn each reply into text with
 * the subclass's serialize and parse it with the shared Gson.
 */
package com.welvodor.websocket;

import com.google.gson.Gson;
import com.welvodor.utils.LogUtils;
import com.welvodor.utils.ThreadUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;
import java.util.List;

/**
 * Wraps a WebSocketSession session. Before init there is no session, so each operation does
 * nothing, logs, or reports failure.
 */
public abstract class WebSocketClient<T> {

    /**
     * Each delegating method copies this into a local once, so its null check and its call use the
     * same reference.
     */
    @Nullable
    private WebSocketSession<T> session;

    /**
     * Set only by init; while it is false, setConnectListener reports onFailure("client is not
     * init") to the listener.
     */
    private boolean connectRequested;

    /**
     * Adapters read this through getGson when a reply arrives, so setGson also affects adapters
     * created earlier.
     */
    @NotNull
    private Gson gson = new Gson();

    /**
     * Delay of 3000 ms, used by the static reconnect when bit 1 of its mask is set.
     */
    private final long reconnectInterval = 3000L;

    /**
     * Null before init; ReconnectTask reads the session here when it runs, not when it is
     * scheduled.
     */
    @Nullable
    public static final WebSocketSession getSession(WebSocketClient client) {
        return client.session;
    }

    /**
     * A replacement made here is seen by later calls, including a ReconnectTask that is already
     * waiting.
     */
    public static void setSession(WebSocketClient client, @Nullable WebSocketSession session) {
        client.session = session;
    }

    @NotNull
    public final Gson getGson() {
        return gson;
    }

    public final void setGson(@NotNull Gson gson) {
        this.gson = gson;
    }

    /**
     * Each call builds a new session and replaces the old one without disconnecting it.
     */
    @NotNull
    public WebSocketClient<T> init(@NotNull String url, @NotNull MessagePacker<T> packer, @NotNull MessageParser<? extends T> parser,
            @NotNull MessageMatcher<T> matcher, boolean autoReconnect) {
        this.connectRequested = true;
        WebSocketSession wsSession = new WebSocketSession(url, packer, parser, matcher);
        this.session = wsSession;
        return this;
    }

    @NotNull
    public final WebSocketClient<T> config(long connectTimeout, long pingInterval, long pongTimeout) {
        // connectTimeout is narrowed to int. Does nothing before init.
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.setConnectTimeout((int) connectTimeout);
            session.setPingInterval(pingInterval);
            session.setPongTimeout(pongTimeout);
        }
        return this;
    }

    /**
     * Without a session the state queries answer false, except isClosed, which answers true.
     */
    public final boolean isConnecting() {
        WebSocketSession<T> session = this.session;
        return session != null ? session.isConnecting() : false;
    }

    public final boolean isReconnecting() {
        WebSocketSession<T> session = this.session;
        return session != null ? session.isDisconnecting() : false;
    }

    public final boolean isConnected() {
        WebSocketSession<T> session = this.session;
        return session != null ? session.isConnected() : false;
    }

    public final boolean isClosed() {
        WebSocketSession<T> session = this.session;
        return session != null ? session.isDisconnected() : true;
    }

    /**
     * After init the listener goes straight to session.connect; reconnect later reads a listener
     * back through the session's getListener.
     */
    public void setConnectListener(@NotNull ConnectListener listener) {
        if (!this.connectRequested) {
            listener.onFailure("client is not init");
            return;
        }
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.connect(listener);
        }
    }

    /**
     * Bridge that takes a bit mask of omitted arguments. With bit 1 set, reconnectInterval is
     * used, so reconnect(c, 500, 1, null) waits 3000 ms while reconnect(c, 500, 0, null) waits 500
     * ms. A non-null last argument throws UnsupportedOperationException.
     */
    public static void reconnect(WebSocketClient client, long delay, int defaultMask, Object defaults) {
        if (defaults != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reconnect");
        }
        client.reconnect((defaultMask & 1) != 0 ? client.reconnectInterval : delay);
    }

    /**
     * This schedules a connection rather than making one. It needs a session whose getListener is
     * non-null, or it only logs an error. The delay goes both into the task and to the scheduler,
     * and the task connects only if the client is not connected when it runs.
     */
    public final void reconnect(long delay) {
        LogUtils.debug("the client " + getClass().getSimpleName() + " is ready to reconnect after " + delay + " ms");
        WebSocketSession<T> session = this.session;
        if (session != null) {
            ConnectListener connectListener = session.getListener();
            if (connectListener != null) {
                ThreadUtils.runOnMainThreadDelayed(new ReconnectTask(connectListener, this, delay), delay);
                return;
            }
        }
        LogUtils.error("the client " + getClass().getSimpleName() + ", connect listener is null, reconnect error!");
    }

    /**
     * The session object is kept after disconnect, so state queries and later sends still go to
     * it.
     */
    public void disconnect() {
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.disconnect();
        } else {
            LogUtils.error("disconnect session failed, wsSession is null");
        }
    }

    /**
     * Uses the same mask scheme as reconnect: the value 8 drops the callback, so send(c, msg,
     * 5000, 0, cb, 8, null) sends with no callback. A non-null last argument throws.
     */
    public static void send(WebSocketClient client, Object message, long timeout, int flags, MessageCallback callback, int defaultMask, Object defaults) {
        if (defaults != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: send");
        }
        client.send(message, timeout, flags, (defaultMask & 8) != 0 ? null : callback);
    }

    /**
     * Without a session the message is dropped; only a non-null callback hears of it, through
     * onFailure("wsSession is null") and never through onTimeout.
     */
    public final void send(T message, long timeout, int flags, @Nullable MessageCallback<T> callback) {
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.send(message, timeout, flags, callback);
        } else if (callback != null) {
            callback.onFailure("wsSession is null");
        }
    }

    /**
     * The adapter constructors take their arguments in different orders: ListCallback and
     * ObjectCallback take the class before the callback, and ConvertCallback takes it after.
     */
    @NotNull
    public final <K> MessageCallback<T> createListCallback(@NotNull MessageCallback<List<K>> listener, @NotNull Class<K> c) {
        return new ListCallback(this, c, listener);
    }

    @NotNull
    public final <K> MessageCallback<T> createObjectCallback(@NotNull MessageCallback<K> listener, @NotNull Class<K> c) {
        return new ObjectCallback(this, c, listener);
    }

    /**
     * Code 0 leads to onOpen, and any other code leads to onClose.
     */
    @NotNull
    public final MessageCallback<T> createResultCallback(@NotNull SocketCallback listener) {
        return new ResultCallback(this, listener);
    }

    /**
     * Skips the envelope, so the whole reply is parsed into c.
     */
    @NotNull
    public final <K> MessageCallback<T> createConvertCallback(@NotNull MessageCallback<K> listener, @NotNull Class<K> c) {
        return new ConvertCallback(this, listener, c);
    }

    /**
     * Unlike createObjectCallback, this passes server error codes to the listener as numbers
     * through onError.
     */
    @NotNull
    public final <K> MessageCallback<T> createDataCallback(@NotNull DataListener<K> listener, @NotNull Class<K> c) {
        return new DataCallback(this, listener, c);
    }

    /**
     * For replies whose data is not needed; only the code is checked.
     */
    @NotNull
    public final MessageCallback<T> createVoidCallback(@NotNull ErrorCallback listener) {
        return new VoidCallback(this, listener);
    }

    /**
     * Handlers are stored on the session object, so handlers added before a later init stay with
     * the replaced session.
     */
    public final void addHandler(@NotNull MessageHandler<T> handler) {
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.addHandler(handler);
        } else {
            LogUtils.error("register handler failed, wsSession is null");
        }
    }

    public final void removeHandler(@NotNull MessageHandler<T> handler) {
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.removeHandler(handler);
        } else {
            LogUtils.error("unRegister handler failed, wsSession is null");
        }
    }

    public final void removeAllHandlers() {
        WebSocketSession<T> session = this.session;
        if (session != null) {
            session.clearHandlers();
        } else {
            LogUtils.error("remove all handlers failed, wsSession is null");
        }
    }

    /**
     * Adds the handlers in list order through addHandler, so without a session it logs one error
     * per entry.
     */
    public final void addHandlers(@NotNull List<MessageHandler<T>> handlers) {
        Iterator<MessageHandler<T>> iterator = handlers.iterator();
        while (iterator.hasNext()) {
            addHandler(iterator.next());
        }
    }

    /**
     * Removes the handlers in list order through removeHandler, with one logged error per entry
     * when there is no session.
     */
    public final void removeHandlers(@NotNull List<MessageHandler<T>> handlers) {
        Iterator<MessageHandler<T>> iterator = handlers.iterator();
        while (iterator.hasNext()) {
            removeHandler(iterator.next());
        }
    }

    /**
     * Every callback adapter passes each reply through this before Gson parsing, so the output
     * must be JSON text matching Response or the target class.
     */
    @NotNull
    public abstract String serialize(T message);
}
