/*
 * Shows short on-screen messages through one shared Toast that swaps between two prebuilt
 * TextViews: a single-line one shown centred and one shown near the top. Both views are built once
 * at construction and sized by the device scale, and every message passes through checkMsg before
 * display.
 */
package com.belnedor.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.util.TextUtil;
import com.belnedor.sdk.util.UiPublicFunctions;

public class TipToast extends Toast {
    private static TipToast instance;
    private TextView text;
    private TextView welText;
    private LinearLayout linearLayout;
    private Context context;
    private float scale;

    private TipToast(Context context) {
        super(context);
        this.context = context;
        scale = UiPublicFunctions.getScale(context);
        init();
    }

    /**
     * Creates the single instance lazily; the context given on the first call is kept for every
     * later call, and contexts passed afterwards are ignored.
     */
    public static TipToast getToast(Context context) {
        if (instance == null) {
            instance = new TipToast(context);
        }
        return instance;
    }

    private void init() {
        // Sizes are raw pixels multiplied by scale, so with scale 1.5 the text is 45 px and the
        // left padding of text is 120 px; both views share one background Drawable.
        int textSize = (int) (30 * scale);
        text = new TextView(context);
        text.setTextColor(Color.parseColor("#047fef"));
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        text.setPadding((int) (80 * scale), (int) (8 * scale), (int) (30 * scale), (int) (8 * scale));
        Drawable background = context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "game_sdk_toastbackground"));
        text.setBackground(background);
        welText = new TextView(context);
        welText.setTextColor(Color.parseColor("#047fef"));
        welText.setGravity(Gravity.CENTER);
        welText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
        welText.setPadding((int) (50 * scale), (int) (8 * scale), (int) (30 * scale), (int) (8 * scale));
        welText.setBackground(background);
    }


    public void show(final String msg) {
    	// Any exception while setting the view or showing is caught and dropped, so the caller
    	// never sees an error.
    	try{
    		setView(text);
            text.setText(checkMsg(msg));
            setGravity(Gravity.CENTER, 0, 30);
            setDuration(Toast.LENGTH_SHORT);
            show();
    	}catch(Exception e){

    	}
    }


    public void show(final int resId) {
        show(context.getString(resId));
    }
    
    private String checkMsg(String msg){
		String s = msg;
		// Empty input is replaced by SERVER ERROR, and so is any input whose whole text matches
		// .*java.*, which is case-sensitive and has no line breaks because . does not match them;
		// e.g. "java.net error" becomes SERVER ERROR.
		if(TextUtil.isEmpty(s) || s.matches(".*java.*")){
			s ="SERVER ERROR";
		}
    	return s;
    }

    public void showAtTop(final String msg) {
    	try{
            setView(welText);
            // Two leading spaces are added to every top message, including the replacement text.
            welText.setText("  " + checkMsg(msg) );
            setGravity(Gravity.TOP, 0, 30);
            setDuration(Toast.LENGTH_SHORT);
            show();
		}catch(Exception e){
			
		}
    }


    public void showAtTop(final int resId) {
        showAtTop(context.getString(resId));
    }
}
