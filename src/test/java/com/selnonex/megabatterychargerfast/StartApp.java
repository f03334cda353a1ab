/*
 * Opens the launcher activity, feeds it one charging battery state, then prints the text of the
 * four battery views to standard output so a person can read what the screen shows.
 */
package com.selnonex.megabatterychargerfast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the launcher's activity, then the sticky battery
 * broadcast that a charging device holds. Not part of the test suite; run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Finds the launcher activity through the package manager rather than naming a class, so
        // the run follows whichever activity the manifest declares for MAIN and LAUNCHER.
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                .setup().get();

        // Sent after setup, so the already created activity can receive it. Being sticky, it also
        // stays for receivers registered later. The values match MainActivityTest's battery() for
        // a USB-charging device.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
        // Idling delivers the broadcast before the views are read.
        shadowOf(activity.getMainLooper()).idle();

        for (int id : new int[] {R.id.chargelevel, R.id.textView2, R.id.textView1, R.id.textView3}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
    }
}
