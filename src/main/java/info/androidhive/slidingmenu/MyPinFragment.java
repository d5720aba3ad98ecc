/*
 * Shows the stored account details from the default shared preferences: phone number, password,
 * and whether location sharing is on. It also turns the host action bar into a back button
 * labelled "Account Details". Both the update button and the OK button of showAlert's dialog
 * replace the content frame with UpdateHomeFragment. Analytics is set up in onCreateView, so
 * onResume can log the screen afterwards.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lostphone.tracker.R;

import update.UpdateHomeFragment;

public class MyPinFragment extends Fragment{

	FragmentActivity activity;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	@Override
    public void onAttach(Context context) {

        super.onAttach(context);

        activity = (FragmentActivity) context;
      
    }
	/**
	 * Depends on mFirebaseAnalytics being set in onCreateView, which always runs before onResume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		mFirebaseAnalytics.setCurrentScreen(activity, "Track app: MyPinFragment", null);
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View  v= inflater.inflate(R.layout.my_pin_fragment, container, false);
		TextView txtNumber=v.findViewById(R.id.txtNumber);
		TextView txtPin=v.findViewById(R.id.txtPassword);
		TextView txtUpdates=v.findViewById(R.id.txtUpdates);
		final SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(activity);
		// If the preference is missing, the text shows "error".
		txtNumber.setText(settings.getString("Phone", "error"));
		txtPin.setText(settings.getString("Pin", "error"));
		String shareLoc=settings.getString("shareLoc", "no");
		// Only the exact value "yes" shows Active. A missing key defaults to "no" and shows
		// Disabled.
		if(shareLoc.equals("yes"))
			txtUpdates.setText("Active");
		else
			txtUpdates.setText("Disabled");
		
		
		backButton();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		
		View update_btn = v.findViewById(R.id.button);
		
		update_btn.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View view) {
				Fragment fragment = new UpdateHomeFragment();
				// The replace is not added to the back stack. commitAllowingStateLoss lets it run
				// even after the activity has saved its state, though the change can then be lost
				// on restore.
				getFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_container, fragment)
				.commitAllowingStateLoss();
			}
		});
		
		return v;
	}
	
	/**
	 * Uses getActivity() rather than the activity field. Back pops the stack only when it has
	 * entries, so an empty stack leaves the click doing nothing.
	 */
	void backButton(){
		ImageButton button=getActivity().findViewById(R.id.action_bar_back);
	 	TextView txt=getActivity().findViewById(R.id.titletext);
		txt.setVisibility(View.GONE);
		txt=getActivity().findViewById(R.id.backtext);
		txt.setVisibility(View.VISIBLE);
		txt.setText("Account Details");
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0){
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
	}
	
	
	/**
	 * Shows "Your Password is: " followed by the stored Pin, or by an empty string if none is
	 * stored. The dialog cannot be cancelled, so OK is the only way out, and it opens
	 * UpdateHomeFragment.
	 */
	private void showAlert(){
		PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "");
		String details="Your Password is: ";
		String pin=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Pin", "");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(details+pin)
		       .setTitle("Password")
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		           	
					Fragment fragment = new UpdateHomeFragment();
					
					getFragmentManager()
					.beginTransaction()
					.replace(R.id.frame_container, fragment)
					.commitAllowingStateLoss();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
}
