/*
 * Draws a checkbox as a sliding switch built from a mask, a bottom strip and a knob bitmap, and
 * lets the user tap or drag the knob. Touch events move btnPos, the knob's centre, and realPos,
 * its left edge, which onDraw uses to offset both the strip and the knob. On release BtnAnimation
 * moves the knob in 16 ms handler frames until it reaches an end position, then _setChecked posts
 * the new state to SetCheckedHandler, which stores it and notifies both listeners. setChecked
 * instead jumps the knob straight to its end and notifies at once; both paths share mBroadcasting,
 * so a listener that changes the state again is not re-notified recursively.
 */
package com.solvito.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvito.R;

public class SwitchButton extends CheckBox {
	private static final String TAG = SwitchButton.class.getSimpleName();;
	private Bitmap bottom, btn;
	private Bitmap btn_unpressed, mask;
	/**
	 * Sizes read from the decoded bitmaps in initView; maskWidth and maskHeight also fix the
	 * measured size of the view.
	 */
	private float maskWidth, maskHeight, btnWidth;
	/**
	 * Knob centre positions for the checked and unchecked ends, set once in initView from the
	 * bitmap widths.
	 */
	private float btnOnPos;
	private float btnOffPos;

	private final float offsetY = 0;
	private int mTouchSlop;
	private int mClickTimeout;
	private PerformClick mPerformClick;
	private ViewParent mParent;

	private float downY, downX;
	/**
	 * Left edge used to draw the knob and strip; every assignment derives it from btnPos through
	 * getRealPos.
	 */
	private float realPos;
	private float btnPos;
	/**
	 * Recomputed on each move as whether the knob is past the midpoint; read on release to choose
	 * which end to animate to.
	 */
	private boolean doTurnOnAni;
	/**
	 * Knob centre at touch down, so each move can add the finger's horizontal travel to it.
	 */
	private float btnInitPos;
	private Paint mPaint;
	/**
	 * Layer alpha used by onDraw: 255 when enabled, 128 when disabled.
	 */
	private int mAlpha = 255;
	private boolean mChecked;
	/**
	 * Re-entrancy guard while listeners run, shared by setChecked and SetCheckedHandler.
	 */
	private boolean mBroadcasting;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnCheckedChangeListener mOnCheckedChangeWidgetListener;
	private SetCheckedHandler setCheckedHandler = new SetCheckedHandler();
	private BtnAnimation btnAnimation = new BtnAnimation();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		Resources r = context.getResources();

		// A touch counts as a tap only if it is released within this many milliseconds: the
		// pressed-state duration plus the tap timeout.
		mClickTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		
		bottom = BitmapFactory.decodeResource(r, R.drawable.switchbutton_bottom);
		btn_unpressed = BitmapFactory.decodeResource(r,
				R.drawable.switchbutton_unpressed);
		mask = BitmapFactory.decodeResource(r, R.drawable.switchbutton_mask);
		
		btn = btn_unpressed;
		btnWidth = btn_unpressed.getWidth();
		maskWidth = mask.getWidth();
		maskHeight = mask.getHeight();

		// Knob centres sit 3 px in from each edge of the mask; for example a 40 px knob gives
		// btnOnPos 20 + 3 = 23.
		btnOnPos = btnWidth / 2 + 3;
		btnOffPos = maskWidth - btnWidth / 2 - 3;

