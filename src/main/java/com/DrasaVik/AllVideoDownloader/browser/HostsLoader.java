/*
 * Fills WhitelistFilter's shared host set from the hosts.txt asset on its own thread, one
 * lower-cased entry per line, so that isHostListed can look hosts up in it. Read errors are
 * ignored, and the lines already added stay in the set.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class HostsLoader implements Runnable
{
    final Context context;
    
    HostsLoader(final Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        try (final InputStream open = this.context.getAssets().open("hosts.txt");
             final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open))) {
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                WhitelistFilter.hostSet.add(line.toLowerCase(WhitelistFilter.locale));
            }
        }
        catch (IOException ex) {}
    }
}
