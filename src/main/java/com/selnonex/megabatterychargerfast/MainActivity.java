/*
 * Shows battery health, charge, plug type, temperature and voltage from battery-changed
 * broadcasts, and runs a "fast mode" that the fast button toggles. Each press advances
 * buttonCounter; an even value calls start, which runs checkBatteryState. If the battery is
 * charging, full or not charging, that method records which radios are on, turns off wifi,
 * Bluetooth and mobile data, kills non-system background apps and starts a frame animation;
 * otherwise it shows a plug-in dialog. stop, reached by the next press or by the receiver on an
 * unplug, ends the animation and turns back on the recorded radios. Counters in SharedPreferences
 * decide when an interstitial ad and an exit rate prompt appear.
 */
package com.selnonex.megabatterychargerfast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Stack;

public class MainActivity extends Activity
{
	ImageView batteryImage;
	/**
	 * Holds the animation frames in order. The animation reads it by index with get(), never as a
	 * stack.
	 */
	Stack<Integer> batteryImages;
	/**
	 * Frame count, fixed at 15 in onCreate. The animation wraps its index here.
	 */
	int stackSize;
	TextView healthText,statusText,detailsText,tvChargerLevel;
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	Button fast,more,superfast;
	/**
	 * fastModeOn is true from a fast-mode start until stop(). While it is set, the battery receiver
	 * shows the fast-mode text, until an unplug broadcast stops fast mode.
	 */
	boolean fastModeOn,wifiCheck,mobDataCheck,btCheck;
	float density;
	private InterstitialAd mInterstitialAd;
	/**
	 * Last plug type the receiver worked out ("USB", "Charger" or "None"). It appears in the
	 * health text.
	 */
	String batterPlug;
	
	
	/*
	 * Indicator for battery level
	 */
	int batteryLevel,counter=1;
	/**
	 * Set by checkBatteryState, even when that call ends in the plug-in dialog. It makes the next
	 * unplug broadcast call stop().
	 */
	boolean turnOnConnectionCheck = false;
	ProgressBar progressBar;
	
	/**
	 * Created fresh by each start press in fastcharge, so stop() acts on the thread of the latest
	 * start.
	 */
	thread animationThread;
	
	
	
	/*----------Listener for battery changes with health and level--------------*/
	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			// Each extra falls back to 0 when absent. A missing health or plug extra therefore
			// matches none of the health branches and lands in the "None" plug branch.
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			
			batteryLevel = level;
			batteryLevelSet();
			
