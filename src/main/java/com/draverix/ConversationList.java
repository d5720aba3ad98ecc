/*
 * Array adapter that turns the four parallel row lists from Conversation into chat bubbles. The
 * row count comes from msg, and each of the other lists is read at the same position, so they must
 * be at least as long. Every call inflates a new row instead of reusing the recycled view.
 */
package com.draverix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lostphone.tracker.R;

import java.util.ArrayList;

public class ConversationList extends ArrayAdapter<String> {

	private final Activity context;
	private final ArrayList<String> leftImg, msg, isLeft, rightImg;

	public ConversationList(Activity context, ArrayList<String> leftImg, ArrayList<String> rightImg, ArrayList<String> msg,
			ArrayList<String> isLeft) {
		super(context, R.layout.conversation_list, msg);
		this.context = context;

		this.leftImg = leftImg;
		this.rightImg = rightImg;
		this.msg = msg;
		this.isLeft = isLeft;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.conversation_list, null, true);

		TextView txtName = rowView.findViewById(R.id.txtMsg);
		txtName.setText(msg.get(position));

		ImageView imgLeft = rowView.findViewById(R.id.imgLeft);
		ImageView imgRight = rowView.findViewById(R.id.imgRight);

		// A "yes" row zeroes the right image's width so only the left picture shows; any other
		// value zeroes the left image and gives the text the right-side bubble background.
		if (isLeft.get(position).equals("yes")) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgRight.getLayoutParams();

			params.width = 0;
			imgRight.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgLeft.getLayoutParams();

			params.width = 0;
			imgLeft.setLayoutParams(params);

			txtName.setBackgroundResource(R.drawable.conversation_text_right);
		}

		return rowView;

	}
}
