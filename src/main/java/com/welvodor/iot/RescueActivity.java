/*
 * Shows the rescue call screen. Static factories build intents whose integer action extra picks
 * what onCreate shows: 1 a VoIP room, 2 call-out with a warning text, 3 plain call-out, 4 an
 * incoming phone call. While the activity lives, AppState marks the device as in rescue, and an
 * IoT message carrying the rescue flag goes out through AidlCallbackManager, true in onCreate and
 * false in onDestroy. A later intent that reaches the running instance goes to onNewIntent, where
 * only action 3 has an effect.
 */
package com.welvodor.iot;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welvodor.iot.aidl.model.ModelIotMsg;
import com.welvodor.iot.fragment.BaseFragment;
import com.welvodor.iot.fragment.NormalPhoneCallInFragment;
import com.welvodor.iot.fragment.NormalPhoneCallOutFragment;
import com.welvodor.iot.fragment.VoipFragment;

import app.settings.AppState;
import app.aidl.AidlCallbackManager;
import app.device2.AppLog;
import app.device2.FragmentUtils;

public class RescueActivity extends AppCompatActivity {
    /**
     * Holds the fragment onCreate chose for the requested action; onNewIntent calls handleBack on
     * it.
     */
    public BaseFragment currentFragment;
    public NormalPhoneCallOutFragment normalPhoneCallOutFragment;
    public NormalPhoneCallInFragment normalPhoneCallInFragment;
    public VoipFragment voipFragment;


    /**
     * Every factory starts from the application context, so FLAG_ACTIVITY_NEW_TASK is needed to
     * launch an activity from outside an activity context.
     */
    public static Intent createDefaultIntent() {
        Intent intent = new Intent(ADPlayerApp.getAppContext(), RescueActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", 3);
        return intent;
    }

    /**
     * Action 4: onCreate reads the caller name and number back from these extras and passes them
     * to the incoming-call fragment.
     */
    public static Intent createPhoneCallIntent(String callerName, String callerNumber) {
        Intent intent = new Intent(ADPlayerApp.getAppContext(), RescueActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", 4);
        intent.putExtra("phone_number", callerNumber);
        intent.putExtra("phone_name", callerName);
        return intent;
    }

    /**
     * Action 1: onCreate passes these values to VoipFragment.setCallParams in the order roomId,
     * roomPwd, token.
     */
    public static Intent createVoipCallIntent(String token, String roomId, String roomPwd) {
        Intent intent = new Intent(ADPlayerApp.getAppContext(), RescueActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", 1);
        intent.putExtra("token", token);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_pwd", roomPwd);
        return intent;
    }

    /**
     * Action 2: the toast text becomes the warning text of the call-out fragment.
     */
    public static Intent createToastIntent(String toast) {
        Intent intent = new Intent(ADPlayerApp.getAppContext(), RescueActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action", 2);
        intent.putExtra("toast", toast);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Announces the rescue state to AIDL listeners before the layout is inflated; onDestroy
        // sends the matching false message.
        ModelIotMsg modelIotMsg = new ModelIotMsg();
        modelIotMsg.setInRescueState(true);
        AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
        setContentView(R.layout.activity_rescue);
        AppLog.debugWithTag("zhangsanRescueActivity", "onCreate");
        AppState.getInstance().setInRescue(true);
        normalPhoneCallOutFragment = new NormalPhoneCallOutFragment();
        normalPhoneCallInFragment = new NormalPhoneCallInFragment();
        voipFragment = new VoipFragment();

        // A missing action extra reads as 0 and takes the default branch.
        int action = getIntent().getIntExtra("action", 0);
        switch (action) {
            case 1: {
                String token = getIntent().getStringExtra("token");
                String roomId = getIntent().getStringExtra("room_id");
                String roomPwd = getIntent().getStringExtra("room_pwd");
                currentFragment = voipFragment;
                voipFragment.setCallParams(roomId, roomPwd, token);
                FragmentUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, voipFragment, "zhangsanRescueActivity");
                break;
            }
            case 2: {
                currentFragment = normalPhoneCallOutFragment;
                String toast = getIntent().getStringExtra("toast");
                normalPhoneCallOutFragment.setWarningText(toast);
                FragmentUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, normalPhoneCallOutFragment, "zhangsanRescueActivity");
                break;
            }
            case 3: {
                currentFragment = normalPhoneCallOutFragment;
                FragmentUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, normalPhoneCallOutFragment, "zhangsanRescueActivity");
                break;
            }
            case 4: {
                currentFragment = normalPhoneCallInFragment;
                String phone_name = getIntent().getStringExtra("phone_name");
                String phone_number = getIntent().getStringExtra("phone_number");
                normalPhoneCallInFragment.setCallerInfo(phone_name,phone_number);
                FragmentUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, normalPhoneCallInFragment, "zhangsanRescueActivity");
                break;
            }
            default:
                // Unknown actions still show the call-out screen and log an error.
                FragmentUtils.addFragment(getSupportFragmentManager(), R.id.contentFrame, normalPhoneCallOutFragment, "zhangsanRescueActivity");
                AppLog.errorWithTag("zhangsanRescueActivity","switch action in default!!!");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rescue flag after the base teardown, undoing both state changes made in
        // onCreate.
        AppState.getInstance().setInRescue(false);
        ModelIotMsg modelIotMsg = new ModelIotMsg();
        modelIotMsg.setInRescueState(false);
        AidlCallbackManager.getInstance().dispatchIotMsg(modelIotMsg);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are read from the new intent; getIntent() would still return the one that created
        // the activity, because setIntent is not called.
        int action = intent.getIntExtra("action", 0);
        AppLog.debugWithTag("zhangsanRescueActivity", "onNewIntent" + action);
        switch (action) {
            // Actions 1, 2 and 4 are ignored once the activity is running, so a VoIP or
            // incoming-call request does not replace the current screen.
            case 1:
                break;
            case 2:
                break;
            case 3: {
                // A repeated plain call-out request (action 3) asks the shown fragment to handle
                // back instead of adding another fragment.
                currentFragment.handleBack();
                break;
            }
            case 4: {
                break;
            }
            default:
                AppLog.errorWithTag("zhangsanRescueActivity","switch action in default!!!");
                break;
        }

    }
}
