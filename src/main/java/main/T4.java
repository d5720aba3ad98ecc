/*
 * Last tutorial page, which the pager in Tutorial shows at both of its final positions. Its layout
 * follows the Language preference: Indonesian, French, or the default for anything else, including
 * "arabic" and an empty value. The inflated view is returned unattached so the fragment host can
 * add it.
 */
package main;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lostphone.tracker.R;

public class T4 extends Fragment {


    Button next;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String language = prefs.getString("Language","");
        if(language.equals("indonesian")){
            return inflater.inflate(R.layout.indo_fragment_t4, container, false);
        }else if(language.equals("french")){
            return inflater.inflate(R.layout.french_fragment_t4, container, false);
        }
        return inflater.inflate(R.layout.fragment_t4, container, false);
    }
}
