/*
 * Runs the program's start under Robolectric through ProgramHost, with the example files laid into
 * the run folder before the host starts so that startup can load them. The first test checks the
 * settings that reached AppState and that the binder pool and MainService exist. The second test
 * presses the emergency-stop input on RescueController twice per round: the first press should
 * open the rescue screen and the second should dial. Each round then closes the screen and checks
 * that AppState is out of rescue again.
 */
package com.welvodor.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welvodor.iot.server.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

import app.iot.service.RescueController;
import app.settings.AppState;

/** The program's start as the README runs it, with the README's example files. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    @Test
    public void startLoadsSavedSettingsAndBringsUpMainService() throws Exception {
        // The files must be in place before start(), because every assertion below reads what
        // startup loaded from them.
        ProgramHost.layFiles(ProgramHost.runFolder());
        ProgramHost host = new ProgramHost().start();

        assertTrue(host.app instanceof ADPlayerApp);
        AppState state = AppState.getInstance();
        assertEquals(2, state.getRescuePhones().length);
        assertEquals("10010", state.getRescuePhones()[1].getPhoneNumber());
        assertEquals("Building 1, car A", state.getConfigInfo().getElevPosition());
        assertEquals(1, state.getDoorSide());
        assertEquals("748865688123456000000000", state.getRegCode().getRegcode());
        assertNotNull(host.binderPool);
        assertNotNull(host.service(MainService.class));
    }

    /**
     * The MCU's help button opens the call-out screen and, pressed again, dials; hung up, the screen
     * closes, and the next press opens it anew and the one after dials again.
     */
    @Test
    public void helpPressedAgainAfterTheScreenClosedOpensItAndDialsAgain() throws Exception {
        // Set before the host starts so the program finds a SIM serial, and cleared at the end so
        // later tests in the same process do not inherit it.
        System.setProperty("sim.serial", "89860012345678901234");
        ProgramHost.layFiles(ProgramHost.runFolder());
        ProgramHost host = new ProgramHost().start();
        RescueActivity first = null;
        for (int round = 1; round <= 2; round++) {
            RescueController.getInstance().onElevatorEmergencyStop();
            // 300 ms of host time lets the work queued by the press run, such as opening the
            // activity, before the test checks for the screen.
            host.run(Duration.ofMillis(300));
            RescueActivity screen = host.activity(RescueActivity.class);
            assertNotNull(screen);
            // In round 1, first is null. In round 2 it holds round 1's screen, so this proves the
            // activity was created anew rather than reused.
            assertNotSame(first, screen);
            first = screen;
            RescueController.getInstance().onElevatorEmergencyStop();
            host.run(Duration.ofMillis(300));
            // toOtherApps keeps the outgoing intents in order. After round n there are exactly n
            // call intents, so index round - 1 is this round's dial.
            assertEquals(round, host.toOtherApps.size());
            assertEquals(Intent.ACTION_CALL, host.toOtherApps.get(round - 1).getAction());
            assertEquals("tel:10086", host.toOtherApps.get(round - 1).getDataString());

            // Pressing the finish-call button should close the screen, and the null check after
            // 300 ms confirms it is gone.
            screen.findViewById(R.id.btn_finish_call).performClick();
            host.run(Duration.ofMillis(300));
            assertNull(host.activity(RescueActivity.class));
            // the screen's onDestroy ran: a rescue call or real-time speech is taken again
            assertFalse(AppState.getInstance().isInRescue());
        }
        System.clearProperty("sim.serial");
    }
}
