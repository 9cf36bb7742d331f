/*
 * Round-trips BigImgUploadStateDB rows through DbUtils on the Robolectric application. Two saves
 * get rising ids, and a lookup by path, including a path with a quote, returns the second row with
 * its fields. saveOrUpdate then changes a flag without adding a row, and a delete by path leaves
 * only the second row.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.quarebex.coolelf.model.BigImgUploadStateDB;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The DbUtils stand-in maps the upload-state models to SQLite rows, as the upload services use it. */
@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

	@Test
	public void savesFindsUpdatesAndDeletesAnnotatedRows() throws Exception {
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "uploadVoicesDB", 1, null);
		db.configAllowTransaction(true);
		BigImgUploadStateDB first = row("11", "/sdcard/a.jpg");
		// a quote in a value is bound, not spliced into the SQL
		BigImgUploadStateDB second = row("12", "/sdcard/it's.jpg");
		db.save(first);
		db.save(second);
		// save fills in the id of the object passed to it; the later asserts compare found rows
		// against these ids.
		assertNotNull(first.getId());
		assertTrue(second.getId() > first.getId());

		BigImgUploadStateDB found = db.findFirst(Selector.from(BigImgUploadStateDB.class)
				.where("bigPhotoPath", "=", "/sdcard/it's.jpg"));
		assertEquals(second.getId(), found.getId());
		assertEquals("12", found.getImgID());
		assertEquals("child", found.getBigPhotoChildID());
		// The uploaded flag was never set by row, so it reads back false.
		assertFalse(found.isBigPhotoHadUploaded());

		found.setBigPhotoHadUploaded(true);
		// found carries the second row's id, so this updates that row in place and the count below
		// stays 2.
		db.saveOrUpdate(found);
		assertEquals(2, db.findAll(BigImgUploadStateDB.class).size());
		assertTrue(db.<BigImgUploadStateDB> findFirst(Selector.from(BigImgUploadStateDB.class)
				.where("imgID", "=", "12")).isBigPhotoHadUploaded());

		// Only first has this path, so exactly one row is removed.
		db.delete(BigImgUploadStateDB.class, WhereBuilder.b("bigPhotoPath", "=", "/sdcard/a.jpg"));
		List<BigImgUploadStateDB> left = db.findAll(BigImgUploadStateDB.class);
		assertEquals(1, left.size());
		assertEquals(second.getId(), left.get(0).getId());
		assertNull(db.findFirst(Selector.from(BigImgUploadStateDB.class).where("imgID", "=", "11")));
	}

	/**
	 * Every row gets the same child id, so rows differ only by image id and path.
	 */
	private static BigImgUploadStateDB row(String imgId, String path) {
		BigImgUploadStateDB row = new BigImgUploadStateDB();
		row.setImgID(imgId);
		row.setBigPhotoChildID("child");
		row.setBigPhotoPath(path);
		return row;
	}
}
