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
        // Each speed option sets both gameSpeed and setspeed. Slow uses slowSpeed and 6, fast
        // uses fastSpeed and 15, and anything else uses normalSpeed and 10.
        if (speed.getCheckedRadioButtonId() == R.id.speed_slow) {
            activity.engine.gameSpeed = activity.engine.slowSpeed;
            activity.engine.setspeed(6);
        } else if (speed.getCheckedRadioButtonId() == R.id.speed_fast) {
            activity.engine.gameSpeed = activity.engine.fastSpeed;
            activity.engine.setspeed(15);
        } else { // NORMAL
            activity.engine.gameSpeed = activity.engine.normalSpeed;
            activity.engine.setspeed(10);
        }
        RadioGroup soundSwitch = (RadioGroup) settingsView.findViewById(R.id.settings_sound_on);
        activity.engine.doubleClick = (soundSwitch.getCheckedRadioButtonId() == R.id.settings_sound_on_on);

        RadioGroup animSwitch = (RadioGroup) settingsView.findViewById(R.id.settings_shinethu);
        activity.engine.huHints = (animSwitch.getCheckedRadioButtonId() == R.id.settings_shinethu_on);

        RadioGroup readySwitch = (RadioGroup) settingsView.findViewById(R.id.settings_ready);
        activity.engine.soundEffects = (readySwitch.getCheckedRadioButtonId() == R.id.settings_ready_on);

        SharedPreferences.Editor editor =
                activity.getSharedPreferences("daltezo", Activity.MODE_PRIVATE).edit();
        if (activity.engine.soundEffects) editor.putInt("bsound", 1);
        else editor.putInt("bsound", 0);

        if (activity.engine.doubleClick) editor.putInt("doubleclick", 1);
        else editor.putInt("doubleclick", 0);

        if (activity.engine.huHints) editor.putInt("bhinthu", 1);
        else editor.putInt("bhinthu", 0);

        // Speed is recovered from gameSpeed, checked in this order, so if slowSpeed and fastSpeed
        // hold equal values, slow wins. The stored codes are slow 1, normal 2 and fast 3.
        if (activity.engine.gameSpeed == activity.engine.slowSpeed) {
            editor.putInt("gamespeed", 1);
            Log.e("123", "gamespeed set 1");
        } else if (activity.engine.gameSpeed == activity.engine.fastSpeed) {
            editor.putInt("gamespeed", 3);
        } else {
            editor.putInt("gamespeed", 2);
        }
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }
}
