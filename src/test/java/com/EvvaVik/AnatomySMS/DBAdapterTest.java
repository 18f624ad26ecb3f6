package com.EvvaVik.AnatomySMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private DBAdapter db;

    @Before
    public void setUp() throws Exception {
        db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void insert(String title, String date, String link, int feed) {
        db.insertRow(title, date, link, feed, "false", "false", "false", "Ann");
    }

    @Test
    public void anEntryIsStoredOnceByTitleAndDate() {
        insert("Heart", "day 1", "http://a/1", 0);
        insert("Heart", "day 1", "http://a/1", 0);
        assertTrue(db.checkExistance("Heart", "day 1"));
        assertFalse(db.checkExistance("Lung", "day 1"));
        assertFalse(db.checkExistance("Heart", "day 2"));
        insert("Lung", "day 2", "http://a/2", 0);
        assertEquals(2, db.getAllRows(0).getCount());
    }

    @Test
    public void rowsAreReadByFeedAndDeleteAllTakesTheFirstFeedsRows() {
        insert("Heart", "day 1", "http://a/1", 0);
        insert("X-ray", "day 2", "http://r/1", 3);
        assertEquals("Heart", db.getAllRows(0).getString(DBAdapter.COL_TITLE));
        assertEquals("http://r/1", db.getAllRows(3).getString(DBAdapter.COL_LINK));
        db.deleteAll();
        assertEquals(0, db.getAllRows(0).getCount());
        assertEquals(1, db.getAllRows(3).getCount());
    }

    @Test
    public void readAndOldFlagsAreSetByLink() {
        insert("Heart", "day 1", "http://a/1", 0);
        assertTrue(db.updateRow("http://a/1"));
        assertTrue(db.UpdateOldState("http://a/1"));
        assertFalse(db.updateRow("http://a/none"));
        assertEquals("true", db.getRow("http://a/1").getString(DBAdapter.COL_READ));
        assertEquals("true", db.getRow("http://a/1").getString(DBAdapter.COL_OLD));
    }
}
