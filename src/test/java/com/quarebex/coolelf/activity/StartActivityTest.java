/*
 * Runs StartActivity through Robolectric and reads which screen it starts. launch() builds the
 * activity, lets the main looper run two seconds of delayed work, then returns the class name of
 * the next started activity. One test checks that the first launch goes to the guide and a later
 * launch goes to the main screen. The other checks that the city database is copied into the image
 * loader's cache directory and left alone when the file already exists.
 */
package com.quarebex.coolelf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the city file, then the guide on the first launch and the main screen after. */
public class StartActivityTest extends AppTestCase {
	private String launch() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// idleFor moves the paused main looper's clock ahead two seconds, so work posted with a
		// delay of up to that long runs before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchOpensTheGuideAndLaterOnesTheMainScreen() {
		assertEquals(GuideActivty.class.getName(), launch());
		GuideActivty guide = Robolectric.buildActivity(GuideActivty.class).setup().get();
		guide.findViewById(R.id.guide_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void cityDatabaseIsCopiedOnceAndReadable() throws Exception {
		launch();
		File city = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()),
				IApplication.cityDb);
		// Opening the copy read-only and finding province rows shows that a whole, readable
		// database was copied.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(city.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertTrue(db.rawQuery("SELECT name FROM province", null).getCount() > 0);
		db.close();

		// The copy is overwritten with a single byte. After a second launch the file still has
		// length 1, which shows an existing file is not copied over.
		FileOutputStream out = new FileOutputStream(city);
		out.write(1);
		out.close();
		launch();
		assertEquals(1, city.length());
	}
}
