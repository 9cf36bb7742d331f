/*
 * Checks a work's voice note from the detail page: it is fetched from the server into the app's
 * voice cache, then played while the page's first_anim animation runs, and stopped when playback
 * ends. ShadowMediaPlayer is told the cached file's duration before the click, so playing the file
 * succeeds and ends after three seconds.
 */
package com.quarebex.coolelf.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gauss.speex.encode.AudioLoader;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.SquareWorkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.Upload;

/** A work's voice note: fetched from the server, played, its animation running meanwhile. */
public class VoiceNoteTest extends SquareTestCase {
	@Test
	public void theVoiceNotePlaysWithItsAnimationUntilItEnds() throws Exception {
		Map<String, Object> mum = user("妈妈");
		Map<String, Object> cat = work(child("安安", mum, "2018-05-01"), mum, "小猫");
		// A twelve-byte upload with the RIFF and WAVE markers of a WAV header; only the file's
		// arrival in the cache is checked, not its sound.
		byte[] wav = new byte[] { 'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E' };
		String voice = server.store().saveUpload(new Upload("file", "note.wav", wav));
		// The work row gets the uploaded path and a voice_time of 3 before the page asks for it.
		cat.put("voice", voice);
		cat.put("voice_time", "3");

		SquareWorkInfo info = new SquareWorkInfo();
		info.id = (String) cat.get("id");
		ArrayList<SquareWorkInfo> list = new ArrayList<SquareWorkInfo>();
		list.add(info);
		// The intent has no "arg2", and the one bean carries only the id.
		SquareDetailPagerSupport pager = Robolectric.buildActivity(SquareDetailPagerSupport.class,
				new Intent().putExtra("info", info).putExtra("list", list)).setup().get();
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		final SquareDetailPagerSupport.SquareDetailFragment page = (SquareDetailPagerSupport.SquareDetailFragment) ((FragmentStatePagerAdapter) vp
				.getAdapter()).instantiateItem(vp, 0);
		waitFor(() -> page.item != null);
		// the page keeps voices in this app's cache folder
		final String kept = AudioLoader.generateFilePath(RuntimeEnvironment.getApplication(),
				"http://www.media-host.example" + voice);
		// Registers a 3000 ms duration and no preparation delay for the cached file's path, so the
		// shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept), new ShadowMediaPlayer.MediaInfo(3000, 0));
		View play = page.disPlayView.findViewById(R.id.play);
		// The play button shows because the work has a voice.
		assertTrue(play.isShown() || play.getVisibility() == View.VISIBLE);

		play.performClick();
		final AnimationDrawable anim = page.first_anim;
		// fetched from the server into the voice cache, then played
		waitFor(() -> new File(kept).exists());
		// The animation starts only once the file is in the cache and playing.
		waitFor(() -> anim.isRunning());
		// Four seconds on the main looper passes the 3000 ms duration, so playback completes and
		// the animation stops.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(anim.isRunning());
	}
}
