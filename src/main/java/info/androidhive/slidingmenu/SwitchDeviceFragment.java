/*
 * Lists the devices saved in table Phone of MLT1.db, the same table AddPhone writes. onAttach
 * keeps the host activity. onCreateView then turns the custom action bar into a back bar, and
 * getDevices reads every row into two parallel lists that it hands to DevicesList.
 */
package info.androidhive.slidingmenu;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lostphone.tracker.R;

import java.util.ArrayList;

/**
 * The saved devices: every row of table Phone, shown through DevicesList.
 */
public class SwitchDeviceFragment extends Fragment {

	/**
	 * Static so DevicesList can refresh it after a delete.
	 */
	public static ListView list;
	FragmentActivity activity;
	private SQLiteDatabase phoneDB;
	ArrayList<String> devicePhone = new ArrayList<String>();
	ArrayList<String> deviceGCM = new ArrayList<String>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (FragmentActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This relies on activity having been set in onAttach, which runs first. The host's layout
		// must hold the action bar views, or findViewById returns null.
		backButton();
		View v = inflater.inflate(R.layout.fragment_switch_device, container, false);
		list = v.findViewById(R.id.list);
		getDevices();
		return v;
	}

	void backButton() {
		ImageButton button = activity.findViewById(R.id.action_bar_back);
		TextView txt = activity.findViewById(R.id.titletext);
		txt.setVisibility(View.GONE);
		txt = activity.findViewById(R.id.backtext);
		txt.setVisibility(View.VISIBLE);
		txt.setText("Saved Devices");
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops only when an entry exists, such as the "home" entry AddPhone adds. With an
				// empty stack the press does nothing.
				if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
					activity.getSupportFragmentManager().popBackStack();
				}
			}
		});
	}

	void getDevices() {
		// The lists are cleared first, so a repeated call does not duplicate rows. They stay
		// index-aligned: entry i of devicePhone pairs with entry i of deviceGCM.
		devicePhone.clear();
		deviceGCM.clear();
		try {
			phoneDB = activity.openOrCreateDatabase("\\database\\MLT1.db", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
			// Throws once the table exists, as in AddPhone.
			phoneDB.execSQL("Create Table Phone(number text PRIMARY KEY,pin text,gcmID text)");
		} catch (Exception e) {
		}

		// No ORDER BY is given, so rows come in whatever order SQLite returns.
		Cursor c = phoneDB.rawQuery("SELECT number, gcmID FROM Phone", null);
		while (c.moveToNext()) {
			devicePhone.add(c.getString(0));
			deviceGCM.add(c.getString(1));
		}
		c.close();
		phoneDB.close();

		list.setAdapter(new DevicesList(activity, devicePhone, deviceGCM));
		// With no devices the list is hidden, as DevicesList does after the last delete.
		if (devicePhone.size() == 0) {
			list.setVisibility(View.GONE);
		}
	}
}
