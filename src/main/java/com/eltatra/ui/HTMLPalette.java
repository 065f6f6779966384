/*
 * Declares HTMLPalette as an empty public class with no members.
 */
package com.eltatra.ui;

public class HTMLPalette
{
}
