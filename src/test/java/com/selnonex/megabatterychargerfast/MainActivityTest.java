/*
 * Drives MainActivity under Robolectric through the battery broadcast, the fast-mode button, the
 * back-key rate dialog, the developer link and the interstitial counter, and checks views, toasts,
 * dialogs, radios and started intents. Each test builds the activity with launch() and feeds
 * battery states through battery(). After any broadcast or click it idles the main looper, so
 * posted work runs before it asserts. fastModeOn() sets up what fast mode needs: a charging AC
 * battery, Wi-Fi connected, Bluetooth on and one other installed package. Dialog state and launch
 * counts carry across launches within a test, and the rate and interstitial tests depend on that.
 */
package com.selnonex.megabatterychargerfast;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The Robolectric application, whose shadow records started activities and services and holds
     * system-service state shared by every activity a test launches.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Sends the sticky battery state a device holds; status 0 leaves EXTRA_STATUS out. */
    private void battery(int status, int plugged) {
        // Health, level, plug type, technology, temperature and voltage are fixed. Temperature is
        // in tenths of a degree, so 315 is expected on screen as 31°C, and a plug of 0 means no
        // charger.
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
        if (status != 0) {
            intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        }
        // Sticky, so the intent stays for receivers registered later, and idling delivers it to
        // those already registered.
        app.sendStickyBroadcast(intent);
        shadowOf(app.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int frame(MainActivity activity) {
        // Returns the resource id the image's background was inflated from, which names the
        // battery frame being shown.
        return shadowOf(((ImageView) activity.findViewById(R.id.img)).getBackground()).getCreatedFromResId();
    }

    private static void tapFast(MainActivity activity) {
        activity.findViewById(R.id.fast).performClick();
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Wifi connected and bluetooth on, then fast mode started while charging. */
    private MainActivity fastModeOn() {
        MainActivity activity = launch();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        wifi().setWifiEnabled(true);
        // Reports a connected Wi-Fi network through the shadow connectivity manager, in addition
        // to enabling Wi-Fi above.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BluetoothAdapter.getDefaultAdapter().enable();
        // Installs one other package so fast mode has a background app to act on; the fast-mode
        // test expects it to be the last package whose background processes were killed.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        tapFast(activity);
        return activity;
    }

    @Test
    public void batteryScreenShowsEachBroadcast() {
        MainActivity activity = launch();
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);

        assertEquals("57%", text(activity, R.id.chargelevel));
        assertEquals("CHARGING", text(activity, R.id.textView2));
        assertEquals("Health: Good\nCharge: 57%\nPlugged: USB\n", text(activity, R.id.textView1));
        assertEquals("Temperature: 31°C\nTechnology: Li-ion\nVoltage: 4100 mV", text(activity, R.id.textView3));
        // A charging battery outside fast mode shows the first frame, and launching has started
        // the charger service.
        assertEquals(R.drawable.battery01, frame(activity));
        assertEquals(1, activity.getNumOfOpenningApp());
        assertEquals(ChargerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A discharging status with plug 0 is enough for the status text to change.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("NOT CHARGING!", text(activity, R.id.textView2));
    }

    @Test
    public void fastModeTurnsRadiosOffAndAnimates() {
        MainActivity activity = fastModeOn();

        assertEquals("The Fast Mode ON", text(activity, R.id.textView2));
        assertEquals("Stop", text(activity, R.id.fast));
        assertEquals("Using Fast Charging Mode", ShadowToast.getTextOfLatestToast());
        assertFalse(wifi().isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("com.example.other",
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // Fast mode animates, so after 250 ms of main-looper time the background frame differs
        // from the first one.
        int first = frame(activity);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(first != frame(activity));
    }

    @Test
    public void withoutChargerTheDialogAsksToPlugIn() {
        MainActivity activity = launch();
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        tapFast(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Plug In", shadowOf(dialog).getTitle().toString());
        assertEquals("Please Plug in your Charger First", shadowOf(dialog).getMessage().toString());
        // Confirming the plug-in prompt shows a toast and dismisses the dialog.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("You Need to Plugged IN To Start the App", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // With EXTRA_STATUS left out and no plug, the prompt still appears on a tap.
        battery(0, 0);
        tapFast(activity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Dismisses with the negative button; after that, a charging USB battery lets the tap
        // start fast mode.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);

        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        tapFast(activity);
        assertEquals("Stop", text(activity, R.id.fast));
    }

    @Test
    public void secondPressStopsFastModeAndRestoresRadios() {
        MainActivity activity = fastModeOn();
        tapFast(activity);

        // The second tap stops fast mode, turns Wi-Fi and Bluetooth back on and resets the frame.
        assertEquals("Start", text(activity, R.id.fast));
        assertTrue(wifi().isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.battery01, frame(activity));
        // A further second of looper time leaves the first frame in place, so the animation has
        // stopped.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.battery01, frame(activity));

        // When Bluetooth is off before fast mode starts, a start followed by a stop must leave it
        // off rather than enable it.
        BluetoothAdapter.getDefaultAdapter().disable();
        tapFast(activity);
        tapFast(activity);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void unpluggingStopsFastMode() {
        MainActivity activity = fastModeOn();
        // Unplugging while fast mode runs stops it, and a later charging broadcast lets the tap
        // start it again.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);

        assertEquals("Start", text(activity, R.id.fast));
        assertEquals("NOT CHARGING!", text(activity, R.id.textView2));
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        tapFast(activity);
        assertEquals("Stop", text(activity, R.id.fast));
    }

    @Test
    public void moreOpensTheDeveloperPage() {
        launch().findViewById(R.id.more).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=SampleStudio&hl=en", intent.getDataString());
    }

    private void click(AlertDialog dialog, int which) {
        // Clicks the dialog button and idles so that handlers posted from its listener run.
        dialog.getButton(which).performClick();
        shadowOf(app.getMainLooper()).idle();
    }

    private AlertDialog back(MainActivity activity) {
        // Calls onKeyDown directly with a back-key press and returns the most recent dialog, which
        // the back key is expected to open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backKeyCancelFinishesAndAsksAgain() {
        MainActivity activity = launch();
        AlertDialog prompt = back(activity);
        assertEquals(app.getString(R.string.ad_exit_rate_msg), shadowOf(prompt).getMessage().toString());
        // Cancel finishes the activity without starting any intent.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Cancelling is not remembered, so a fresh launch opens a new dialog on back.
        assertTrue(prompt != back(launch()));
    }

    @Test
    public void rateOpensTheMarketAndIsRemembered() {
        MainActivity activity = launch();
        // Rate opens the market listing for this package and finishes the activity.
        click(back(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        MainActivity again = launch();
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        // After rating, a new launch's back key opens no new dialog and finishes at once, so the
        // latest dialog is still the old one.
        assertSame(previous, back(again));
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageThenToAToast() {
        // Makes startActivity throw when no activity resolves the intent, so neither the market
        // nor the web intent opens and the activity falls back to a toast.
        shadowOf(app).checkActivities(true);
        click(back(launch()), DialogInterface.BUTTON_POSITIVE);
        assertEquals("unable to find market app", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a resolver for the web listing only; the market intent still fails, so the web
        // intent is the one started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        MainActivity activity = launch();
        click(back(activity), DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialShowsOnEvenLaunchesFromSix() {
        List<Integer> shown = new ArrayList<>();
        // Launches eight times within one test so the launch counter keeps counting across
        // activities.
        for (int count = 1; count <= 8; count++) {
            int before = ShadowLog.getLogsForTag("InterstitialAd").size();
            launch();
            // Idling runs the posted load callback. InterstitialAd.show() writes a log line under
            // the InterstitialAd tag, and a new line there is how a show is counted.
            shadowOf(app.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag("InterstitialAd").size() > before) {
                shown.add(count);
            }
        }
        // Only launches six and eight show one: none before six, and from there only even counts.
        assertEquals(Arrays.asList(6, 8), shown);
    }
}
