/*
 * Shows two checkboxes that switch email and SMS sharing on or off. init reads their starting
 * state from spUtile, and setData attaches listeners that write each toggle back straight away
 * through openEmail or openSMS.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;

public class SetShareModeActivity extends BaseActivity {
	private CheckBox emailChek ;
	private CheckBox smsCheck ;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_set_sharemode);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		
	}

	@Override
	public void init() {
		emailChek = (CheckBox) findViewById(R.id.share_email_mode);
		emailChek.setChecked(spUtile.isOpenEmail());
		smsCheck = (CheckBox) findViewById(R.id.share_message_mode);
		smsCheck.setChecked(spUtile.isOpenSMS());
	}

	@Override 
	public void setData() {
		// The listeners are attached after init has called setChecked, so setting the starting
		// values does not fire them and write the same values back.
		emailChek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spUtile.openEmail(isChecked);
			}
		});
		smsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spUtile.openSMS(isChecked);
			}
		});
	}

	@Override
	public void onClick(int id) {
		
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

}
