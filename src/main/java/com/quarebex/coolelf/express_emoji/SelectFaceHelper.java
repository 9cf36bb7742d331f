package com.quarebex.coolelf.express_emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;

/**
 * The face panel: fills the screen's tool view with the faces of MsgFaceUtils and a delete key,
 * and tells the screen's listener which face was picked or that the key was pressed.
 */
public class SelectFaceHelper {
	/**
	 * What the panel reports. Screens take a pick as the face's text, its entity or its tag;
	 * a press of the delete key reaches onFaceDeleted and onFaceSelected((SpanEntity) null).
	 */
	public interface OnFaceOprateListener {
		default void onFaceSelected(SpannableString spanEmojiStr) {
		}

		default void onFaceSelected(SpanEntity entity) {
		}

		default void onFaceSelected(String faceName) {
		}

		default void onFaceDeleted() {
		}
	}

	private static SelectFaceHelper instance;
	private static Bitmap delBmp;
	private final Context context;
	private OnFaceOprateListener listener;

	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		instance = this;
		if (toolView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) toolView;
			group.removeAllViews();
			group.addView(facePanel());
		}
	}

	/** The last panel made, for turning face tags into pictures. */
	public static SelectFaceHelper getInstace() {
		return instance;
	}

	/** The picture of the delete key. */
	public static synchronized Bitmap getDelBmp() {
		if (delBmp == null) {
			Drawable key = IApplication.getInstance().getResources().getDrawable(R.drawable.emoji_delete);
			delBmp = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			key.setBounds(0, 0, 32, 32);
			key.draw(new Canvas(delBmp));
		}
		return delBmp;
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.listener = listener;
	}

	public SpannableString getExpressionString(Context context, String text) {
		return EmojiParser.getInstance(context).getExpressionString(context, text);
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
					listener.onFaceSelected(new SpanEntity(name));
					listener.onFaceSelected(name);
				} else {
					listener.onFaceDeleted();
					listener.onFaceSelected((SpanEntity) null);
				}
			}
		});
		return grid;
	}
}
