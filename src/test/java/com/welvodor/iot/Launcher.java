package com.welvodor.iot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * Starts the program under Robolectric (README): {@code mvn -B -q test -Dtest=Launcher -Drun.seconds=60}.
 * The device's files come from the folder {@code -Drun.files} (default {@code run/}). The system
 * creates the manifest's ADPlayerApp, not the tests' HostProcessApp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ADPlayerApp.class)
@LazyApplication(LazyLoad.ON)
public class Launcher {

    @Test
    public void run() throws Exception {
        ProgramHost.layFiles(ProgramHost.runFolder());
        new ProgramHost().start().run(Duration.ofSeconds(Long.getLong("run.seconds", 20)));
    }
}
