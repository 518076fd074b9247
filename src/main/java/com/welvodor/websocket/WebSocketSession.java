/*
 * Request/response client over one WebSocket. send packs a message to text and, when a callback is
 * given, queues a SessionCarrier so that a reply found by the MessageMatcher can be routed back;
 * replies that match no pending request go to the registered MessageHandlers. connect creates the
 * socket and moves to CONNECTING, SocketEventListener then drives handleConnected and cleanup, and
 * SessionChecker polls for expired requests and missing pongs. State, sendQueue, failed and
 * lastPongTime are shared between the caller, the library's callback threads and the checker
 * thread.
 */
package com.welvodor.websocket;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.welvodor.utils.LogUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class WebSocketSession<T> {

    @NotNull
    private String url;
    @NotNull
    private MessagePacker<T> packer;
    @NotNull
    private MessageParser<? extends T> parser;
    @NotNull
    private MessageMatcher<T> matcher;

    /**
     * Passed to WebSocketFactory.createSocket, in milliseconds.
     */
    private int connectTimeout = 2000;
    /**
     * Given to the socket once connected; cleanup sets the socket's interval to 0 to stop pings.
     */
    private long pingInterval = 30 * 1000;
    /**
     * The default 0 turns off the pong check; otherwise the largest gap in milliseconds allowed
     * between pongs.
     */
    private long pongTimeout;
    private boolean debug = true;

    private ConnectionState state = ConnectionState.DISCONNECT;
    /**
     * Requests awaiting a reply, visible to SessionChecker; only sends with a callback are queued.
     */
    LinkedBlockingQueue<SessionCarrier<T>> sendQueue = new LinkedBlockingQueue<>();

    private WebSocket session;
    private StoppableThread checker;
    /**
     * Decides whether SocketEventListener.onDisconnected reports a failure to the connect
     * listener.
     */
    boolean failed;
    /**
     * Time of the last pong or of connecting; 0 after cleanup.
     */
    long lastPongTime;

    private ConnectListener listener;
    /**
     * addHandler inserts at index 0, so the most recently added handler is asked first.
     */
    private final List<MessageHandler<T>> handlers = new ArrayList<>();

    public WebSocketSession(@NotNull String url, @NotNull MessagePacker<T> packer, @NotNull MessageParser<? extends T> parser, @NotNull MessageMatcher<T> matcher) {
        this.url = url;
        this.packer = packer;
        this.parser = parser;
        this.matcher = matcher;
    }

    public final void connect(@NotNull final ConnectListener listener) {
        // Starts only from DISCONNECT; otherwise the listener gets onFailure and the state is left
        // alone.
        if(state != ConnectionState.DISCONNECT) {
            String info = "web socket is connected or connecting";
            LogUtils.error("web socket is connected or connecting: " + state);
            listener.onFailure(info);
        } else {
            failed = false;
            try{
                session = createSession();
            } catch (Exception e){
                e.printStackTrace();
                session = null;
            }
            // Returns early only when the session exists and connectAsynchronously() returns it.
            if(session != null) {
                // Stored before connecting so the event listener can reach it from the socket
                // callbacks.
                this.listener = listener;
                state = ConnectionState.CONNECTING;
                if(session.connectAsynchronously() != null) {
                    return;
                }
            }
            // When createSession failed, the state is still DISCONNECT here and onReconnect is
            // called directly.
            LogUtils.error("create webSocket session failed!");
            listener.onReconnect();
        }

    }

    private WebSocket createSession() throws IOException{
        WebSocket webSocket = (new WebSocketFactory()).createSocket(this.url, this.connectTimeout);
        // Each socket gets its own SocketEventListener bound to this session.
        webSocket.addListener(new SocketEventListener(this));
        return webSocket;
    }

    public final void disconnect() {
        failed = false;
        if(session != null) {
            // Close code 1000 with a 1500 ms close delay; the final move to DISCONNECT comes from
            // cleanup when onDisconnected fires.
            session.disconnect(1000, null, 1500L);
        }
        if(state == ConnectionState.DISCONNECT)
            return;

        state = ConnectionState.DISCONNECTING;
    }

    /**
     * Fails at once unless CONNECTED. With a callback, the carrier is queued before the text is
     * written so a fast reply finds it; timeout 3000 with retry 2 allows three sends before
     * onTimeout. Without a callback nothing waits for a reply.
     */
    public final void send(T t, long timeout, int retry, @Nullable MessageCallback<T> listener){
        if(!isConnected()){
            if(listener != null){
                String msg = "websocket is not connected";
                listener.onFailure(msg);
            }
            return;
        }
        if (listener != null) {
            SessionCarrier<T> carrier = new SessionCarrier<>(t, listener, System.currentTimeMillis(), timeout, retry);
            try {
                sendQueue.put(carrier);
            } catch (InterruptedException e) {
                // rethrown as is, without wrapping
                throw WebSocketSession.<RuntimeException>sneakyThrow(e);
            }
        }
        String msg = packer.pack(t);
        if(debug) {
            LogUtils.debug("send message: " + msg);
        }
        if(session != null)
            session.sendText(msg);
    }

    /**
     * Stops the checker, fails every pending request, then sets DISCONNECT and drops the listener
     * before onReconnect runs, so a listener stored by a connect from onReconnect is kept.
     */
    final void cleanup() {
        String msg = "session is break";
        if(checker != null) {
            checker.setRunning(false);
        }
        checker = null;
        Iterator iterator = sendQueue.iterator();
        while(iterator.hasNext()) {
            SessionCarrier carrier = (SessionCarrier) iterator.next();
            carrier.getListener().onFailure(msg);
        }
        sendQueue.clear();
        // Pings stop but the socket object is kept until connect replaces it.
        if(session != null)
            session.setPingInterval(0L);
        lastPongTime = 0L;
        state = ConnectionState.DISCONNECT;

        ConnectListener oldListener = listener;
        listener = null;
        failed = false;
        if(oldListener != null)
            oldListener.onReconnect();
    }

    final void handleConnected() {
        // State is set first because SessionChecker's loop ends at once unless isConnected is
        // true.
        state = ConnectionState.CONNECTED;
        if(session != null)
            session.setPingInterval(pingInterval);
        // Seeds the pong clock so the pong timeout counts from the connect.
        lastPongTime = System.currentTimeMillis();
        if(listener != null)
            listener.onOpen();
        startChecker();
        if(session != null)
            session.flush();
    }

    private void startChecker() {
        // A previous checker is only flagged to stop and ends after its current pass.
        if(checker != null) {
            checker.setRunning(false);
        }
        SessionChecker thread = new SessionChecker(this);
        thread.setRunning(true);
        thread.start();
        checker = thread;
    }

    /**
     * Every pending request the matcher pairs with the parsed message is removed and given
     * onResponse. Only when none matched are handlers asked, newest first, until one returns true;
     * otherwise the text is logged as unhandled.
     */
    void handleMessage(String value) {
        T message = parser.parse(value);
        // pending requests answered by this message
        List<SessionCarrier<T>> list = new ArrayList<>();
        for (SessionCarrier<T> carrier : sendQueue) {
            if(matcher.match(carrier.getT(), message)) {
                list.add(carrier);
            }
        }

        for (SessionCarrier<T> carrier : list) {
            // remove fails when retry or cleanup already took this carrier, so each request gets
            // at most one answer.
            if (!sendQueue.remove(carrier)) {
                continue;
            }
            MessageCallback<T> messageCallback = carrier.getListener();
            if (message == null) {
                // A null parse result that still matched a request throws here, after the carrier
                // has left the queue.
                throw new NullPointerException();
            }
            messageCallback.onResponse(message);
        }

        if(!list.isEmpty()) {
            return;
        }

        if(message != null) {
            for (MessageHandler<T> handler : handlers) {
                if(handler.handler(message)) {
                    return;
                }
            }
        }

        LogUtils.error("receive unhandled message:" + value);
    }

    /**
     * Called by SessionChecker for an expired carrier; a failed remove means a reply or cleanup
     * already took it. With resends left, the count drops by one and send queues a new carrier
     * with a fresh sendTime, or calls onFailure if no longer connected.
     */
    void retry(SessionCarrier<T> carrier) {
        if(!sendQueue.remove(carrier)) {
            return;
        }
        if(carrier.getRetry() == 0) {
            carrier.getListener().onTimeout();
        } else {
            carrier.setRetry(carrier.getRetry() - 1);
            send(carrier.getT(), carrier.getTimeout(), carrier.getRetry(), carrier.getListener());
        }
    }

    public final boolean isDisconnected() {
        return state == ConnectionState.DISCONNECT;
    }

    public final boolean isConnecting() {
        return state == ConnectionState.CONNECTING;
    }

    public final boolean isDisconnecting() {
        return state == ConnectionState.DISCONNECTING;
    }

    public final boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public final void clearHandlers() {
        handlers.clear();
    }

    public final void addHandler(@NotNull MessageHandler<T> handler) {
        // Duplicates by equals are ignored and keep their position.
        if(handlers.contains(handler)) {
            return;
        }
        handlers.add(0, handler);
    }

    public final void removeHandler(@NotNull MessageHandler<T> handler) {
        if(!handlers.contains(handler)) {
            return;
        }
        handlers.remove(handler);
    }

    @Nullable
    public final ConnectListener getListener() {
        return listener;
    }

    @NotNull
    public final String getUrl() {
        return url;
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }

    @NotNull
    public final MessagePacker<T> getPacker() {
        return packer;
    }

    public final void setPacker(@NotNull MessagePacker<T> packer) {
        this.packer = packer;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public final MessageParser<T> getParser() {
        // The stored parser yields a subtype of T, so the cast only widens the declared return
        // type.
        return (MessageParser<T>) parser;
    }

    public final void setParser(@NotNull MessageParser<? extends T> parser) {
        this.parser = parser;
    }

    @NotNull
    public final MessageMatcher<T> getMatcher() {
        return matcher;
    }

    public final void setMatcher(@NotNull MessageMatcher<T> matcher) {
        this.matcher = matcher;
    }

    public final int getConnectTimeout() {
        return connectTimeout;
    }

    public final void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public final long getPingInterval() {
        return pingInterval;
    }

    public final void setPingInterval(long pingInterval) {
        this.pingInterval = pingInterval;
    }

    public final long getPongTimeout() {
        return pongTimeout;
    }

    public final void setPongTimeout(long pongTimeout) {
        this.pongTimeout = pongTimeout;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Throws a checked exception unchecked through a cast to the type parameter, which erasure
     * leaves unchecked; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    public static class StoppableThread extends Thread {

        /**
         * volatile so setRunning(false) from another thread is seen by SessionChecker's loop.
         */
        private volatile boolean running;

        public final void setRunning(boolean running) {
            this.running = running;
        }

        public final boolean isRunning() {
            return this.running;
        }
    }
}
