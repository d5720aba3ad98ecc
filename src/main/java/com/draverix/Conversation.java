/*
 * Shows one chat thread. The partner's details come from static fields that are set before the
 * screen is launched. Saved messages load from a SQLite table kept for each conversation, and a
 * new row is appended whenever a message is sent or arrives by broadcast. Rows live in four
 * parallel lists, and ConversationList is rebuilt from them after each change. Sending pushes the
 * text through SendPush, stores it with SQLConversation and then clears the input. Incoming
 * messages arrive through a receiver that is registered in onCreate and removed in onDestroy.
 */
package com.draverix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lostphone.tracker.R;
import com.lostphone.tracker.SendPush;
import com.lostphone.tracker.WakeLocker;
import com.galdeno.AddInbox;
import com.galdeno.SQLConversation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import main.VolleySingleton;

public class Conversation extends Activity {

	SQLConversation addCon;

	ImageView topImg, back, send;
	/**
	 * Static so another screen (InboxList) can fill them before starting this activity; onCreate
	 * reads them once, so they must be set before the launch.
	 */
	public static String imgUrl = "", name, status, id, userName, gcmID;
	/**
	 * Run on every open of the conversation database, before the table is created or queried.
	 */
	String ENCODING_SETTING = "PRAGMA encoding ='windows-1256'";
	private SQLiteDatabase conversationDB;
	TextView txtName, txtStatus;
	ListView list;
	
	/**
	 * The four lists stay the same length, and index i across them is one chat row; received rows
	 * fill leftImg, sent rows fill rightImg, with "" in the other slot.
	 */
	ArrayList<String> leftImg = new ArrayList<>();
	ArrayList<String> rightImg = new ArrayList<>();
	ArrayList<String> msg = new ArrayList<>();
	ArrayList<String> isLeft = new ArrayList<>();

	EditText edtMsg;
	Button btnrate;
	
	private FirebaseAnalytics mFirebaseAnalytics;
	// Handle push messages
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String newMessage = intent.getExtras().getString("message");
			String senderName = intent.getExtras().getString("userName");

