package com.quarebex.coolelf.express_emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quarebex.coolelf.R;

/**
 * The face panel: fills the screen's tool view with the faces of MsgFaceUtils and a delete key,
 * and tells the screen's listener which face was picked or that the key was pressed.
 */
public class SelectFaceHelper {
	/**
	 * What the panel reports: a picked face as its text, or a press of the delete key.
	 */
	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}

	private final Context context;
	private OnFaceOprateListener listener;

	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		if (toolView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) toolView;
			group.removeAllViews();
			group.addView(facePanel());
		}
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	private GridView facePanel() {
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		final int faces = MsgFaceUtils.faceImgs.length;
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return faces + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView face = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(context);
				face.setImageResource(position < faces ? MsgFaceUtils.faceImgs[position]
						: R.drawable.emoji_delete);
				return face;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener == null) {
					return;
				}
				if (position < faces) {
					String name = MsgFaceUtils.faceImgNames[position];
					listener.onFaceSelected(EmojiParser.getInstance(context).addFace(context,
							MsgFaceUtils.faceImgs[position], name));
				} else {
					listener.onFaceDeleted();
				}
			}
		});
		return grid;
	}
}
