/*
 * Renders a popup panel whose look is one composed bitmap used as the view background: a stretched
 * background picture, a back button at the top-left and a close button at the top-right, each
 * optional. The default design size is 610x427, a custom width and height can be supplied, and the
 * short-height flag sets the height to 550. onTouchEvent forwards down and up coordinates to
 * checkTouch, which toggles the pressed flags and repaints. On release it reports the click
 * through backClick or closeClick to the PopWindowInterface listener.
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

public class BasePopWindow_old extends RelativeLayout implements View.OnTouchListener {
	private Context context;
	private PopWindowInterface listener;
	/**
	 * Pressed flags select the _click images during rendering and mark which button a release
	 * should report.
	 */
	private boolean _backButtonDown = false;
	private boolean _closeButtonDown = false;
	private boolean _needBackButton = true;
	private boolean _needCloseButton = true;
	/**
	 * Default design size; bSetSmallHeight replaces the height with 550, taller than this 427
	 * default.
	 */
	private int DesignBackgroundWidth = 610;
	private int DesignBackgroundHeight = 427;
	/**
	 * Multiplies the fixed touch thresholds in checkTouch only; drawing coordinates are unscaled.
	 */
	private float _scale;

	public BasePopWindow_old(Context context, float scale,boolean bSetSmallHeight,
			boolean needBackButton, boolean needCloseButton,
			PopWindowInterface listener) {
		super(context);
		mBasePopWindow(context, scale,bSetSmallHeight, needBackButton, needCloseButton, listener);
	}
	
	public BasePopWindow_old(Context context, float scale,int width,int height,
			boolean needBackButton, boolean needCloseButton,
			PopWindowInterface listener) {
		super(context);
		// These fields must be set before mBasePopWindow, because it draws the first background
		// right away. The false argument keeps the custom height from being replaced by 550.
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

		// Initial paint with both buttons unpressed; later paints come only from checkTouch.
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
		// Index of the pointer named in the action bits. The loop below skips other pointers
		// unless the action is ACTION_MOVE, which the switch ignores anyway.
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (int i = 0; i < event.getPointerCount(); ++i) {
			if (event.getAction() != MotionEvent.ACTION_MOVE
					&& i != index)
				continue;

			event.getPointerId(i);
			int x = (int) event.getX(i);
			int y = (int) event.getY(i);
			// Down events can only press, and up, pointer-up, outside and cancel events can only
			// release. Moves are not handled, so a drag never changes the state.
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

		// Consumes every event; returning false would end delivery after the DOWN, and the
		// releasing UP would never reach checkTouch.
		return true;
	}

	private void refreshBackGround() {
		// Composes a fresh bitmap each time and replaces the view background with it.
		this.setBackgroundDrawable(createWindowBackBround(""));
	}

	// 点击back 或者close或者背景
	private void checkTouch(float x, float y, boolean press) {
		if (press == true) {
			if (_needBackButton) {
				// Back area: with _scale 1.0, x and y both at most 100; with _scale 1.5, both at
				// most 150.
				if (x <= 100 * _scale && y <= 100 * _scale) {
					_backButtonDown = true;
					refreshBackGround();
				}
			}

			if (_needCloseButton) {
				// Close area starts at 510 * _scale regardless of DesignBackgroundWidth. With
				// _scale 1.0 and the default width 610, that is the rightmost 100 px of the top
				// band.
				if (x >= 510 * _scale && y <= 100 * _scale) {
					_closeButtonDown = true;
					refreshBackGround();
				}
			}

		} else {
			// Release ignores where the finger is, so any up or cancel completes a click for a
			// button that was pressed.
			if (_needBackButton) {
				if (_backButtonDown) {
					_backButtonDown = false;
					refreshBackGround();
					// The repaint to the normal image happens before the listener runs.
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
		// The new ARGB_8888 bitmap is fully transparent; this fill leaves it that way, so
		// uncovered pixels stay see-through.
		_cs.drawColor(Color.TRANSPARENT);
		Paint _paint = new Paint();

		InputStream _input1 = context.getResources().openRawResource(
				MResource.getIdByName(context, "drawable", "game_sdk_background"));
		BitmapDrawable _bd1 = new BitmapDrawable(_input1);

		// The background resource is stretched to exactly the design size on both axes.
		Bitmap _bitmapTitle = getBitmap1(
				context,
				_bd1.getBitmap(),
				DesignBackgroundWidth, DesignBackgroundHeight);

		if (_bitmapTitle != null) {
			_cs.drawBitmap(_bitmapTitle, 0, 0, _paint);
		}

		if (_needBackButton) {
			if (!_backButtonDown) {
				// Back images are obtained with getDrawable and cast, so the resources are
				// expected to decode to BitmapDrawable; they are drawn unscaled at (20, 15).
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
					// Close image right-aligned with a 15 px margin: width 610 and a 50 px image
					// give x = 610 - 50 - 15 = 545.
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
			// If the target width is 0 the height is forced to 0, and a zero height makes the
			// width factor 0. So either zero dimension yields zero for both factors.
			if (width == 0)
				height = (int) (0 * h);
            float scaleWidht = (float) (height == 0 ? (int) (0 * w) : width) / w;
            float scaleHeight = (float)height / h;
            
            // Normal case example: a 305x427 source with a 610x427 target scales by 2.0
            // horizontally and 1.0 vertically.
            Matrix matrix = new Matrix();

            // 缩放图片动作
            matrix.postScale(scaleWidht, scaleHeight);

			// Produces the scaled copy; the true argument enables filtering for smoother results.
			newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		}
		return newbmp;
	}
}
