/*
 * Builds a popup panel whose whole look is one bitmap set as the view's background. The bitmap is
 * a stretched background image with an optional back button at the top-left and an optional close
 * button at the top-right. onTouchEvent hit-tests fixed, scaled regions through checkTouch, flips
 * the pressed flags, and repaints the full bitmap through createWindowBackBround so the pressed or
 * normal button image shows. A press that is later released calls backbuttonclick or closewindow
 * on the PopWindowInterface listener. The two pressed flags are the state shared between the touch
 * path and the renderer.
 */
package com.belnedor.sdk.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class BasePopBackground extends RelativeLayout implements View.OnTouchListener {
	private Context context;
	private PopWindowInterface listener;
	/**
	 * Pressed flags. Each is set by a down inside a button's region and read by
	 * createWindowBackBround to pick the _click image. It is cleared on release, which is also
	 * when the listener is told.
	 */
	private boolean _backButtonDown = false;
	private boolean _closeButtonDown = false;
	private boolean _needBackButton = true;
	private boolean _needCloseButton = true;
	/**
	 * Size in pixels of the composed bitmap; the button offsets used in createWindowBackBround are
	 * measured in this space.
	 */
	private int DesignBackgroundWidth = 748;
	private int DesignBackgroundHeight = 580;
	/**
	 * Only widens the touch thresholds in checkTouch; the drawing code never uses it.
	 */
	private float _scale;

	public BasePopBackground(Context context, float scale,
			boolean bSetSmallHeight, boolean needBackButton,
			boolean needCloseButton, PopWindowInterface listener) {
		super(context);
		mBasePopWindow(context, scale, bSetSmallHeight, needBackButton,
				needCloseButton, listener);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void mBasePopWindow(Context context, float scale,
			boolean bSetSmallHeight, boolean needBackButton,
			boolean needCloseButton, PopWindowInterface listener) {
		this.context = context;
		this.listener = listener;
		this._scale = scale;
		this._needBackButton = needBackButton;
		this._needCloseButton = needCloseButton;
		setOnTouchListener(this);
		
		if(bSetSmallHeight)
		{
			// Must be set before the first render on the next line, because that render sizes the
			// bitmap from these fields.
			this.DesignBackgroundHeight = 550;
		}
		
		this.setBackgroundDrawable(createWindowBackBround(""));
	}

	private Drawable createWindowBackBround(String type) {
		Bitmap _bitmap = Bitmap.createBitmap(DesignBackgroundWidth,DesignBackgroundHeight, Bitmap.Config.ARGB_8888);
		Canvas _cs = new Canvas(_bitmap);
		Paint _paint = new Paint();

		// The background resource is decoded whole, then stretched to exactly the design size with
		// no regard for its aspect ratio.
		InputStream _input1 = context.getResources().openRawResource(
				MResource.getIdByName(context, "drawable", "game_sdk_background"));
		BitmapDrawable _bd1 = new BitmapDrawable(_input1);

		Bitmap _bitmapTitle = getBitmap1(
				context,
				_bd1.getBitmap(),
				DesignBackgroundWidth,
				DesignBackgroundHeight);

		if (_bitmapTitle != null) {
			_cs.drawBitmap(_bitmapTitle, 0, 0, _paint);
		}

		if (_needBackButton) {
			if (!_backButtonDown) {
				InputStream _inputClose = context.getResources()
						.openRawResource(
								MResource.getIdByName(context, "drawable",
										"game_sdk_back"));
				BitmapDrawable _bdClose = new BitmapDrawable(_inputClose);

				Bitmap _btnBitmap = _bdClose.getBitmap();
				if (_btnBitmap != null) {
					// The back button sits at a fixed, unscaled offset of (20, 15) in both states,
					// so pressing only swaps the image.
					_cs.drawBitmap(_btnBitmap, 20, 15, _paint);
				}
			} else {
				InputStream _inputClose = context.getResources()
						.openRawResource(
								MResource.getIdByName(context, "drawable",
										"game_sdk_back_click"));
				BitmapDrawable _bdClose = new BitmapDrawable(_inputClose);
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
								MResource.getIdByName(context, "drawable",
										"game_sdk_close"));
				BitmapDrawable _bdClose = new BitmapDrawable(_inputClose);
				Bitmap _btnBitmap = _bdClose.getBitmap();
				if (_btnBitmap != null) {
					// Right-aligned with a 15 px margin: with width 748 and a 60 px wide image, x
					// = 748 - 60 - 15 = 673.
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

			Matrix matrix = new Matrix();
			// Each axis gets its own factor. A 374x290 source gives 2.0 and 2.0 and ends up
			// 748x580; a 748x600 source is squeezed vertically by 580/600.
			matrix.postScale((float) width / w, (float) height / h);

			// The final true enables filtering, so the enlarged image is smoothed rather than
			// blocky.
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return newbmp;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the event unconsumed, so the View goes on to call onTouchEvent.
		return false;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The pointer index comes from the action bits. On ACTION_POINTER_DOWN/UP only the finger
		// that changed is tested; on plain DOWN/UP the index is 0.
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (int i = 0; i < event.getPointerCount(); ++i) {
			if (event.getAction() != MotionEvent.ACTION_MOVE
					&& i != index)
				continue;

			event.getPointerId(i);
			int x = (int) event.getX(i);
			int y = (int) event.getY(i);
			// ACTION_MOVE matches no case, so dragging never changes the pressed state.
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
		// Always returns true so the view keeps receiving the rest of the gesture; without it the
		// UP that fires the click would not arrive.
		return true;
	}


	// 点击back 或者close或者背景
	private void checkTouch(float x, float y, boolean press) {
		if (press == true) {
			if (_needBackButton) {
				// The back region is a square anchored at the origin: with _scale 1.5, any x and y
				// up to 150 press back.
				if (x <= 100 * _scale && y <= 100 * _scale) {
					_backButtonDown = true;
					this.setBackgroundDrawable(createWindowBackBround(""));
				}
			}

			if (_needCloseButton) {
				// The close region is everything right of 510 * _scale in the same top band; with
				// _scale 1.5 that means x >= 765 and y <= 150.
				if (x >= 510 * _scale && y <= 100 * _scale) {
					_closeButtonDown = true;
					this.setBackgroundDrawable(createWindowBackBround(""));
				}
			}

		} else {
			// Any up, cancel or outside event fires the click for a button already pressed,
			// wherever the finger ended up.
			if (_needBackButton) {
				if (_backButtonDown) {
					_backButtonDown = false;
					this.setBackgroundDrawable(createWindowBackBround(""));
					// The repaint comes before the callback, so the button is already drawn
					// unpressed when listener code runs.
					listener.backbuttonclick();
				}
			}

			if (_needCloseButton) {
				if (_closeButtonDown) {
					_closeButtonDown = false;
					this.setBackgroundDrawable(createWindowBackBround(""));
					listener.closewindow();
				}
			}

		}
	}

}
