package com.quarebex.coolelf.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The city choice over the city database: a province wheel and the wheel of its cities. */
public class SelectCityTest extends AppTestCase {

	private static void touch(WheelView wheel, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		wheel.onTouchEvent(event);
		event.recycle();
	}

	@Test
	public void provinceWheelLoadsItsCitiesAndTheCityWheelPicksOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SelectCityDlg dialog = new SelectCityDlg(activity);
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市", dialog.curProvince);
		assertEquals("北京市", dialog.curCityName);

		// dragging up by two items and a bit turns the province wheel to the third province
		WheelView province = (WheelView) dialog.findViewById(R.id.province);
		int item = province.TEXT_SIZE * 2;
		float y = 200;
		touch(province, MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 5; i++) {
			touch(province, MotionEvent.ACTION_MOVE, y - i * (2 * item + 5) / 5f);
		}
		touch(province, MotionEvent.ACTION_UP, y - (2 * item + 5));
		assertEquals("广东省", dialog.curProvince);
		assertEquals("广州市", dialog.curCityName);

		// a tap one row below the middle turns the city wheel to the next city
		WheelView city = (WheelView) dialog.findViewById(R.id.city);
		float below = city.getHeight() / 2f + item;
		touch(city, MotionEvent.ACTION_DOWN, below);
		touch(city, MotionEvent.ACTION_UP, below);
		assertEquals("深圳市", dialog.curCityName);
	}
}
