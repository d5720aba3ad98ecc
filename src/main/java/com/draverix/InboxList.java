/*
 * Array adapter for the inbox, built over parallel lists indexed by row; userName sets the row
 * count. Each row shows the name, a time, an online dot and a direction icon. Tapping the edit
 * icon fills Conversation's static fields and starts that screen. The profile button hands the
 * phone to TrackDeviceFragment and swaps it into the activity's frame container.
 */
package com.draverix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lostphone.tracker.R;

import info.androidhive.slidingmenu.TrackDeviceFragment;

import java.util.ArrayList;

public class InboxList extends ArrayAdapter<String> {

	private final FragmentActivity context;
	private final ArrayList<String> userName, name, img, color, gcmID, isOnline, isPremium, dTime, id;

	public InboxList(FragmentActivity context, ArrayList<String> userName, ArrayList<String> name, ArrayList<String> img,
					 ArrayList<String> isOnline, ArrayList<String> gcmID, ArrayList<String> isPremium, ArrayList<String> dTime, ArrayList<String> color, ArrayList<String> id) {
		super(context, R.layout.inbox_list, userName);
		this.context = context;
		this.userName = userName;
		this.name = name;
		this.img = img;
		this.isOnline = isOnline;
		this.gcmID = gcmID;
		this.isPremium = isPremium;
		this.dTime = dTime;
		this.color = color;
		this.id = id;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String language = pref.getString("Language", "english");
		String isTrial = pref.getString("isTrial", "");
		String gender = pref.getString("gender", "");

		View rowView = inflater.inflate(R.layout.inbox_list, null, true);

		TextView txtName = rowView.findViewById(R.id.dName);

		TextView txtDTime = rowView.findViewById(R.id.txtDTime);
		// dTime may be shorter than userName; a missing entry leaves the layout's default time
		// text.
		try {
			txtDTime.setText(dTime.get(position));
		}catch (IndexOutOfBoundsException e){

		}

		ImageView imgView = rowView.findViewById(R.id.img);
		ImageView imgStatus = rowView.findViewById(R.id.imgStatus);
		if (isOnline.get(position).equals("yes")) {
			imgStatus.setImageResource(R.drawable.greendot);
		} else {
			imgStatus.setImageResource(R.drawable.reddot);
		}


		ImageView imgEdit = rowView.findViewById(R.id.imgEdit);
		ImageView imgType = rowView.findViewById(R.id.imgType);

		try {
			// "0" shows the out icon; any other value, or no entry at all, shows the in icon.
			if (color.get(position).equals("0")) {
				imgType.setImageResource(R.drawable.out);
			} else {
				imgType.setImageResource(R.drawable.in);
			}
		}catch (IndexOutOfBoundsException e){
			imgType.setImageResource(R.drawable.in);
		}



		imgEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Vibrate for 100 milliseconds
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);

				try {
					// An empty gcmID list gives "", so Conversation still opens with no push
					// target.
					if(gcmID.size() > 0) {
						Conversation.gcmID = gcmID.get(position);
					}else{
						Conversation.gcmID = "";
					}
					// All of these are set before startActivity because Conversation reads them in
					// onCreate.
					Conversation.name = "Phone: " + userName.get(position);
					Conversation.userName = userName.get(position);
					Conversation.id = id.get(position);

					if (isOnline.get(position).equals("yes")) {
						Conversation.status = "online";
					} else {
						Conversation.status = "offline";
					}

					// "no" makes Conversation.loadImg skip the network and keep the layout's
					// picture.
					Conversation.imgUrl = "no";

					Intent intent = new Intent(context, Conversation.class);
					context.startActivity(intent);

				}catch (Exception e){

				}
			}
		});

		txtName.setText(userName.get(position));
		imgView.setImageResource(R.drawable.baseline_phone_android_24);

		Button btnViewProfile = rowView.findViewById(R.id.btnViewProfile);
		btnViewProfile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The static phone is set before the fragment is created so it is in place when
				// the fragment shows.
				TrackDeviceFragment.phone = userName.get(position);

				TrackDeviceFragment fragment = new TrackDeviceFragment();

				context.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
			}
		});

		// The support row has its label cleared and its profile button made fully transparent.
		if(txtName.getText().toString().equals("Online Support")) {
			TextView textView9 = rowView.findViewById(R.id.textView9);
			textView9.setText("");
			btnViewProfile.setAlpha(0);
		}

		return rowView;

	}
}
