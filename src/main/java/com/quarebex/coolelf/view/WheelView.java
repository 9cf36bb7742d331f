package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quarebex.coolelf.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items (the province and city pickers): the current item sits in the
 * middle between two lines with its neighbours above and below. Dragging turns the wheel one item
 * per item height, a tap on a neighbour turns it to that item; each change of the current item
 * goes to the changing listeners with the old and the new index.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	/** Text size of the items in pixels. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	/** How far the items are dragged from their rest position, in pixels (down is positive). */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				drag(-distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int rows = (int) Math.floor((e.getY() - getHeight() / 2f + getItemHeight() / 2f) / getItemHeight());
				setCurrentItem(currentItem + rows);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	/** Makes index (kept within the items) the current item, telling the listeners of a change. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	private void drag(float dy) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		scrollOffset += dy;
		int steps = (int) (scrollOffset / getItemHeight());
		if (steps != 0) {
			int target = Math.max(0, Math.min(count - 1, currentItem - steps));
			scrollOffset -= (currentItem - target) * getItemHeight();
			setCurrentItem(target);
		}
		if (currentItem == 0 && scrollOffset > 0 || currentItem >= count - 1 && scrollOffset < 0) {
			scrollOffset = 0;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			scrollOffset = 0;
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter == null ? 0 : adapter.getMaximumLength();
		int width = Math.max(chars, 4) * TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		int itemHeight = getItemHeight();
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
		}
	}
}
