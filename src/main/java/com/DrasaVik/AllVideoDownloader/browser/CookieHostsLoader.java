/*
 * Reads the cookieHosts.txt asset line by line on its own thread and adds each line, lower-cased
 * with the filter's locale, to CookieFilter's shared host set. An IOException ends the read
 * silently, and the lines already added are kept.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class CookieHostsLoader implements Runnable
{
    final Context context;
    
    CookieHostsLoader(final Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        try (final InputStream open = this.context.getAssets().open("cookieHosts.txt");
             final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open))) {
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                CookieFilter.hostSet.add(line.toLowerCase(CookieFilter.locale));
            }
        }
        catch (IOException ex) {}
    }
}
