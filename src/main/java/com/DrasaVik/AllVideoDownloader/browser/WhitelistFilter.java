/*
 * Offers two tests for allowed sites. matchesWhitelist substring-matches a string against domains
 * read from the WHITELIST table on each construction. isHostListed takes a URL's host and looks it
 * up in the set HostsLoader fills from hosts.txt. That set loads on a background thread only while
 * it is empty, so isHostListed can return false for a listed host before loading finishes.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.content.Context;
import android.database.Cursor;

import com.DrasaVik.AllVideoDownloader.database.DatabaseManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhitelistFilter
{
    static final Set<String> hostSet;
    static final Locale locale;
    private static final List<String> whitelistDomains;
    private final Context context;
    
    static {
        whitelistDomains = new ArrayList<String>();
        hostSet = new HashSet<String>();
        locale = Locale.getDefault();
    }
    
    /**
     * Replaces the shared list with the table's domains sorted by DOMAIN; the list is empty
     * between the clear and the final addAll.
     */
    private static void loadWhitelist(final Context context) {
        synchronized (WhitelistFilter.class) {
            synchronized (WhitelistFilter.class) {
                final DatabaseManager databaseManager = new DatabaseManager(context);
                databaseManager.open(false);
                WhitelistFilter.whitelistDomains.clear();
                final List<String> domains = new ArrayList<String>();
                final Cursor cursor = databaseManager.database.query("WHITELIST", new String[]{"DOMAIN"}, null, null, null, null, "DOMAIN");
                if (cursor != null) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        domains.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
                WhitelistFilter.whitelistDomains.addAll(domains);
                databaseManager.helper.close();
            }
        }
    }
    
    public WhitelistFilter(final Context context) {
        this.context = context;
        // Loads hosts only while the set is empty, so later instances share one load.
        if (WhitelistFilter.hostSet.isEmpty()) {
            new Thread(new HostsLoader(context)).start();
        }
        loadWhitelist(context);
    }
    
    public static boolean matchesWhitelist(final String s) {
        final Iterator<String> iterator = WhitelistFilter.whitelistDomains.iterator();
        while (iterator.hasNext()) {
            if (s.contains(iterator.next())) {
                return true;
            }
        }
        return false;
    }
    
    static boolean isHostListed(final String s) {
        try {
            final Set<?> set = WhitelistFilter.hostSet;
            String s2 = s.toLowerCase(WhitelistFilter.locale);
            // cut the URL at the first '/' after the scheme
            final int index = s2.indexOf('/', 8);
            if (index != -1) {
                s2 = s2.substring(0, index);
            }
            final String host = new URI(s2).getHost();
            // When URI finds no host, as for "example.com" with no scheme, the cut lower-cased
            // string itself is looked up.
            if (host != null) {
                if (host.startsWith("www.")) {
                    s2 = host.substring(4);
                } else {
                    s2 = host;
                }
            }
            return set.contains(s2.toLowerCase(WhitelistFilter.locale));
        }
        catch (URISyntaxException ex) {
            return false;
        }
    }
}
