package com.selnonex.megabatterychargerfast;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

public class ChargerService extends Service
{
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	BatteryManager batteryManager;
	

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means this service can only be started, never bound.
		return null;
	}
	
    @Override
    public void onCreate() 
    {
        super.onCreate();
        // Stays registered for the life of the service and only sees power-connected broadcasts.
        // onDestroy unregisters it.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    
    /*
     * Opens the main screen whenever a charger is connected
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() 
    {

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			 Intent i = new Intent(getBaseContext(),MainActivity.class);
			  // A start from a non-activity context needs a new task, or startActivity throws.
			  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  getApplication().startActivity(i);
		}
    	
    };
    
}
