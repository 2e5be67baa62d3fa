/*
 * Feeds a list of strings to a list or spinner widget, drawing each entry as one bold TextView.
 * The text size comes from a given value or from a default TextView, and the row height is twice
 * that size. Normal rows and drop-down rows share createViewFromResource, and recycled views are
 * reused, with only their text replaced.
 */
package com.belnedor.sdk.window;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountryListArrayAdapter extends BaseAdapter {
    /**
     * Backing list; getCount, getItem and getPosition all read it, and the second constructor
     * stores the caller's list as is.
     */
    private ArrayList<String> mObjects;
    private float mFontSize;
    private Context mContext;


    /**
     * Copies the array into a new ArrayList and uses the text size of a default TextView as the
     * font size.
     */
    public CountryListArrayAdapter(Context context, String[] objects) {
        this.mFontSize = new TextView(context).getTextSize();
        init(context, 0, new ArrayList<String>(Arrays.asList(objects)));
    }

    public CountryListArrayAdapter(Context context, float mFontsize, ArrayList<String> objects) {
        this.mFontSize = mFontsize;
        init(context, 0, objects);
    }

    /**
     * textViewResourceId is not used. The list is cast to ArrayList, so both constructors must
     * pass one.
     */
    private void init(Context context, int textViewResourceId, List<String> objects) {
        mContext = context;
        mObjects = (ArrayList<String>) objects;

    }


    /**
     * Returns -1 when the item is not in the list.
     */
    public int getPosition(String item) {
        return mObjects.indexOf(item);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }

    /**
     * A new row is a bold TextView whose height is twice the font size; with a 30-pixel font, rows
     * are 60 pixels high. A recycled view keeps its styling and only gets new text.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent) {
        View view;


        if (convertView == null) {

            view = new TextView(mContext);
            final TextView tv = (TextView) view;
            TextPaint tp = tv.getPaint();
            tp.setFakeBoldText(true);
            // 调整高度
            ((TextView) view).setHeight((int) (2 * mFontSize));
            // 设置文字垂直居中
            ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);


        } else {
            view = convertView;
        }
        TextView text = (TextView) view;

        // Throws if the entry at this position is null, because toString is called on it.
        String item = (String) getItem(position);

		text.setText(item.toString());
        return view;
    }


    public void setDropDownViewResource(int resource) {

    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent);
    }


    /**
     * Loads a string array resource and builds the adapter with the default font size.
     */
    public static CountryListArrayAdapter createFromResource(Context context, int textArrayResId, TextView textViewResId) {
        String[] strings = context.getResources().getStringArray(textArrayResId);
        return new CountryListArrayAdapter(context, strings);
    }

    public int getCount() {
        return mObjects.size();
    }

    public Object getItem(int position) {
        return mObjects.get(position);
    }
}
