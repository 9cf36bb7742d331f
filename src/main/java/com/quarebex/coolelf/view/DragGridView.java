package com.quarebex.coolelf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of picked photos whose cells can be reordered: a long press picks a cell up, moving over
 * another cell reports onChange(from, to) to the listener (which moves the item in its list),
 * lifting the finger drops it. It shows all its rows, as it sits in a scroll view.
 */
public class DragGridView extends GridView {
	/** A cell is being dragged; the scroll view hands its touches here meanwhile. */
	public boolean isItemMoving;
	/** Whether the last cell may be dragged or be dropped on (false while it is the add cell). */
	public boolean isLastItemCanMove = true;
	private int dragPosition = INVALID_POSITION;
	private OnChanageListener onChanageListener;

	public interface OnChanageListener {
		void onChange(int from, int to);
	}

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!canMove(position)) {
					return false;
				}
				dragPosition = position;
				isItemMoving = true;
				// the scroll view around the grid must not take the drag over
				getParent().requestDisallowInterceptTouchEvent(true);
				showDragged();
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener listener) {
		onChanageListener = listener;
	}

	private boolean canMove(int position) {
		return position != INVALID_POSITION && (isLastItemCanMove || position != getCount() - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isItemMoving) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != dragPosition && canMove(position)) {
				if (onChanageListener != null) {
					onChanageListener.onChange(dragPosition, position);
				}
				dragPosition = position;
				showDragged();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isItemMoving = false;
			dragPosition = INVALID_POSITION;
			showDragged();
			break;
		default:
			break;
		}
		return true;
	}

	/** Dims the dragged cell, the others are shown plainly. */
	private void showDragged() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
