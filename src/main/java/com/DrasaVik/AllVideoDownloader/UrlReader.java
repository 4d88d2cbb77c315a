/*
 * Fetches a URL with an HTTP GET and returns the response body as text, or null when anything
 * fails. fetchUrl opens the connection and passes the buffered stream to readStream, which joins
 * the lines and closes the stream.
 */
package com.DrasaVik.AllVideoDownloader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class UrlReader
{
    private static final String TAG = "b";

    public static String fetchUrl(String url) {
        try {
            final URL url2 = new URL(url);
            final HttpURLConnection urlConnection = (HttpURLConnection) url2.openConnection();
            urlConnection.setRequestMethod("GET");
            // getInputStream sends the request and throws for an HTTP error status, so an error
            // page reaches the IOException branch and the caller gets null.
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());
            return readStream(bufferedInputStream);
        }
        catch (MalformedURLException ex) {
            new StringBuilder("MalformedURLException: ").append(ex.getMessage());
        }
        catch (ProtocolException ex) {
            new StringBuilder("ProtocolException: ").append(ex.getMessage());
        }
        catch (IOException ex) {
            new StringBuilder("IOException: ").append(ex.getMessage());
        }
        catch (Exception ex) {
            new StringBuilder("Exception: ").append(ex.getMessage());
        }
        return null;
    }

    /**
     * Each line gets a trailing newline, so "a\r\nb" becomes "a\nb\n". A read error stops early
     * and returns the text read so far, and the stream is closed in both cases.
     */
    private static String readStream(final InputStream inputStream) {
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
                sb.append('\n');
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }
        return sb.toString();
    }
}
