/*
 * Opens the full-screen picture pager on three pictures, starting at the second. It listens
 * through LocalBroadcastManager for the page broadcasts sent under the action named in the
 * LocalAction extra. Paging must both move the focused dot and tell the caller the new page.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.ImageInfoList;
import com.quarebex.coolelf.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A work's pictures full screen (ImageBigActivity): the dots and the page told back to the caller. */
public class ImageBigTest extends AppTestCase {
	@Test
	public void theDotsAndTheCallerFollowThePage() {
		// Three pictures give three dots; only each picture's url is filled.
		ArrayList<ImageInfoList> pictures = new ArrayList<ImageInfoList>();
		for (int i = 0; i < 3; i++) {
			ImageInfoList picture = new ImageInfoList();
			picture.url = "/Uploads/" + i + ".jpg";
			pictures.add(picture);
		}
		final List<Integer> told = new ArrayList<Integer>();
		// Registered before the screen is built, so no broadcast sent during setup is missed. -1
		// marks a broadcast that carries no curItem.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told.add(intent.getIntExtra("curItem", -1));
			}
		}, new IntentFilter("SquareDetailFragment"));
		// arg1 is the starting page, list holds the pictures, and LocalAction is the action the
		// broadcasts carry.
		ImageBigActivity screen = Robolectric.buildActivity(ImageBigActivity.class, new Intent()
				.putExtra("list", pictures).putExtra("arg1", 1).putExtra("LocalAction", "SquareDetailFragment"))
				.setup().get();
		ViewGroup dots = (ViewGroup) screen.findViewById(R.id.viewGroup);
		HackyViewPager pager = (HackyViewPager) screen.findViewById(R.id.inform_show_bigimg);
		assertEquals(3, dots.getChildCount());
		assertEquals(1, pager.getCurrentItem());
		// Dot 1 is focused, matching the start page.
		assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

		pager.setCurrentItem(2);
		// LocalBroadcastManager delivers through a main-thread handler, so the looper has to run
		// before told sees the new page.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the latest report is checked, since setup may already have sent one.
		assertEquals(2, (int) told.get(told.size() - 1));
		assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		// Leaving page 1 resets its dot to the normal drawable.
		assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}
}
