package app.daltezo.callback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import net.melsalia.daltezo.DaltezoActivity;
import net.melsalia.daltezo.R;

/**
 * Accept handler of the settings dialog: applies the chosen options to the
 * engine and stores them in the preferences.
 */
public final class SettingsSaveListener implements DialogInterface.OnClickListener {
    public final DaltezoActivity activity;
    public final View settingsView;

    public SettingsSaveListener(DaltezoActivity activity, View settingsView) {
        this.activity = activity;
        this.settingsView = settingsView;
    }

    /**
     * Each radio group is applied to the engine before the preferences are written, so the stored
     * values mirror the engine state just set.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        RadioGroup speed = (RadioGroup) settingsView.findViewById(R.id.settings_game_speed);
        // Each speed option sets both roundStep and setspeed. Slow uses defaultLevel and 6, fast
        // uses minBet and 15, and anything else uses maxSeats and 10.
        if (speed.getCheckedRadioButtonId() == R.id.speed_slow) {
            activity.engine.roundStep = activity.engine.defaultLevel;
            activity.engine.setspeed(6);
        } else if (speed.getCheckedRadioButtonId() == R.id.speed_fast) {
            activity.engine.roundStep = activity.engine.minBet;
            activity.engine.setspeed(15);
        } else { // NORMAL
            activity.engine.roundStep = activity.engine.maxSeats;
            activity.engine.setspeed(10);
        }
        RadioGroup soundSwitch = (RadioGroup) settingsView.findViewById(R.id.settings_sound_on);
        activity.engine.soundEnabled = (soundSwitch.getCheckedRadioButtonId() == R.id.settings_sound_on_on);

        RadioGroup animSwitch = (RadioGroup) settingsView.findViewById(R.id.settings_shinethu);
        activity.engine.animEnabled = (animSwitch.getCheckedRadioButtonId() == R.id.settings_shinethu_on);

        RadioGroup readySwitch = (RadioGroup) settingsView.findViewById(R.id.settings_ready);
        activity.engine.ready = (readySwitch.getCheckedRadioButtonId() == R.id.settings_ready_on);

        SharedPreferences.Editor editor =
                activity.getSharedPreferences("daltezo", Activity.MODE_PRIVATE).edit();
        if (activity.engine.ready) editor.putInt("bsound", 1);
        else editor.putInt("bsound", 0);

        if (activity.engine.soundEnabled) editor.putInt("doubleclick", 1);
        else editor.putInt("doubleclick", 0);

        if (activity.engine.animEnabled) editor.putInt("bhinthu", 1);
        else editor.putInt("bhinthu", 0);

        // Speed is recovered from roundStep, checked in this order, so if defaultLevel and minBet
        // hold equal values, slow wins. The stored codes are slow 1, normal 2 and fast 3.
        if (activity.engine.roundStep == activity.engine.defaultLevel) {
            editor.putInt("gamespeed", 1);
            Log.e("123", "gamespeed set 1");
        } else if (activity.engine.roundStep == activity.engine.minBet) {
            editor.putInt("gamespeed", 3);
        } else {
            editor.putInt("gamespeed", 2);
        }
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }
}
