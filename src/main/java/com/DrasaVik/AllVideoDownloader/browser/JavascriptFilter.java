/*
 * Keeps two static lookups that decide JavaScript handling per site. The first is a list of
 * domains from the JAVASCRIPT table, reloaded on every construction. The second is a host set that
 * JavascriptHostsLoader fills from the javaHosts.txt asset on a background thread.
 * matchesJavascriptDomain tests a string against the list by substring. The database query runs on
 * the thread that constructs the filter.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.content.Context;
import android.database.Cursor;

import com.DrasaVik.AllVideoDownloader.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class JavascriptFilter
{
    /**
     * Holds lower-cased lines from javaHosts.txt and stays empty until the loader thread adds the
     * first one.
     */
    static final Set<String> hostSet;
    static final Locale locale;
    private static final List<String> javascriptDomains;
    private final Context context;
    
    static {
        javascriptDomains = new ArrayList<String>();
        hostSet = new HashSet<String>();
        locale = Locale.getDefault();
    }
    
    /**
     * Clears the shared list and repopulates it with the table's domains sorted by DOMAIN, so
     * matches see no domains while the query runs.
     */
    private static void loadJavascriptDomains(final Context context) {
        synchronized (JavascriptFilter.class) {
            synchronized (JavascriptFilter.class) {
                final DatabaseManager databaseManager = new DatabaseManager(context);
                databaseManager.open(false);
                JavascriptFilter.javascriptDomains.clear();
                final List<String> domains = new ArrayList<String>();
                final Cursor cursor = databaseManager.database.query("JAVASCRIPT", new String[]{"DOMAIN"}, null, null, null, null, "DOMAIN");
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        domains.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                JavascriptFilter.javascriptDomains.addAll(domains);
                databaseManager.helper.close();
            }
        }
    }
    
    public JavascriptFilter(final Context context) {
        this.context = context;
        // Loads the host set only while it is still empty, so later instances reuse the hosts
        // already read.
        if (JavascriptFilter.hostSet.isEmpty()) {
            new Thread(new JavascriptHostsLoader(context)).start();
        }
        loadJavascriptDomains(context);
    }
    
    public static boolean matchesJavascriptDomain(final String s) {
        final Iterator<String> iterator = JavascriptFilter.javascriptDomains.iterator();
        while (iterator.hasNext()) {
            if (s.contains(iterator.next())) {
                return true;
            }
        }
        return false;
    }
}
