/*
 * An HTML token marker built with its constructor flag set to false.
 */
package com.eltatra.jedit;

public class XMLTokenMarker extends HTMLTokenMarker
{
    public XMLTokenMarker()
    {
        super(false);
    }
}