			// Only messages whose sender matches the open conversation's userName are shown;
			// broadcasts for other chats are ignored here.
			if (senderName.equals(userName)) {
				// Waking up mobile if it is sleeping
				WakeLocker.acquire(getApplicationContext());

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
				String picUrl = pref.getString("PicUrl", ""); 
				
				// A received row: partner picture on the left, isLeft "yes", empty right picture,
				// so ConversationList hides the right image.
				leftImg.add(imgUrl);
				msg.add(newMessage);
				isLeft.add("yes");
				rightImg.add("");

				// A fresh adapter over the same lists redraws every row, and setSelection with the
				// row count scrolls toward the newest message.
				ConversationList adapter = new ConversationList(Conversation.this, leftImg, rightImg, msg, isLeft);
				list.setAdapter(adapter);
				list.setSelection(msg.size());

				WakeLocker.release();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String language = pref.getString("Language", "english"); 

		setContentView(R.layout.activity_conversation);
		
		// Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		addCon = new SQLConversation(this);

		topImg = findViewById(R.id.imgLeft);
		// imgUrl "no" or "" leaves the layout's own picture (see loadImg).
		loadImg(topImg, imgUrl);

		back = findViewById(R.id.imgBack);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		txtName = findViewById(R.id.t);
		txtName.setText(userName);
		txtStatus = findViewById(R.id.txtStatus);
		txtStatus.setText(status);

		list = findViewById(R.id.listView2);
		edtMsg = findViewById(R.id.edtMsg);

		// The rate button only appears in the support chat, matched by its exact display name.
		if(txtName.getText().equals("Online Support")){
			btnrate = findViewById(R.id.rate);
			btnrate.setVisibility(View.VISIBLE);
			btnrate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

						Uri uri = Uri.parse("market://details?id=com.lostphone.tracker");
						Intent goToStore = new Intent(Intent.ACTION_VIEW, uri);
						try {

							SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = pref.edit();
							// The flag is committed before startActivity, so it is stored even
							// when no store app handles the link and the toast is shown instead.
							editor.putString("Rating", "yes");
							editor.commit();
							startActivity(goToStore);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), "You don't have Google Play installed", Toast.LENGTH_LONG)
									.show();
						}
				}
			});
		}


		send = findViewById(R.id.btnSend);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty input sends and stores nothing.
				if (!edtMsg.getText().toString().equals("")) {
					try {
						// A NullPointerException from adding the inbox entry is swallowed so the
						// push and local echo still happen.
						AddInbox addIn = new AddInbox(Conversation.this);
						addIn.addUser(id, "0");
					} catch (NullPointerException e) {

					}
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					String myID = pref.getString("gcmID", ""); 
					String phone = pref.getString("Phone", "00");
					// Get Share preferences
	    			String curName  = pref.getString("name", "null");
					String curPic  = pref.getString("PicUrl", "no");

					// Sends the text to the partner's gcmID along with this device's phone, name,
					// picture and own gcmID, read from preferences just above.
					SendPush push = new SendPush(Conversation.this);
					push.sendPush(gcmID, edtMsg.getText().toString(), phone, "MSG", curPic, curName, myID);

					// A sent row mirrors a received one: left picture empty, isLeft "no", own
					// picture on the right.
					leftImg.add("");
					msg.add(edtMsg.getText().toString());
					isLeft.add("no");
					rightImg.add(curPic);

					ConversationList adapter = new ConversationList(Conversation.this, leftImg, rightImg, msg, isLeft);
					list.setAdapter(adapter);
					list.setSelection(msg.size());

					// The text is saved as "no" so it reloads on the right side. This and the
					// analytics below must run before the input box is cleared.
					addCon.addConversation(edtMsg.getText().toString(),curPic , "no", id);

					// Records the text as a user property, under a different property name
					// depending on whether the partner is the support chat.
					try {
						if (!userName.equals("Online Support")){
							mFirebaseAnalytics.setUserProperty("Message Sent To Admin", ""+edtMsg.getText());
						}else {
							mFirebaseAnalytics.setUserProperty("Message Sent", ""+edtMsg.getText());
						}

					}catch(NullPointerException e){

					}
					edtMsg.setText("");
				}
			}
		});

		// ///////////////////////////////////FOR CHAT START/////////////////////
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, the not-exported flag keeps other apps' broadcasts from reaching
			// this receiver; it must be registered before history loads so no message is missed.
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.pushnotifications.DISPLAY_MESSAGE"), Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(mHandleMessageReceiver, new IntentFilter("com.pushnotifications.DISPLAY_MESSAGE"));	
		}

		// Runs last, after list has been found, because it sets the adapter on it.
		getConversation(id);
	}

	void loadImg(final ImageView img, String url) {
		// "no" or an empty url means there is no picture, so the layout's image stays.
		if (TextUtils.isEmpty(url) || url.equals("no")) {
			return;
		}
		// Max width and height of 0 make Volley decode at full size, then crop to fill the view; a
		// failed request has no error listener, so the view keeps its current image.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				img.setImageBitmap(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, null);
		VolleySingleton volleySingleton = VolleySingleton.Companion.getInstance();
		// Without a singleton the request is never queued and no picture loads.
		if (volleySingleton != null) {
			volleySingleton.addToRequestQueue(request);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; true is returned for every item, so no item is passed on.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

	void getConversation(String id) {
		leftImg.clear();
		rightImg.clear();
		msg.clear();
		isLeft.clear();

		try {

			// Every conversation shares this one database file; each gets its own table.
			conversationDB = openOrCreateDatabase("\\database\\ConversationDB.db",
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY, null);
			conversationDB.execSQL(ENCODING_SETTING);

			// The table name is "Table" plus the conversation id, e.g. id 42 gives Table42; the
			// column order msg, imgUrl, isLeft is what the reads below rely on as indexes 0, 1 and
			// 2.
			String CreateTable = "Create Table Table" + id + "(msg text,imgUrl text,isLeft text)";

			// Creating a table that already exists throws; the catch ignores it, so existing
			// history is kept and the query below still runs.
			conversationDB.execSQL(CreateTable);

		} catch (Exception e) {

		}

		Cursor cursor = null;
		try {
			// On an SQLException the cursor stays null and no rows are shown.
			cursor = conversationDB.rawQuery("SELECT * FROM Table" + id, null);

		} catch (SQLException sqle) {

			String err;
			err = sqle.getMessage().toString();

		}

		if (cursor != null) {

			if (cursor.moveToFirst()) {
				if (cursor.getCount() > 0) {

					while (!cursor.isAfterLast()) {
						// SMS Text
						String msgList = null;
						try {
							// Stored text is URL-decoded as UTF-8 before display, e.g.
							// "hi%20there" becomes "hi there".
							msgList = URLDecoder.decode(cursor.getString(0), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						msg.add(msgList);
						// Is Left Image
						if (cursor.getString(2).equals("yes")) {
							leftImg.add(cursor.getString(1));
							isLeft.add("yes");
							rightImg.add("");
						} else {
							leftImg.add("");
							isLeft.add("no");
							rightImg.add(cursor.getString(1));
						}

						cursor.moveToNext();
					}

					ConversationList adapter = new ConversationList(Conversation.this, leftImg, rightImg, msg, isLeft);
					list.setAdapter(adapter);
					list.setSelection(cursor.getCount());
				}
			}
			cursor.close();
		}
		// Closed after every load; each call reopens it.
		conversationDB.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mFirebaseAnalytics.setCurrentScreen(this, "Conversation", null);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mHandleMessageReceiver);
		super.onDestroy();
	}
}
