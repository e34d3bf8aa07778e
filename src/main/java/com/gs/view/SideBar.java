/*
 * Draws the letters A to Z in equal-height cells and maps the touch position to a cell.
 * onTouchEvent picks the letter under the finger, notifies the listener only when it differs from
 * choose, and redraws so onDraw highlights it. Lifting or cancelling the gesture clears choose and
 * the tinted background.
 */
package com.gs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧 A-Z 字母索引条，按住或滑过某个字母时通知监听者。
 */
public class SideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/** 使用它的页面（如 "MoreHotStore"） */
	private String from;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/** 当前按住的字母，-1 为没有 */
	private int choose = -1;

	private Paint paint = new Paint();

	private float density;

	public SideBar(Context context, String from) {
		super(context);
		this.from = from;
		density = context.getResources().getDisplayMetrics().density;
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度默认 24dp；高度尽量占满父控件，不限时每个字母 16dp
		int width = (int) (24 * density);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		// With density 2 the default is 48 px wide and 32 px per letter, 832 px tall; any height
		// limit from the parent replaces this, while the width is replaced only by an exact size.
		int height = (int) (16 * density) * LETTERS.length;
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Example: an 832 px tall view gives 32 px cells, so letter i is centred at 32i + 16.
		float singleHeight = (float) height / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#FF2E7D32"));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(Color.parseColor("#FF616161"));
				paint.setFakeBoldText(false);
			}
			// 文字基线放在每格的中间偏下
			float y = singleHeight * i + singleHeight / 2
					- (paint.descent() + paint.ascent()) / 2;
			// x is the view's centre because the paint uses Align.CENTER; ascent is negative, so
			// subtracting half of descent plus ascent centres the glyphs vertically in the cell.
			canvas.drawText(LETTERS[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y = 400 in an 832 px view gives 400 / 832 × 26 = 12.5, truncated to 12, the
		// letter M.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#40000000"));
			// A MOVE can leave the view above or below, so the index is clamped to the first or
			// last letter.
			if (index < 0) {
				index = 0;
			} else if (index >= LETTERS.length) {
				index = LETTERS.length - 1;
			}
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener
							.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			// 手指抬起：取消选中，恢复透明背景
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		}
		// Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
		return true;
	}

	/**
	 * 字母改变的监听
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
