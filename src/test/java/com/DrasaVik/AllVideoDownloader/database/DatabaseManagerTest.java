/*
 * Checks through a Robolectric application context that the history store lists visited pages
 * newest first, with titles trimmed and with rows that have a blank title or a negative time left
 * out.
 */
package com.DrasaVik.AllVideoDownloader.database;

import static org.junit.Assert.assertEquals;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void visitedPagesAreListedNewestFirstAndBlankRowsSkipped() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        db.open(true);
        db.insertHistory(new HistoryItem(" Example ", "http://example.com/", 1000));
        db.insertHistory(new HistoryItem("Later", "http://example.com/later", 2000));
        // Only two of the four rows are expected back. The whitespace-only title and the time of
        // -1 are both dropped, and " Example " comes back as "Example".
        db.insertHistory(new HistoryItem("  ", "http://example.com/blank", 3000));
        db.insertHistory(new HistoryItem("Negative", "http://example.com/neg", -1));
        List<HistoryItem> history = db.getHistory();
        assertEquals(2, history.size());
        assertEquals("http://example.com/later", history.get(0).url);
        assertEquals("Example", history.get(1).title);
    }
}
