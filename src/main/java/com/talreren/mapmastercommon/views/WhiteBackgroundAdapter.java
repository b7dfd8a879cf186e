/*
 * Builds list rows with SimpleAdapter's normal binding, then sets a white background on the view
 * that getView returns. Because this runs on every call, recycled convertViews are repainted white
 * too.
 */
package com.talreren.mapmastercommon.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter that gives every row a plain white background.
 */
public class WhiteBackgroundAdapter extends SimpleAdapter {

	public WhiteBackgroundAdapter(Context context, 
							      List<? extends Map<String, ?>> data, 
							      int resource, 
							      String[] from, 
							      int[] to) {
		super(context, data, resource, from, to);
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       View view = super.getView(position, convertView, parent);
       view.setBackgroundColor(Color.WHITE);
       return view;
    }
}
