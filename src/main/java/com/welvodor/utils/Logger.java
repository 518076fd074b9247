/*
 * Queues log lines and appends them to files on a background LogWorker thread through
 * FileUtils.appendLog. The singleton's log methods take the Logger.class lock, start a new worker
 * if none is running, and enqueue an entry. The worker drains the queue first-in first-out and
 * stops itself after a short idle spell; the next log call then creates a fresh one. Entries
 * carrying a byte array are written as their message followed by HexUtils hex.
 */
package com.welvodor.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志工具
 */
public class Logger {
    private static Logger instance;
    private String tag = "log";
    private static boolean enabled = true;
    private LogWorker worker;

    private Logger() {}

    /**
     * The unlocked first test avoids locking once the instance exists. The second test inside the
     * lock keeps two racing callers from each constructing one.
     */
    public static Logger getInstance() {
        if(instance == null) {
            synchronized (Logger.class) {
                if(instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void logMessage(String message) {
        log(tag, message);
    }

    private void startWorker() {
        if (worker == null || !LogWorker.isRunning(worker)) {
            synchronized (Logger.class) {
                if (worker == null || !LogWorker.isRunning(worker)) {
                    worker = new LogWorker();
                    worker.start();
                }
            }
        }
    }

    public static void setEnabled(boolean enabled1) {
        enabled = enabled1;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void log(String tag1, String log) {
        if (enabled){
            synchronized (Logger.class) {
                // startWorker and enqueue run under one hold of the Logger.class lock, which the
                // worker also takes before deciding to stop. This means an entry is never added to
                // a worker that has already committed to exiting.
                startWorker();
                worker.enqueue(new LogEntry(tag1, log));
            }
        }
    }

    public void log(String tag1, byte[] data) {
        if (enabled){
            synchronized (Logger.class) {
                startWorker();
                // The entry's tag is this Logger's tag field, and the tag1 argument becomes the
                // text written before the hex bytes.
                worker.enqueue(new LogEntry(tag, tag1, data));
            }
        }
    }

    public class LogEntry {
        private String tag;
        private String message;
        private byte[] data;

        public LogEntry(String tag, String message) {
            this.tag = tag;
            this.message = message;
        }

        public LogEntry(String tag, String message, byte[] data) {
            this.tag = tag;
            this.message = message;
            this.data = data;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return data == null ? message : (message + HexUtils.bytesToHex(data));
        }
    }

    public static class LogWorker extends Thread {
        private volatile boolean running;
        private List<LogEntry> queue = new ArrayList<>();
        private int maxIdle = 10;
        private int idleCount;

        @Override
        public void run() {
            while (running) {
                LogEntry entry = dequeue();
                if (entry != null) {
                    idleCount = 0;
                    FileUtils.appendLog(entry.getTag(), entry.toString());
                } else {
                    idleCount++;
                    // Each empty poll sleeps 100 ms until the tenth consecutive one. The worker
                    // therefore stops after roughly 900 ms with no entries.
                    if (idleCount >= maxIdle) {
                        synchronized (Logger.class) {
                            synchronized (this) {
                                // The queue is rechecked under both locks because a log call may
                                // have enqueued since the last dequeue. In that case the loop
                                // continues and writes the entry.
                                if (queue.isEmpty()) {
                                    running = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            running = false;

        }

        @Override
        public synchronized void start() {
            // Set before the thread starts so isRunning is already true when startWorker returns.
            // Otherwise the next call could create a second worker.
            running = true;
            super.start();
        }

        public synchronized void enqueue(LogEntry s) {
            queue.add(s);
        }

        private synchronized LogEntry dequeue() {
            if(queue.isEmpty()) {
                return null;
            } else {
                LogEntry logEntry = queue.get(0);
                queue.remove(0);
                return logEntry;
            }
        }

        public static boolean isRunning(LogWorker t){
            return t.running;
        }
    }



}
