/*
 * Shows the inbox for the user. On each resume it reads the rows of a local SQLite table and
 * builds an id filter from their first column. It posts that filter to the server through
 * PHPDataPost, and the reply comes back in processJsonResponseFinish. That callback parses four
 * parallel JSON arrays, and addList copies them into the lists handed to the InboxList adapter,
 * together with the dTime and color values read from the table. When the static contact flag is 1,
 * addList opens Conversation for the first result and clears the flag.
 */
package info.androidhive.slidingmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.draverix.Conversation;
import com.draverix.InboxList;
import com.lostphone.tracker.R;
import com.obronix.IPHPResponse;
import com.obronix.PHPDataPost;

import java.util.ArrayList;
import java.util.HashMap;

import main.Url;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxOutbox extends Fragment implements IPHPResponse{

	/**
	 * Read and reset by this fragment. When it is 1, getConversation starts the filter at the
	 * first table row, and addList opens Conversation for the first result and sets the flag back
	 * to 0.
	 */
	public static int contact=0;
	FragmentActivity activity;
	
	/**
	 * Arrays from the latest parsed reply. The same index in each array describes the same entry.
	 */
	JSONArray userNameArray,isOnlineArray,gcmIDArray,idArray,nameArray,imgArray,isPremiumArray;
	
	ArrayList<String> userName=new ArrayList<String>();
	ArrayList<String> name=new ArrayList<String>();
	ArrayList<String> isOnline=new ArrayList<String>();
	ArrayList<String> img=new ArrayList<String>();
	ArrayList<String> gcmID=new ArrayList<String>();
	ArrayList<String> isPremium=new ArrayList<String>();
	ArrayList<String> dTime=new ArrayList<String>();
	ArrayList<String> color=new ArrayList<String>();
	ArrayList<String> id=new ArrayList<String>();
		
	ListView list;
	

	private SQLiteDatabase inboxDB;
	// Times the inbox was asked for again after an "IOError" reply; each onResume starts again at 0.
	int ioRetries;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	
	/**
	 * Stores "no" under newMSG in the default preferences. commit writes it synchronously before
	 * onCreateView returns the view.
	 */
	void clearInboxStart(){
		SharedPreferences.Editor pref=PreferenceManager.getDefaultSharedPreferences(activity).edit();
		pref.putString("newMSG", "no");		
		pref.commit();
	}
	/**
	 * Every other method uses this field for views, preferences, the database and toasts, so they
	 * all need the fragment to be attached.
	 */
	@Override
    public void onAttach(Context context) {

        super.onAttach(context);

        activity = (FragmentActivity) context;
      
    }
	
	/**
	 * Changes the host activity's action bar rather than this fragment's layout. It hides the
	 * title, shows "Inbox", and makes back pop the fragment back stack only when the stack has
	 * entries. Exceptions thrown by the pop are ignored.
	 */
	void backButton(){
		ImageButton button=activity.findViewById(R.id.action_bar_back);
	 	TextView txt=activity.findViewById(R.id.titletext);
		txt.setVisibility(View.GONE);
		txt=activity.findViewById(R.id.backtext);
		txt.setVisibility(View.VISIBLE);
		txt.setText("Inbox");
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(activity.getSupportFragmentManager().getBackStackEntryCount()>0){
					try{
					activity.getSupportFragmentManager().popBackStack();
					}catch(Exception e){}
				}
				
			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		backButton();
		// Analytics must be set here, because onResume runs after onCreateView and logs the screen
		// through it.
		View  v= inflater.inflate(R.layout.fragment_inbox_outbox, container, false);
		list=v.findViewById(R.id.listView);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		clearInboxStart();
		return v;
	}
	
	void getConversation(){
		// Filled again from the table on each call, so a retry does not add the rows twice.
		dTime.clear();
		color.clear();
		try{
			// The CREATE statement throws once the table exists. The exception is swallowed, so
			// later calls simply reuse the opened database.
			inboxDB=activity.openOrCreateDatabase("\\database\\InboxDB.db",SQLiteDatabase.CREATE_IF_NECESSARY, null);
			inboxDB.execSQL("Create Table My_Inbox(userName text,dTime text,color text)");
		}catch(Exception e){}
		
		
		Cursor rs=inboxDB.rawQuery("SELECT * FROM My_Inbox", null);
		String files="";
		// Trace with rows A, B, C. When contact is 0 the cursor moves past A, files becomes
		// "id='B' or id='C'", and dTime and color get the values of B and C only. When contact is
		// 1, A is included. With a single row and contact 0, files stays "" and the empty toast
		// shows.
		if(rs.moveToFirst()&&rs.getCount()>0){
			files=rs.getString(0);
			if(contact==1)
				files="id='"+rs.getString(0)+"'";
			else{
				if(rs.moveToNext())
					files="id='"+rs.getString(0)+"'";
				else
					files="";
			}
			
			// Each pass stores the current row's time and color, then advances. The id of the next
			// row is added only if one exists, which keeps a trailing " or " out of the filter.
			while(!rs.isAfterLast()){	
				dTime.add(rs.getString(1));
				color.add(rs.getString(2));
				rs.moveToNext();
				if (!rs.isAfterLast())
					files=files+" or id='"+rs.getString(0)+"'";
			}
		}
		rs.close();
		inboxDB.close();
		
		// An empty filter sends no request, so processJsonResponseFinish is not called.
		if(!files.equals("")){
			callserver(files);
		}
		else{
			SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(activity);
			settings.getString("Language", "english");
			Toast.makeText(activity, "Inbox is empty!", Toast.LENGTH_LONG).show();
		}
		
		
		
	}
	/**
	 * Sends the filter under the key "userName" to Url.get_inbox and hands over the dialog. The
	 * reply is delivered to processJsonResponseFinish through IPHPResponse.
	 */
	void callserver(String files){
		HashMap <String,String> keyValue=new HashMap<String, String>();
		keyValue.put("userName",files);
		ProgressDialog dialog=new ProgressDialog(activity);
		dialog.setMessage("Please wait....");
		PHPDataPost phpDataPost=new PHPDataPost();
		phpDataPost.phpCall(keyValue, Url.get_inbox, this, dialog);
	}
	@Override
	public void processJsonResponseFinish(String output) {
		
		// "IOError" reads the inbox and asks again at most three times; after that it counts as no reply.
		if("IOError".equals(output) && ++ioRetries>3)
			output=null;
		// Worked trace: the first three "IOError" replies push ioRetries to 1, 2 and 3, and each
		// triggers a retry. The fourth makes it 4, which is greater than 3, so the reply becomes
		// null and the network error toast shows.
		if(output!=null){
			if(output.equals("IOError"))
				getConversation();
			else{
				try {
					// All four keys must be present. A missing key or malformed JSON throws before
					// addList runs, and the user sees the error toast instead.
					JSONObject jObject=new JSONObject(output);
					userNameArray=jObject.getJSONArray("userName");
					isOnlineArray=jObject.getJSONArray("isOnline");
					gcmIDArray=jObject.getJSONArray("gcmID");
					idArray=jObject.getJSONArray("id");
					addList();
				} catch (JSONException e) {
					Toast.makeText(activity, "Network Error! please contact us", Toast.LENGTH_LONG).show();
				}
				
				// Runs after every reply that is not "IOError", including one whose parsing
				// failed.
				NotificationPermission.INSTANCE.checkPermission("Get notified!","To Stay connected with your devices Allow Notifications",activity);
			}
		}
		else
			Toast.makeText(activity, "Network Error! please contact us", Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Reads index i from all four arrays, using userNameArray's length as the bound. A
	 * JSONException at one index shows a toast, and the loop goes on to the next index.
	 */
	void addList(){
		if(userNameArray!=null){
			for(int i=0;i<userNameArray.length();i++){
				try {
					userName.add(userNameArray.get(i).toString());
					isOnline.add(isOnlineArray.get(i).toString());
					gcmID.add(gcmIDArray.get(i).toString());								
					id.add(idArray.get(i).toString());
			
				} catch (JSONException e) {
					Toast.makeText(activity, e.toString()+"\nline:74,inbox outbox", Toast.LENGTH_LONG).show();
				}
				
				// Only the first entry is added before the break. The back stack is popped, and
				// the entry's fields are copied into Conversation's static fields before that
				// activity starts.
				if(contact==1){
					// Navigate to Conversation
					if(activity.getSupportFragmentManager().getBackStackEntryCount()>0)
						activity.getSupportFragmentManager().popBackStack();
					Intent intent;
					
					try {
						Conversation.gcmID=gcmIDArray.get(i).toString();
						Conversation.name="Phone: "+userNameArray.get(i).toString();
						Conversation.userName=userNameArray.get(i).toString();	
						Conversation.id=idArray.get(i).toString();
						// Only the exact string "yes" counts as online. Any other value becomes
						// "offline".
						if(isOnlineArray.get(i).toString().equals("yes"))
							Conversation.status="online";
						else
							Conversation.status="offline";
						Conversation.imgUrl="no";
						intent=new Intent(activity, Conversation.class);
						activity.startActivity(intent);
					} catch (JSONException e) {
						Toast.makeText(activity, e.toString()+"\nline:74,inbox outbox", Toast.LENGTH_LONG).show();
					}
					contact=0;
				break;}
			}
			// The adapter also receives dTime and color, which hold one value per table row used
			// in the filter.
			if(userName.size()==0){
				SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(activity);
				settings.getString("Language", "english");
				Toast.makeText(activity, "No activities Yet!", Toast.LENGTH_LONG).show();
			}
			else{
				
				InboxList listAdapter = new InboxList(activity,userName,name,img,isOnline,gcmID,isPremium,dTime,color,id);
				list.setAdapter(listAdapter);			
			}
		}
		else{
			SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(activity);
			settings.getString("Language", "english");
			Toast.makeText(activity, "No activities Yet!", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		userName.clear();
		name.clear();
		isOnline.clear();
		img.clear();
		gcmID.clear();
		isPremium.clear();
		dTime.clear();
		color.clear();
		id.clear();
		ioRetries=0;
		getConversation();
		mFirebaseAnalytics.setCurrentScreen(activity, "InboxOutbox", null);
		
		
	}
	@Override
	public void onPause() {
		super.onPause();
		
		
	}
}
