/*
 * Defines the logging and crash-handling contract: report sends a tagged message with flags,
 * install and uninstall switch crash handling, and log, record, start and stop just delegate to
 * those.
 */
package app.crash;

public interface CrashReporter {

    boolean report(String tag, String errorMessage, int flags);

    /**
     * 安装CrashReporter
     */
    boolean install();

    /**
     * 卸载CrashReporter
     */
    boolean uninstall();

    default boolean log(String tag, String errorMessage, int flags) {
        return report(tag, errorMessage, flags);
    }

    default boolean record(String tag, String errorMessage, int flags) {
        return report(tag, errorMessage, flags);
    }

    default boolean start() {
        return install();
    }

    default boolean stop() {
        return uninstall();
    }

}
