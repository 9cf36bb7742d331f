/*
 * Draws the letters A to Z in equal horizontal bands and turns a touch's height into one letter.
 * While a finger is down or moving, that letter shows in the popup text view and the list jumps to
 * the row sectionIndexer reports for it. Any other action hides the popup. setListView and
 * setTextView must be called first; with neither set, touches are still taken but do nothing.
 */
package com.quarebex.coolelf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letter index beside a list: the letters A to Z drawn top to bottom; touching one shows it
 * in the text view and moves the list to the first row of that letter (the list's adapter is a
 * SectionIndexer whose sections are the letters' codes).
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView list;
	private TextView mDialogText;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// The height is split into 26 bands. On a 520 px bar each band is 20 px, so y = 45 gives
		// 45 * 26 / 520 = 2, the letter C. Math.max avoids dividing by zero before layout, and the
		// next line clamps touches dragged past either end.
		int index = (int) (event.getY() * LETTERS.length / Math.max(1, getHeight()));
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mDialogText != null) {
				mDialogText.setVisibility(View.VISIBLE);
				mDialogText.setText(String.valueOf(LETTERS[index]));
			}
			SectionIndexer indexer = sectionIndexer();
			if (indexer != null) {
				// The char widens to its int code, so 'C' asks for section 67. A negative answer
				// means no row has that letter, and the list stays where it is.
				int position = indexer.getPositionForSection(LETTERS[index]);
				if (position >= 0) {
					// Adapter positions leave out header rows, so the header count is added to
					// reach the matching list row.
					list.setSelection(position + list.getHeaderViewsCount());
				}
			}
		} else if (mDialogText != null) {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		// Every action is consumed so that the moves and the up of a gesture keep arriving here.
		return true;
	}

	private SectionIndexer sectionIndexer() {
		if (list == null) {
			return null;
		}
		ListAdapter adapter = list.getAdapter();
		// A list with headers wraps its adapter, and the wrapper is no SectionIndexer, so the
		// wrapped adapter is checked instead.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float height = (float) getHeight() / LETTERS.length;
		paint.setColor(Color.DKGRAY);
		paint.setAntiAlias(true);
		// The text is 80% of the smaller of band height and bar width, so each letter fits its
		// band.
		paint.setTextSize(Math.min(height * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 15% of a band above the band's bottom, leaving room below the
			// letter.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height * 0.15f, paint);
		}
	}
}
