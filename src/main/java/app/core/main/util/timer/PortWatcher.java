package app.core.main.util.timer;

public class PortWatcher {
}
