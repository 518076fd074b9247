package com.welvodor.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welvodor.iot.server.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.settings.AppState;

/** The program's start as the README runs it, with the README's example files. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartTest {

    @Test
    public void startLoadsSavedSettingsAndBringsUpMainService() throws Exception {
        ProgramHost.layFiles(ProgramHost.runFolder());
        ProgramHost host = new ProgramHost().start();

        assertTrue(host.app instanceof ADPlayerApp);
        AppState state = AppState.getInstance();
        assertEquals(2, state.getRescuePhones().length);
        assertEquals("10010", state.getRescuePhones()[1].getPhoneNumber());
        assertEquals("Building 1, car A", state.getConfigInfo().getElevPosition());
        assertEquals(1, state.getPageIndex());
        assertEquals("748865688123456000000000", state.getRegCode().getRegcode());
        assertNotNull(host.binderPool);
        assertNotNull(host.service(MainService.class));
    }
}
