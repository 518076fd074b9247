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

}
