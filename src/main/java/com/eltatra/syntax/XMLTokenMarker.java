package com.eltatra.syntax;

public class XMLTokenMarker extends HTMLTokenMarker
{
    public XMLTokenMarker()
    {
        // Behaves as an HTMLTokenMarker constructed with false.
        super(false);
    }
}
