/*
 * Prints a URL carrying a # fragment in both string forms, then fetches it over the network and
 * echoes each response line.
 */
package com.eltatra.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class TestHashMark
{
    public static void main(String[] args) throws Exception
    {
        URL url = new URL("http://www.webtide.eu#cucu=a");

        System.out.println(url.toString());
        System.out.println(url.toExternalForm());

        // Connection failures propagate out of main.
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        String line = null;

        while((line = reader.readLine()) != null)
        {
            System.out.println(line);
        }

        reader.close();
    }
}
