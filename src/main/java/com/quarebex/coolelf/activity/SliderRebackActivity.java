/*
 * Collects feedback text and shows how many of 150 characters remain while the user types. When
 * the confirm button is clicked, the text is sent with the user id as an addOpinion request, and a
 * successful reply thanks the user and closes the screen.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

/**
 * 设置反馈页面
 */
public class SliderRebackActivity extends BaseActivity {
	private EditText reback_describe;
	private TextView reback_num;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_slider_reback);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		reback_describe = (EditText) findViewById(R.id.reback_advice_describe);
		reback_num = (TextView) findViewById(R.id.reback_advice_edit_num);
		findViewById(R.id.reback_advice_sure).setOnClickListener(this);
		reback_describe.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the callback arguments; for example, 20
				// characters show "130/150".
				int editable = reback_describe.getText().length();
				reback_num.setText((150 - editable) + "/" + 150);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.reback_advice_sure:
			sendReback();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送反馈
	 */
	private void sendReback() {
		// The text is trimmed before PublicUtils.isEmpty checks it, so text of only spaces is
		// treated the same as an empty field.
		if (PublicUtils.isEmpty(reback_describe.getText().toString().trim())) {
			showText("写些反馈给我们");
		} else {

			NetSycTask task = new NetSycTask(mContext,
					"addOpinion");
			// The trimmed text is what gets sent, not the raw field.
			task.execute(spUtile.getUserId() ,reback_describe.getText().toString().trim());
		}
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
			// addOpinion is the only request this screen makes, so any success means the feedback
			// was accepted.
			showText("感谢您的意见反馈");
			finish();
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
