/*
 * Draws a vertical column of labels from a string array, splits the height into equal slots and
 * highlights the selected slot with a rounded white rectangle. Touches map their y position to a
 * slot, and on a change the listener gets that label and the view redraws. setAlphabets must be
 * called with a non-empty array before drawing or touching, since both divide by its length.
 */
package com.ixlanor.emook.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlanor.emook.app.R;

public class SideBar extends View {
	public SideBar(Context context) {
		super(context);
		sidebarBgRadius = (int) context.getResources().getDimension(R.dimen.sidebar_bg_radius);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the raw layout_gravity string from the android namespace; this constructor needs
		// non-null attrs.
		gravity = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_gravity");
		sidebarBgRadius = (int) context.getResources().getDimension(R.dimen.sidebar_bg_radius);
	}

	private int sidebarBgRadius;
	private String gravity;
	private String[] alphabets;
	private int selected = 0;
	private OnAlphabetChangedListener onAlphabetChangedListener;
	private RectF rect = new RectF();
	private Paint paint = new Paint();
	private boolean isRight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division: a height of 520 with 26 labels gives 20 px slots.
		int singleHeight = height / alphabets.length;// 获取每一个字母的高度
		for (int i = 0; i < alphabets.length; i++) {
			paint.setTextSize(39);// 设置字体大小
			float xPos;// 设置字体水平位置
			float yPos;// 设置字体垂直位置
			float itemWidth = paint.measureText(alphabets[i]);

			// x坐标等于中间-字符串宽度的一半.
			xPos = width / 2 - itemWidth / 2;
			// The bottom of slot i, used as the highlight rectangle's bottom edge.
			yPos = singleHeight * i + singleHeight;
			if (i == selected) {// 当前字母选择高亮
				paint.setColor(Color.WHITE);
				int startX, endX;
				// When gravity reads "0x5" the rectangle runs from one width left of the view to
				// its right edge; otherwise it runs from the left edge to twice the width, so one
				// rounded side is drawn outside the view.
				if (gravity != null && gravity.equals("0x5")) {
					startX = 0 - width;
					endX = width;
				} else {
					startX = 0;
					endX = width * 2;
				}
				rect.left = startX;
				rect.top = singleHeight * i;
				rect.right = endX;
				rect.bottom = yPos;
				// With isRight set, the rectangle is rotated 180 degrees around the slot center,
				// which mirrors it to the other side.
				if (isRight) {
					canvas.save();
					canvas.rotate(180, width / 2, singleHeight * i + singleHeight / 2);
					canvas.drawRoundRect(rect, sidebarBgRadius, sidebarBgRadius, paint);
					canvas.restore();
				} else {
					canvas.drawRoundRect(rect, sidebarBgRadius, sidebarBgRadius, paint);
				}
				// The selected label is drawn grey over the white highlight, and the others are
				// drawn white.
				paint.setColor(Color.parseColor("#8C8C8C"));
			} else {
				paint.setColor(Color.WHITE);
			}
			// The offset is half a character's width, for example 10 px for one 20 px letter.
			yPos = singleHeight * i + singleHeight / 2 + itemWidth / (alphabets[i].length() * 2);//这里如果有多个字母，为了位置居中，就要把它挪动一下位置了
			canvas.drawText(alphabets[i], xPos, yPos, paint);
			// Resetting clears colour and size, which is why the text size is set again on each
			// pass.
			paint.reset();// 重置画笔
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		float y = event.getY();
		int oldChoose = selected;
		// Maps y to a slot by proportion: y 250 in a 520 px view with 26 labels gives 12.5,
		// truncated to 12.
		int choose = (int) ((y / getHeight()) * alphabets.length);
		// 判断字母选中更改.
		if (oldChoose != choose && choose >= 0 && choose < alphabets.length) {
			if (onAlphabetChangedListener != null) {
				onAlphabetChangedListener.OnAlphabetChanged(alphabets[choose]);
			}
			selected = choose;
			invalidate();
		}

		// The event always continues to the default dispatch, whether or not the selection
		// changed.
		return super.dispatchTouchEvent(event);
	}

	public void setOnAlphabetChangedListener(OnAlphabetChangedListener onAlphabetChangedListener) {
		this.onAlphabetChangedListener = onAlphabetChangedListener;
	}

	public void setAlphabets(String[] alphabets, boolean isRight) {
		this.alphabets = alphabets;
		this.isRight = isRight;
	}

	/**
	 * Resets the highlight to the first label without notifying the listener.
	 */
	public void clear() {
		selected = 0;
		invalidate();
	}

	public interface OnAlphabetChangedListener {
		public void OnAlphabetChanged(String s);
	}

}