			// Health codes other than these four leave healthString unchanged. Before the first
			// match it is still null and prints as "null".
			if(health == BatteryManager.BATTERY_HEALTH_GOOD)
				healthString = "Good";
			if(health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
				healthString = "Over heat";
			if(health == BatteryManager.BATTERY_HEALTH_DEAD)
				healthString = "battery dead";
			if(health == BatteryManager.BATTERY_HEALTH_COLD)
				healthString = "battery cold";

			if(plugged == BatteryManager.BATTERY_PLUGGED_USB )
			{
				batterPlug = "USB";
				if(fastModeOn)
				statusText.setText("The Fast Mode ON");
				else
				statusText.setText("CHARGING");
			}

			if(plugged == BatteryManager.BATTERY_PLUGGED_AC )
			{
				batterPlug = "Charger";
				if(fastModeOn)
					statusText.setText("The Fast Mode ON");
					else
				statusText.setText("CHARGING");
			}
			
			
			// Any value other than USB or AC counts as unplugged, including 0 and other plug
			// types, so the receiver's unplug handling runs for all of them.
			if(plugged != BatteryManager.BATTERY_PLUGGED_USB && plugged != BatteryManager.BATTERY_PLUGGED_AC)
			{
				batterPlug = "None";
				if(fastModeOn)
					statusText.setText("The Fast Mode ON");
					else
				statusText.setText("NOT CHARGING!");
				
				// stop() is reached only after checkBatteryState has run, so animationThread is already
				// set. The flag is cleared so a second unplug broadcast does not stop twice.
				if(turnOnConnectionCheck)
				{
					stop();
					statusText.setText("NOT CHARGING!");
				}
				
				turnOnConnectionCheck = false;
				
				onDestroy();
			}
			
			tvChargerLevel.setText(level +"%");
			healthText.setText("Health: " + healthString + "\nCharge: "+level + "%" + "\nPlugged: "+batterPlug +"\n");
			// Temperature arrives in tenths of a degree and is cut by integer division. For
			// example, 305 shows as 30°C.
			detailsText.setText("Temperature: " + temperature/10 + "°C" + "\nTechnology: "+technology + "\nVoltage: "+voltage+" mV");
		}
	};
	
	
	/**
	 * Called on every battery broadcast and after stop(). It puts a still image back in place of
	 * the animation frames.
	 */
	public void batteryLevelSet()
	{
		if (batteryLevel <= 5)
		{
		batteryImage.setBackgroundResource(R.drawable.battery01);
		}
		if (batteryLevel <= 40 && batteryLevel > 5)
		{
		batteryImage.setBackgroundResource(R.drawable.battery01);
		}
		if (batteryLevel <= 90 && batteryLevel > 40)
		{
		batteryImage.setBackgroundResource(R.drawable.battery01);
		}
		if (batteryLevel < 100 && batteryLevel > 90)
		{
		batteryImage.setBackgroundResource(R.drawable.battery01);
		}
		if (batteryLevel == 100)
		{
		batteryImage.setBackgroundResource(R.drawable.battery01);
		}
	}
	
	
	/*
	 * BLUETOOTH CONNECTION
	 */
	BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Both branches call disable(), so the adapter is asked to turn off whatever its current
	 * state.
	 */
	public void btDisable()
	{
		if (bluetooth.isEnabled()) {
	        bluetooth.disable();  
	    } else {
	        bluetooth.disable();
	    }
	}
	
	/**
	 * Like btDisable, both branches call enable(), whatever the current state.
	 */
	public void btEnable()
	{
		if (bluetooth.isEnabled()) {
	        bluetooth.enable();  
	    } else {
	        bluetooth.enable();
	    }
	}
	
	BluetoothAdapter btEnable = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Starts at 1, so the first press of the fast button makes it 2 (even), which means start.
	 * stop() sets it back to 1.
	 */
	int buttonCounter=1;
	
	
	
		public boolean showRatePrompt=true;
		public static String prefname="my_data";
		/**
		 * Read once when the activity is built. turnOnDataConnection uses it to choose between two
		 * reflection paths.
		 */
		int sdkVersion = Build.VERSION.SDK_INT;
		
		
		private Boolean firstTime = null;
		/**
		 * The result is cached in firstTime, so the preference is read at most once per activity.
		 * On the first launch ever it returns true and stores false, and later launches get false.
		 */
		private boolean isFirstTime() {
		    if (firstTime == null) {
		      SharedPreferences mPreferences = getSharedPreferences("first_time", Context.MODE_PRIVATE);
		      firstTime = mPreferences.getBoolean("firstTime", true);
		      if (firstTime) {
		        SharedPreferences.Editor editor = mPreferences.edit();
		        editor.putBoolean("firstTime", false);
		        editor.commit();
		      }
		    }
		    return firstTime;
		}
	
	
	
	String healthString;
	boolean flagX,flagA,flagY,animFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charger);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Runs before the ad listener is set, so the count checked in onAdLoaded already includes
		// this launch.
		increaseNumberOfOpenning();
		
		mInterstitialAd = new InterstitialAd(MainActivity.this); // get String id from R.
			mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
			requestNewInterstitial();
			mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
			}
			public void onAdLoaded() {
			// The ad shows from the fifth launch on, and only on even counts. For example, launch
			// 6 shows it when loaded, and launches 5 and 7 do not.
			if (getNumOfOpenningApp()>=5 && getNumOfOpenningApp()%2==0 && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			}
			
			}
			});
		

		density = getResources().getDisplayMetrics().density;
		
		/*
		 * Get View from Layout
		 */
		batteryImage = (ImageView)findViewById(R.id.img);
		
		batteryImages = new Stack<Integer>();
		
		// Frames go in from battery01 to battery15. The animation's first tick moves to index 1,
		// so battery02 is the first frame it shows.
		batteryImages.add(R.drawable.battery01);
		batteryImages.add(R.drawable.battery02);
		batteryImages.add(R.drawable.battery03);
		batteryImages.add(R.drawable.battery04);
		batteryImages.add(R.drawable.battery05);
		batteryImages.add(R.drawable.battery06);
		batteryImages.add(R.drawable.battery07);
		batteryImages.add(R.drawable.battery08);
		batteryImages.add(R.drawable.battery09);
		batteryImages.add(R.drawable.battery10);
		batteryImages.add(R.drawable.battery11);
		batteryImages.add(R.drawable.battery12);
		batteryImages.add(R.drawable.battery13);
		batteryImages.add(R.drawable.battery14);
		batteryImages.add(R.drawable.battery15);
		
		stackSize = batteryImages.size();		
		
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state right away.
		// That delivery runs on the main thread after onCreate returns, by which time the text
		// views below are assigned.
		registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		
		healthText = (TextView)findViewById(R.id.textView1);
		statusText = (TextView)findViewById(R.id.textView2);
		detailsText = (TextView)findViewById(R.id.textView3);
		tvChargerLevel = (TextView)findViewById(R.id.chargelevel);
		fast = (Button)findViewById(R.id.fast);
		more = (Button)findViewById(R.id.more);
		isFirstTime();
			
		// Starts ChargerService, which reopens this screen when power is connected.
		startService(new Intent(this,  ChargerService.class));
			
		more.setOnClickListener(new Button.OnClickListener() {		 
				@Override
				public void onClick(View v) {
						 
						// The same link is tried twice. A toast appears only when both attempts
						// find no activity to handle it.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("https://play.google.com/store/apps/developer?id=SampleStudio&hl=en")));
						} catch (ActivityNotFoundException e) {
							try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/developer?id=SampleStudio&hl=en")));
							} catch (ActivityNotFoundException e2) {
								Toast.makeText(MainActivity.this, "unable to find market app", Toast.LENGTH_SHORT).show();
							}
						}
											
					
				}
			});
	}
	
	private void requestNewInterstitial() {
	AdRequest adRequest = new AdRequest.Builder()
	.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	.build();
	mInterstitialAd.loadAd(adRequest);
	}
	
	
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Called through showDialog(1) from checkBatteryState. A title is set only for id 1, and
		// the dialog is shown here as well as returned.
		builder = new AlertDialog.Builder(this);
		
		if(id == 1)
		{
			builder.setTitle("Plug In");
		}
	 
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("Please Plug in your Charger First");
		builder.setCancelable(false);
		// The positive button is labelled "Cancel" and only shows a toast. Both buttons close the
		// dialog and leave fast mode off.
		builder.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(MainActivity.this, "You Need to Plugged IN To Start the App", Toast.LENGTH_SHORT).show();
			}
		});
		
		builder.setNegativeButton("OK",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		
		alertDialog = builder.create();
		
		alertDialog.show();
		
		return alertDialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void start()
	{
		// The view field is passed along, but checkBatteryState does not read its parameter.
		checkBatteryState(view);
	}
	
	/**
	 * fastModeOn is cleared first so the receiver shows plain status again. The killed loop stops at
	 * its next tick, then batteryLevelSet replaces the last animation frame.
	 */
	public void stop()
	{
		fastModeOn = false;
		fast.setText("Start");
		buttonCounter = 1;
		animationThread.killThread();
		turnOnAllFunc();
		batteryLevelSet();
	
	}
	
	
	public void turnOnAllFunc()
	{
		// The flags are cleared once used, so each stop turns on only the radios that were on at
		// the last start.
		if(wifiCheck)
			wifiEnable();
		if(btCheck)
			btEnable();
		if(mobDataCheck)
			turnOnDataConnection(true, this);
		wifiCheck = mobDataCheck = btCheck = false;
	}
	
	/**
	 * Sets wifiCheck, mobDataCheck and btCheck for turnOnAllFunc. It must run before btDisable and
	 * turnOnDataConnection(false) in checkBatteryState, or the flags would record radios already
	 * turned off. Any exception ends the checks silently, leaving the later flags false.
	 */
	public void checkNetworkStatus()
	{
		try
		{
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// Wifi state must be read before wifiDisable() turns it off. getNetworkInfo returns null for
			// a radio the device lacks; for wifi the exception then skips the remaining checks.
			if (conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
				 wifiCheck = true;
			
			wifiDisable();
			
			// This sleeps for one second on the calling thread, which is the UI thread when a
			// button press started it.
			Thread.sleep(1000);
			
			if(conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
				mobDataCheck = true;
			
			// Checked after wifi is off but before btDisable, so it records Bluetooth's state from
			// before fast mode.
			if(BluetoothAdapter.getDefaultAdapter().isEnabled())
				btCheck = true;
			
		}catch (Exception e) {
			
		}

	}
	
	
	View view;
	public void checkBatteryState(View view) 
	{
		turnOnConnectionCheck = true;
		// Registering a null receiver only returns the current sticky battery intent; nothing
		// stays registered.
		Intent intent = registerReceiver(null ,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// The status extra falls back to -1, which goes to the default case and shows the plug-in
		// dialog.
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS , -1);

		switch (status) 
		{
		case BatteryManager.BATTERY_STATUS_CHARGING:
		{
			
			statusText.setText("The Fast Mode ON");
			checkNetworkStatus();
			fast.setText("Stop");
			// run() is called directly, so the first frame is set on this thread. Later frames
			// come from postDelayed on batteryImage, which runs them on the main thread.
			animationThread.run();
			fastModeOn = true;
			Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_SHORT).show();
			wifiDisable();
			btDisable();
			killBackgroundApps();
			turnOnDataConnection(false, this);
			
		}
			break;

		case BatteryManager.BATTERY_STATUS_DISCHARGING: 			
			// Undoes the increment from fastcharge, so the next press is a start again. For
			// example, 1 becomes 2 on the press, drops back to 1 here, and becomes 2 on the next
			// press.
			buttonCounter--;
			showDialog(1);
			break;

		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
		 {	
			statusText.setText("The Fast Mode ON");
			checkNetworkStatus();
			fast.setText("Stop");
			animationThread.run();
			fastModeOn = true;
			Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_SHORT).show();
			wifiDisable();
			btDisable();
			killBackgroundApps();
			turnOnDataConnection(false, this);
		 }
			 break;

		case BatteryManager.BATTERY_STATUS_FULL: 
		{	
			statusText.setText("The Fast Mode ON");
			checkNetworkStatus();
			fast.setText("Stop");
			animationThread.run();
			fastModeOn = true;
			Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_SHORT).show();
			wifiDisable();
			btDisable();
			killBackgroundApps();
			turnOnDataConnection(false, this);
		}
			break;

		default: 
			buttonCounter--;
			showDialog(1);
			break;
		}

	}
	
	/**
	 * Toggles fast mode by parity: an even counter after the increment starts, an odd one stops.
	 * Starting from 1, presses go 2 (start), 3 (stop); stop() then resets the counter to 1.
	 */
	public void fastcharge(View view)
	{
		
		buttonCounter = buttonCounter + 1;
		
		if (buttonCounter % 2 == 0)
		{
			
			/*
			 * All Functionalities
			 */
			animationThread = new thread();
			start();
		}
		else
		{
	     /*
	      * all Functionality OFF
	      */

			stop();

		}

	}
	
	/**
	 * Sends a location broadcast with enabled=false. If the allowed-providers setting contains
	 * "gps", it also sends a broadcast to the settings widget provider.
	 */
	public void gpsDisable()
	{
		Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
		intent.putExtra("enabled", false);
		sendBroadcast(intent);
		String provider = Settings.Secure.getString(getContentResolver() ,Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if(provider.contains("gps"))
		{
			final Intent poke= new Intent();
			poke.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			sendBroadcast(poke);
		}
	}
	
	/**
	 * Same as gpsDisable but with enabled=true. The settings-widget broadcast that follows is the
	 * same one gpsDisable sends.
	 */
	public void gpsEnable()
	{
		Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
		intent.putExtra("enabled", true);
		sendBroadcast(intent);
		String provider = Settings.Secure.getString(getContentResolver() ,Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if(provider.contains("gps"))
		{
			final Intent poke= new Intent();
			poke.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			sendBroadcast(poke);
		}
	}
	
	
	/**
	 * Asks the system to kill background processes for every installed app except those flagged as
	 * system apps and this app itself.
	 */
	public void killBackgroundApps()
	{
		List<ApplicationInfo> packages;  
        PackageManager pm;  
        pm = getPackageManager();  
        //get a list of installed apps.  
        packages = pm.getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);  

        for (ApplicationInfo packageInfo : packages) {  
            // System apps are skipped.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)  
                continue;  
            if(packageInfo.packageName.equals(getPackageName()))  
                continue;  
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);  
        }
	}
	
	public void wifiDisable()
	{
		final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
		wifi.setWifiEnabled(false);  
	}
	
	public void wifiEnable()
	{
		final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);  
		wifi.setWifiEnabled(true);
	}
	
	/**
	 * Frame animator. run() advances one frame and re-posts itself every 250 ms while running is
	 * true. killThread only clears the flag, so the frame already posted still runs once and then
	 * stops.
	 */
	public class thread extends Thread {

		int currentIndex = 0;
		boolean running = true;
		int updateInterval = 250;

		public void killThread() {
			running = false;
		}

		public void run() {
			if (running) {
				++currentIndex;
				
				// Wraps after the last frame. With 15 frames, index 14 is followed by index 0.
				if (currentIndex == stackSize) {
					currentIndex = 0;
				}
				batteryImage.setBackgroundResource(batteryImages.get(currentIndex));
				
				batteryImage.postDelayed(this, updateInterval);
			}
		}
	}
	
	
	
	
	/**
	 * Switches mobile data by reflection. On FROYO it calls the telephony stub's enable or disable
	 * method; on other versions it calls setMobileDataEnabled on the connectivity manager's
	 * mService field. It returns true only if the whole reflection chain finishes, and any
	 * exception leaves it false.
	 */
	@SuppressWarnings("null")
	boolean turnOnDataConnection(boolean enabled, Context context) {

		boolean result = false;

		try {

			if (sdkVersion == Build.VERSION_CODES.FROYO) {

				TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

				Class<?> c = Class
						.forName(telephonyService.getClass().getName());

				Method getITelephony = c.getDeclaredMethod("getITelephony");
				getITelephony.setAccessible(true);

				Object telephonyStub = getITelephony.invoke(telephonyService);

				c = Class.forName(telephonyStub.getClass().getName());

				Method connectDataConnection;

				if (enabled) {

					connectDataConnection = c
							.getDeclaredMethod("enableDataConnectivity");

					connectDataConnection.setAccessible(true);

					connectDataConnection.invoke(telephonyStub);
				} else {

					connectDataConnection = c
							.getDeclaredMethod("disableDataConnectivity");

					connectDataConnection.setAccessible(true);

					connectDataConnection.invoke(telephonyStub);
				}

				result = true;
			} else {

				final ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				Class conmanClass = Class.forName(conman.getClass().getName());

				Field iConnectivityManagerField = conmanClass
						.getDeclaredField("mService");

				iConnectivityManagerField.setAccessible(true);

				Object iConnectivityManager = iConnectivityManagerField
						.get(conman);

				Class iConnectivityManagerClass = Class
						.forName(iConnectivityManager.getClass().getName());

				Method setMobileDataEnabledMethod = iConnectivityManagerClass
						.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

				setMobileDataEnabledMethod.setAccessible(true);

				setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

				result = true;

			}

		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Tries the market scheme first, then the web details link. A toast appears only when both
	 * fail.
	 */
	public void launchMarket(Context context, String appPackageName) {
			  try {
			    context.startActivity(new Intent(Intent.ACTION_VIEW,
			            Uri.parse("market://details?id=" + appPackageName)));
			  } catch (ActivityNotFoundException anfe) {
			    try {
			        context.startActivity(new Intent(Intent.ACTION_VIEW,
			                Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			    } catch (Exception e) {
			      Toast.makeText(this,"unable to find market app", Toast.LENGTH_SHORT).show();
			    }
			  }
			}
		 
			public void launchMarket(Context context) {
				launchMarket(context, context.getPackageName());
			}
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				
				boolean ans = true;
				
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
					// An exception while reading the preference falls back to showing the prompt.
					showRatePrompt = isRatePromptEnabled();
					}
					catch (Exception e) {
					showRatePrompt = true;
					}
					// The prompt stays enabled until the user picks the "yes" button, which opens
					// this app's listing and turns the prompt off for good. Either button closes
					// the activity.
					if (showRatePrompt) {
						AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
						alert.setMessage(getResources().getString(R.string.ad_exit_rate_msg));
						alert.setPositiveButton(getResources().getString(R.string.ad_exit_rate_yes),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							int whichButton) {
							launchMarket(MainActivity.this);
							disableRatePrompt();
							finish();
							
							}
							});
							alert.setNegativeButton(getResources().getString(R.string.ad_exit_rate_cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							int whichButton) {
								finish();
							
							}
						});
							alert.setCancelable(true);
							alert.show();
						
						}
						
					else {
						
						finish();
						}
						}
						else
						{
						// Back is always consumed (true); other keys keep the default handling.
						ans = super.onKeyDown(keyCode, event);
						}
						return ans;
						
						
						}
			/**
			 * Read-then-write of the launch count, used by the interstitial check in onCreate. The
			 * first launch stores 1, since the count starts at 0 when absent.
			 */
			public void increaseNumberOfOpenning() {

  			    SharedPreferences shared = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
                SharedPreferences.Editor editor = shared.edit();
                editor.putInt("numOfOpenning", getNumOfOpenningApp() + 1);
                editor.commit();
 			    }
 			    
 			    public int getNumOfOpenningApp() {
 				SharedPreferences shared = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE);
 			    return shared.getInt("numOfOpenning", 0);
 			    }

 			   /**
 			    * Stores false under "check_first1" in "my_data"; isRatePromptEnabled reads the
 			    * same key, so the exit prompt no longer appears after this.
 			    */
 			   public void disableRatePrompt() {
 				   
					SharedPreferences pre=getSharedPreferences(prefname, MODE_PRIVATE);
					SharedPreferences.Editor editor=pre.edit();
					editor.putBoolean("check_first1", false);
					editor.commit();
					 
					}
					public boolean isRatePromptEnabled(){
					SharedPreferences pre=getSharedPreferences(prefname, MODE_PRIVATE);
					return pre.getBoolean("check_first1", true);
					}
}
