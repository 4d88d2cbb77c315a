/*
 * Reads the javaHosts.txt asset line by line on a worker thread and adds each line, lower-cased
 * with JavascriptFilter's locale, to that filter's shared host set. An IOException stops the read
 * without an error, and the lines already added are kept.
 */
package com.DrasaVik.AllVideoDownloader.browser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class JavascriptHostsLoader implements Runnable
{
    final Context context;
    
    JavascriptHostsLoader(final Context context) {
        this.context = context;
    }
    
    @Override
    public final void run() {
        try (final InputStream open = this.context.getAssets().open("javaHosts.txt");
             final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open))) {
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                JavascriptFilter.hostSet.add(line.toLowerCase(JavascriptFilter.locale));
            }
        }
        catch (IOException ex) {}
    }
}
