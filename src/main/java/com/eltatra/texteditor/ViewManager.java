/*
 * Declares an empty public class with no fields or methods.
 */
package com.eltatra.texteditor;

public class ViewManager
{
}
