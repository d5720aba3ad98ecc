/*
 * Tutorial page two: picks the Indonesian or French layout from the Language preference, and the
 * default layout for any other value or when none is stored. Inflating with attach set to false
 * leaves it to the pager's fragment host to add the view.
 */
package main;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lostphone.tracker.R;

public class T2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String language = prefs.getString("Language","");
        if(language.equals("indonesian")){
            return inflater.inflate(R.layout.indo_fragment_t2, container, false);
        }else if(language.equals("french")){
            return inflater.inflate(R.layout.french_fragment_t2, container, false);
        }
        return inflater.inflate(R.layout.fragment_t2, container, false);
    }
}
