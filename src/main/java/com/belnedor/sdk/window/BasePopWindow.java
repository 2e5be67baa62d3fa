/*
 * Builds a popup panel drawn entirely as a background bitmap: a stretched background image plus
 * optional back and close buttons along the top edge. The default size is 748x580 (550 high on
 * request); a second constructor sets any width and height. Touches go through onTouchEvent to
 * checkTouch. A down in a button's area marks it pressed and repaints via refreshBackGround. A
 * later release clears the flag, repaints, and reports backbuttonclick or closewindow to the
 * PopWindowInterface listener through backClick/closeClick.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belnedor.sdk.center.MResource;
import com.belnedor.sdk.listener.PopWindowInterface;

import java.io.InputStream;

public class BasePopWindow extends RelativeLayout implements View.OnTouchListener {
	private Context context;
	private PopWindowInterface listener;
	/**
	 * Pressed flags read by createWindowBackBround to choose the _click images; checkTouch is the
	 * only code that changes them.
	 */
	private boolean _backButtonDown = false;
	private boolean _closeButtonDown = false;
	private boolean _needBackButton = true;
	private boolean _needCloseButton = true;
	private int DesignBackgroundWidth = 748;
	private int DesignBackgroundHeight = 580;
	/**
	 * Scales only the touch thresholds in checkTouch, not the drawing.
	 */
	private float _scale;

	public BasePopWindow(Context context, float scale,boolean bSetSmallHeight,
			boolean needBackButton, boolean needCloseButton,
			PopWindowInterface listener) {
		super(context);
		mBasePopWindow(context, scale,bSetSmallHeight, needBackButton, needCloseButton, listener);
	}
	
	public BasePopWindow(Context context, float scale,int width,int height,
			boolean needBackButton, boolean needCloseButton,
			PopWindowInterface listener) {
		super(context);
		// These fields are assigned before mBasePopWindow because it renders at once using them.
		// Passing false keeps the height from being overwritten with 550.
		DesignBackgroundWidth = width;
		DesignBackgroundHeight = height;
		mBasePopWindow(context, scale,false, needBackButton, needCloseButton, listener);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void mBasePopWindow(Context context, float scale,boolean bSetSmallHeight,
			boolean needBackButton, boolean needCloseButton,
			PopWindowInterface listener) {
		this.context = context;
		this.listener = listener;
		this._scale = scale;
		this._needBackButton = needBackButton;
		this._needCloseButton = needCloseButton;
		setOnTouchListener(this);
		
		if(bSetSmallHeight)
		{
			this.DesignBackgroundHeight = 550;
		}

		// First render, with both buttons in their normal state.
		refreshBackGround();
	}

	private void backClick() {
		listener.backbuttonclick();
	}

	private void closeClick() {
		listener.closewindow();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Extracts which pointer changed, so multi-touch down/up events test only that finger's
		// coordinates.
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (int i = 0; i < event.getPointerCount(); ++i) {
			if (event.getAction() != MotionEvent.ACTION_MOVE
					&& i != index)
				continue;

			event.getPointerId(i);
			int x = (int) event.getX(i);
			int y = (int) event.getY(i);
			// ACTION_MOVE has no case, so sliding a finger neither presses nor releases a button.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				checkTouch(x, y, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_CANCEL:
				checkTouch(x, y, false);
				break;
			}
		}

		// Consuming every event keeps the gesture's later events, including the releasing UP,
		// coming to this view.
		return true;
	}

	private void refreshBackGround() {
		// Rebuilds a new bitmap from scratch on every call; the listener-facing state lives only
		// in the two pressed flags.
		this.setBackgroundDrawable(createWindowBackBround(""));
	}

	// 点击back 或者close或者背景
	private void checkTouch(float x, float y, boolean press) {
		if (press == true) {
			if (_needBackButton) {
				// Back region: x and y both within 100 * _scale. With _scale 2.0, a touch at (180,
				// 40) presses back.
				if (x <= 100 * _scale && y <= 100 * _scale) {
					_backButtonDown = true;
					refreshBackGround();
				}
			}

			if (_needCloseButton) {
				// Close region: x at least 510 * _scale within the same top band. This threshold
				// is fixed and does not follow a custom width.
				if (x >= 510 * _scale && y <= 100 * _scale) {
					_closeButtonDown = true;
					refreshBackGround();
				}
			}

		} else {
			// Release does not re-check position. Any up, cancel or outside event completes a
			// click on a button pressed earlier.
			if (_needBackButton) {
				if (_backButtonDown) {
					_backButtonDown = false;
					refreshBackGround();
					// The flag is cleared and the image repainted before the listener is called,
					// so listener code sees the button unpressed.
					backClick();
				}
			}

			if (_needCloseButton) {
				if (_closeButtonDown) {
					_closeButtonDown = false;
					refreshBackGround();
					closeClick();
				}
			}

		}
	}

	private Drawable createWindowBackBround(String type) {
		Bitmap _bitmap = Bitmap.createBitmap(DesignBackgroundWidth,
				DesignBackgroundHeight, Bitmap.Config.ARGB_8888);
		Canvas _cs = new Canvas(_bitmap);
		// The new ARGB_8888 bitmap starts transparent, and stays so wherever the stretched
		// background image is transparent.
		_cs.drawColor(Color.TRANSPARENT);
		Paint _paint = new Paint();

		InputStream _input1 = context.getResources().openRawResource(
				MResource.getIdByName(context, "drawable", "game_sdk_background"));
		BitmapDrawable _bd1 = new BitmapDrawable(_input1);

		// The background resource is stretched to the exact design size, so its aspect ratio
		// follows width/height rather than the source.
		Bitmap _bitmapTitle = getBitmap1(
				context,
				_bd1.getBitmap(),
				DesignBackgroundWidth, DesignBackgroundHeight);

		if (_bitmapTitle != null) {
			_cs.drawBitmap(_bitmapTitle, 0, 0, _paint);
		}

		if (_needBackButton) {
			if (!_backButtonDown) {
				// The back images are loaded through getDrawable and cast, so these resources are
				// expected to decode to a BitmapDrawable.
				BitmapDrawable _bdClose = (BitmapDrawable)context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "game_sdk_back"));
				Bitmap _btnBitmap = _bdClose.getBitmap();
				if (_btnBitmap != null) {
					_cs.drawBitmap(_btnBitmap, 20, 15, _paint);
				}
			} else {
				BitmapDrawable _bdClose = (BitmapDrawable)context.getResources().getDrawable(MResource.getIdByName(context, "drawable", "game_sdk_back_click"));
				Bitmap _btnBitmap = _bdClose.getBitmap();
				if (_btnBitmap != null) {
					_cs.drawBitmap(_btnBitmap, 20, 15, _paint);
				}
			}
		}

		if (_needCloseButton) {
			if (!_closeButtonDown) {
				InputStream _inputClose = context.getResources()
						.openRawResource(
								MResource.getIdByName(context, "drawable", "game_sdk_close"));
				BitmapDrawable _bdClose = new BitmapDrawable(_inputClose);
				Bitmap _btnBitmap = _bdClose.getBitmap();
				if (_btnBitmap != null) {
					// Close image right-aligned with a 15 px margin: for width 748 and a 60 px
					// image, it is drawn at x = 673, y = 15.
					_cs.drawBitmap(_btnBitmap, DesignBackgroundWidth
							- _btnBitmap.getWidth() - 15, 15, _paint);
				}
			} else {
				InputStream _inputClose = context.getResources()
						.openRawResource(
								MResource.getIdByName(context, "drawable",
										"game_sdk_close_click"));
				BitmapDrawable _bdClose = new BitmapDrawable(_inputClose);
				Bitmap _btnBitmap = _bdClose.getBitmap();
				if (_btnBitmap != null) {
					_cs.drawBitmap(_btnBitmap, DesignBackgroundWidth
							- _btnBitmap.getWidth() - 15, 15, _paint);
				}
			}
		}

		if (_bitmap != null) {
			return new BitmapDrawable(_bitmap);
		} else
			return null;
	}

	private static Bitmap getBitmap1(Context context, Bitmap bitmap, int width,
			int height) {
		Bitmap newbmp = null;
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// A zero width forces height to zero, and a zero height makes the width factor zero.
			// So if either target dimension is 0, both factors become 0.
			if (width == 0)
				height = (int) (0 * h);
			// Otherwise each axis scales independently: a 374x290 source with a 748x580 target
			// gives factors 2.0 and 2.0.
			float scaleWidht = (float) (height == 0 ? (int) (0 * w) : width) / w;
			float scaleHeight = (float) height / h;

			Matrix matrix = new Matrix();

			matrix.postScale(scaleWidht, scaleHeight);

			// The true flag turns on bilinear filtering for the scaled copy.
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return newbmp;
	}
}
