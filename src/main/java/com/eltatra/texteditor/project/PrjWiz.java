/*
 * Declares an empty public class that has no fields, methods or constructors.
 */
package com.eltatra.texteditor.project;

public class PrjWiz {}
