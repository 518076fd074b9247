package com.welvodor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvodor.utils.dialog.BaseDialog;
import com.welvodor.utils.dialog.InputDialog;
import com.welvodor.utils.dialog.LoadingDialog;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The dialogs the tasks show: their texts, their buttons, and which dialog DialogUtils holds. */
@RunWith(RobolectricTestRunner.class)
public class DialogTasksTest {
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.assignDialog(null);
    }

    private static String text(BaseDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void alertReplacesLoadingAndConfirmCloses() {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.setMessageAndCancelText("wait", "stop");
        DialogUtils.assignDialog(loading);
        loading.show();

        new AlertDialogTask(activity, "Title", "Body", v -> calls.add("ok")).run();

        assertFalse(loading.isShowing());
        BaseDialog alert = DialogUtils.getCurrentDialog();
        assertTrue(alert.isShowing());
        assertEquals("Title", text(alert, R.id.alert_title));
        assertEquals("Body", text(alert, R.id.alert_text));
        // not cancelable: back does not close it
        alert.onBackPressed();
        assertTrue(alert.isShowing());

        alert.findViewById(R.id.confirm).performClick();
        assertFalse(alert.isShowing());
        assertEquals(List.of("ok"), calls);
        assertNull(DialogUtils.getCurrentDialog());
    }

    @Test
    public void confirmTaskMapsTextsAndButtons() {
        new ConfirmDialogTask(activity, "msg", "head", "Yes", "No",
                v -> calls.add("yes"), v -> calls.add("no")).run();
        BaseDialog d = DialogUtils.getCurrentDialog();
        assertTrue(d.isShowing());
        assertEquals("msg", text(d, R.id.confirmTv));
        assertEquals("head", text(d, R.id.confirmTitle));
        assertEquals("Yes", text(d, R.id.confirm));
        assertEquals("No", text(d, R.id.cancel));

        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        assertEquals(List.of("no"), calls);
    }

    @Test
    public void inputDialogIgnoresEmptyText() {
        InputDialog d = new InputDialog(activity);
        d.setTitle("Name");
        d.setConfirmListener(calls::add);
        d.show();
        View confirm = d.findViewById(R.id.confirm);

        confirm.performClick();
        assertTrue(d.isShowing());
        assertTrue(calls.isEmpty());

        ((EditText) d.findViewById(R.id.input_msg)).setText("abc");
        confirm.performClick();
        assertFalse(d.isShowing());
        assertEquals(List.of("abc"), calls);
    }

    @Test
    public void timedDialogClosesAfterItsDelayAndHideTaskClosesAny() {
        new TimedDialogTask(activity, android.R.drawable.ic_dialog_info, "Saved", 2000,
                di -> calls.add("gone")).run();
        BaseDialog d = DialogUtils.getCurrentDialog();
        assertEquals("Saved", text(d, R.id.tv));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(d.isShowing());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertFalse(d.isShowing());
        assertEquals(List.of("gone"), calls);

        new AlertDialogTask(activity, "t", "m", null).run();
        BaseDialog alert = DialogUtils.getCurrentDialog();
        DialogUtils.dismissLoading();
        assertSame(alert, DialogUtils.getCurrentDialog());
        new HideLoadingTask().run();
        assertFalse(alert.isShowing());
        assertNull(DialogUtils.getCurrentDialog());
    }
}
