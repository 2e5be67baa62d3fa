package com.belnedor.sdk.window;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter showing plain account strings as bold single-line TextViews built in code instead of
 * inflated from a layout.
 */
public class AccountListArrayAdapter extends BaseAdapter {

	/**
	 * Font size in pixels; the String[] constructor uses the platform's default TextView size.
	 */
	private float mFontSize;
	/**
	 * Contains the list of objects that represent the data of this
	 * adapter.
	 */
	private ArrayList<String> mObjects;

	private Context mContext;

	public AccountListArrayAdapter(Context context, String[] str) {
		mFontSize = new TextView(context).getTextSize();
		// Copies the array into a new ArrayList because init casts its list to ArrayList.
		init(context, 0, new ArrayList<String>(Arrays.asList(str)));
	}

	public AccountListArrayAdapter(Context context, float fontSize,
			ArrayList<String> accountList) {
		mFontSize = fontSize;
		init(context, 0, accountList);
	}

	private void init(Context context, int textViewResourceId,
			List<String> objects) {
		mContext = context;
		// The cast throws ClassCastException for any List that is not an ArrayList, so callers
		// must pass one.
		mObjects = (ArrayList<String>) objects;
	}

	/**
	 * Returns the position of the specified item in the array.
	 * 
	 * @param item
	 *            The item to retrieve the position of.
	 * @return The position of the specified item.
	 */
	public int getPosition(String item) {
		// Returns -1 when the item is absent and the first match when it is duplicated.
		return mObjects.indexOf(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		View view;
		TextView text;

		// Recycled views are assumed to be TextViews this adapter made, so styling is only applied
		// on creation.
		if (convertView == null) {
			view = new TextView(mContext);
			text = (TextView) view;
			text.getPaint().setFakeBoldText(true);
			// Row height is twice the font size, e.g. 30 px text gives a 60 px row.
			text.setHeight((int) (mFontSize * 2));
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		} else {
			view = convertView;
			text = (TextView) view;
		}

		text.setText(getItem(position).toString());
		return view;
	}

	/**
	 * Creates a new adapter from external resources. The content of the
	 * array is obtained through
	 * {@link android.content.res.Resources#getTextArray(int)}.
	 * 
	 * @param context
	 *            The application's environment.
	 * @param textArrayResId
	 *            The identifier of the array to use as the data source.
	 * @param mTextView
	 *            Not used.
	 * 
	 * @return An AccountListArrayAdapter.
	 */
	public static AccountListArrayAdapter createFromResource(Context context,
			int textArrayResId, TextView mTextView) {
		CharSequence[] texts = context.getResources().getTextArray(
				textArrayResId);
		String[] strings = new String[texts.length];
		for (int i = 0; i < texts.length; i++) {
			strings[i] = texts[i].toString();
		}
		// Builds through the String[] constructor, so the default TextView font size is used.
		return new AccountListArrayAdapter(context, strings);
	}

	
	/**
	 * Kept for callers that set a drop-down resource; dropdown rows use the same views as getView.
	 */
	public void setDropDownViewResource(int resource) {

	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