		btnPos = mChecked ? btnOnPos : btnOffPos ;
		realPos = getRealPos(btnPos);
	}

	@Override
    public void setEnabled(boolean enabled) {
        // onDraw applies this as the layer alpha, so a disabled switch is drawn at about half
        // opacity.
        mAlpha = enabled ? 255 : 128;
        super.setEnabled(enabled);
    }
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	/**
	 * Posts the state 10 ms later as message 1 or 0, so SetCheckedHandler applies it outside the
	 * animation step that requested it.
	 */
	private void _setChecked(boolean checked) {
		int i = (checked) ? 1 : 0;
		setCheckedHandler.sendEmptyMessageDelayed(i, 10);
	}

	@Override
	public void setChecked(boolean checked) {
		setChecked(checked, true);
	}

	/**
	 * Set the checked state of this button.
	 * @param checked The new button checked state.
	 * @param broadcast Whether or not to broadcast the state change. A
	 * broadcasted change calls the listeners
	 * OnCheckedStateChanged method. If false, only changes the display. 
	 */
	public void setChecked(boolean checked, boolean broadcast) {
		// Only a real change redraws and notifies; the knob jumps to the matching end without
		// animating.
		if (mChecked != checked) {
			mChecked = checked;
			btnPos = mChecked  ? btnOnPos : btnOffPos;
			realPos = getRealPos(btnPos);
			invalidate();
			// If a listener calls setChecked while being notified, the state and drawing still
			// change but listeners are not called again.
			if (!mBroadcasting) {
				mBroadcasting = true;
				
				if (broadcast) {
					if (mOnCheckedChangeListener != null) {
						mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
					}
				
					if (mOnCheckedChangeWidgetListener != null) {
						mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
					}
				}
				
				mBroadcasting = false;
			}
		}
	}

	/**
	 * Register a callback to be invoked when the checked state of this button
	 * changes.
	 * @param listener the callback to call on checked state change
	 */
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * Register a callback to be invoked when the checked state of this button
	 * changes. This callback is used for internal purpose only.
	 * @param listener the callback to call on checked state change
	 */
	void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeWidgetListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// deltaX and deltaY measure from the last ACTION_DOWN and are only used on ACTION_UP.
		final int action = e.getAction();
		final float x = e.getX();
		final float y = e.getY();
		final float deltaX = Math.abs(x - downX);
		final float deltaY = Math.abs(y - downY);
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from intercepting the rest of the gesture, so horizontal
			// drags keep reaching this view.
			attemptClaimDrag();
			downY = y;
			downX = x;
			btn = btn_unpressed;
			// A drag starts from the end matching the current state, not from any in-flight
			// animation position.
			btnInitPos = mChecked ? btnOnPos : btnOffPos;
			break;

		case MotionEvent.ACTION_UP:
			btn = btn_unpressed;
			final float eventEndTime = e.getEventTime();
			final float time = eventEndTime - e.getDownTime();
			// a short tap without movement toggles; otherwise snap to the nearer side
			if (deltaY < mTouchSlop && deltaX < mTouchSlop
					&& time < mClickTimeout) {
				// PerformClick is created once and reused; if posting fails the click runs
				// immediately instead.
				if (mPerformClick == null) {
					mPerformClick = new PerformClick();
				}
				if (!post(mPerformClick)) {
					performClick();
				}
			} else
				btnAnimation.start(doTurnOnAni);
			break;

		case MotionEvent.ACTION_MOVE:
			final float eventTime = e.getEventTime();
			final float spendTime = eventTime - e.getDownTime();
			// The knob follows the finger's horizontal travel since touch down.
			btnPos = btnInitPos + e.getX() - downX; 
			if (btnPos <= btnOffPos)
				btnPos = btnOffPos;
			if (btnPos >= btnOnPos)
				btnPos = btnOnPos;
			// The threshold is the average of the two end positions; for example ends at 23 and 77
			// give 50.
			doTurnOnAni = btnPos > (btnOnPos - btnOffPos) / 2 + btnOffPos;
			realPos = getRealPos(btnPos);
			break;
		}

		invalidate();
		// The return value depends only on isEnabled; the knob handling above runs either way.
		return isEnabled();
	}
	
	@Override
	public boolean performClick() {
		// A click does not flip mChecked directly: it animates toward the opposite state, and the
		// state changes when the animation ends.
		btnAnimation.start(mChecked ? false : true);
		return true;
	}
	
	private void attemptClaimDrag() {
		mParent = getParent();
		if (mParent != null) {
			mParent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Converts a knob centre to the left edge used for drawing; for example centre 23 with a 40 px
	 * knob gives 3.
	 */
	private float getRealPos(float btnPos) {
		return btnPos - btnWidth / 2;
	}

	@Override
	protected void onDraw(Canvas c) {
		// Draws into an offscreen layer the size of the mask, so SRC_IN blends only with the mask
		// and mAlpha applies to the whole switch at restore.
		c.saveLayerAlpha(new RectF(0, offsetY, mask.getWidth(), mask.getHeight() + offsetY), mAlpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		
		// the mask clips the sliding bottom image to the switch shape
		c.drawBitmap(mask, 0, offsetY, mPaint);
		// SRC_IN keeps the bottom bitmap only where the mask already has pixels.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(bottom, realPos, offsetY, mPaint);
		// Cleared so the knob is drawn normally on top and the next onDraw's mask is not drawn
		// with SRC_IN.
		mPaint.setXfermode(null);
		c.drawBitmap(btn, realPos, -1, mPaint);

		c.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always takes the mask's size.
		setMeasuredDimension((int) maskWidth,
				(int) (maskHeight + offsetY));
	}

	private class SetCheckedHandler extends Handler {
		public void handleMessage(Message msg) {
			// Message 1 means checked and 0 unchecked, as sent by _setChecked; no redraw is needed
			// because moveView already placed the knob at its end.
			boolean isChecked = (msg.what == 1);
			if (mChecked != isChecked) {
				mChecked = isChecked;
				// The state is stored even during a broadcast, but a nested change is not
				// announced.
				if (mBroadcasting) {
					return;
				}
				mBroadcasting = true;
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(SwitchButton.this, mChecked);
				}
				if (mOnCheckedChangeWidgetListener != null) {
					mOnCheckedChangeWidgetListener.onCheckedChanged(SwitchButton.this, mChecked);
				}
				mBroadcasting = false;
			}
			super.handleMessage(msg);
		}
	}

	private class BtnAnimation extends IncrementAnimation {
    	private BtnAnimation() {
    	}
    	
		/**
		 * Starting speed; its sign, chosen in start, sets the direction of travel.
		 */
		private final float INIT_VELOCITY = 400.0f;
		public void start(boolean doTurnOn) {
			long current = SystemClock.uptimeMillis();
			mAnimationLastTime = current;
			mAnimatedVelocity = doTurnOn ? INIT_VELOCITY  : -INIT_VELOCITY;
			mAnimationPosition = btnPos;
			// The first frame is due 16 ms ahead; any pending frame message 1000 is removed first,
			// so restarting replaces the old animation.
			mCurrentAnimationTime = current + 16;
			mAnimating = true;
			mHandler.removeMessages(1000);
			Message m = mHandler.obtainMessage(1000);
			mHandler.sendMessageAtTime(m, mCurrentAnimationTime);
		}

		protected void doAnimation() {
			if (mAnimating) {
				incrementAnimation();
				// Reaching either end stops the animation and commits the state; otherwise the
				// next frame is queued 16 ms after the previous one.
				if (mAnimationPosition >= btnOnPos) {
					mAnimating = false;
					mAnimationPosition = btnOnPos;
					_setChecked(true);
				} else if (mAnimationPosition <= btnOffPos) {
					mAnimating = false;
					mAnimationPosition = btnOffPos + 2;
					_setChecked(false);
				} else {
					mCurrentAnimationTime += 16;
					Message m = mHandler.obtainMessage(1000);
					mHandler.sendMessageAtTime(m, mCurrentAnimationTime);
				}
				// Runs on the final frame too, so the knob is drawn at its end position.
				moveView(mAnimationPosition);
			}
		}
		
		protected void moveView(float deltaPosition) {
			// Keeps btnPos and realPos in step and redraws.
			btnPos = deltaPosition;
   			realPos = getRealPos(btnPos);
   			SwitchButton.this.invalidate();
    	}
	}
	
	/**
	 * Lets a tap's click be posted to the view's queue rather than run inside onTouchEvent.
	 */
	private final class PerformClick implements Runnable {
		public void run() {
			performClick();
		}
	}
}
