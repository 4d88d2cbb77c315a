/*
 * Keeps two static lookups for cookie handling. The first is a list of domains from the DOMAIN
 * column of the COOKIE table, refreshed on every construction. The second is a host set that
 * CookieHostsLoader fills in the background from the cookieHosts.txt asset. matchesCookieDomain
 * tests a string against the list by substring. The database is read on the constructing thread.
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

public class CookieFilter
{
    /**
     * CookieHostsLoader fills this with lower-cased lines; it stays empty until that thread has
     * read the first line.
     */
    static final Set<String> hostSet;
    static final Locale locale;
    private static final List<String> cookieDomains;
    private final Context context;
    
    static {
        cookieDomains = new ArrayList<String>();
        hostSet = new HashSet<String>();
        locale = Locale.getDefault();
    }
    
    /**
     * Clears the shared list and refills it with the table's domains sorted by DOMAIN. Rows are
     * gathered locally first, so the shared list is empty while the query runs.
     */
    private static void loadCookieDomains(final Context context) {
        synchronized (CookieFilter.class) {
            synchronized (CookieFilter.class) {
                final DatabaseManager databaseManager = new DatabaseManager(context);
                databaseManager.open(false);
                CookieFilter.cookieDomains.clear();
                final List<String> domains = new ArrayList<String>();
                final Cursor cursor = databaseManager.database.query("COOKIE", new String[]{"DOMAIN"}, null, null, null, null, "DOMAIN");
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        domains.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                CookieFilter.cookieDomains.addAll(domains);
                databaseManager.helper.close();
            }
        }
    }
    
    public CookieFilter(final Context context) {
        this.context = context;
        // Starts a loader only while no host has been added yet, so an empty asset means a new
        // load on every construction.
        if (CookieFilter.hostSet.isEmpty()) {
            new Thread(new CookieHostsLoader(context)).start();
        }
        loadCookieDomains(context);
    }
    
    public static boolean matchesCookieDomain(final String s) {
        final Iterator<String> iterator = CookieFilter.cookieDomains.iterator();
        while (iterator.hasNext()) {
            if (s.contains(iterator.next())) {
                return true;
            }
        }
        return false;
    }
}
