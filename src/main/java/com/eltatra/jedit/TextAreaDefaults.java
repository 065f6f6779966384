/*
 * Builds the starting settings a text area and its painter copy, through newInstance, which fills
 * the fields with fixed values.
 */
package com.eltatra.jedit;

import java.awt.Color;
import java.awt.Font;

/**
 * Settings a text area and its painter start with. Each newInstance carries its own document and
 * its own input handler, so the key bindings one editor adds act on that editor only.
 */
public class TextAreaDefaults
{
	public InputHandler inputHandler;
	public SyntaxDocument document;
	public boolean editable;

	public boolean caretVisible;
	public boolean caretBlinks;
	public boolean blockCaret;
	public int electricScroll;

	public int cols;
	public int rows;
	public SyntaxStyle[] styles;
	public Color caretColor;
	public Color selectionColor;
	public Color lineHighlightColor;
	public boolean lineHighlight;
	public Color bracketHighlightColor;
	public boolean bracketHighlight;
	public boolean paintInvalid;
	public Font font;

	public Color gutterForeground;
	public Color gutterBackground;

	public static TextAreaDefaults newInstance()
	{
		TextAreaDefaults defaults = new TextAreaDefaults();

		defaults.inputHandler = new DefaultInputHandler();
		// Bindings go into a fresh handler created on each call, so editors never share one
		// binding table.
		defaults.inputHandler.addDefaultKeyBindings();
		defaults.document = new SyntaxDocument();
		defaults.editable = true;

		defaults.caretVisible = true;
		defaults.caretBlinks = true;
		defaults.electricScroll = 3;

		// The painter's preferred size is 80 widths of 'w' by 25 line heights.
		defaults.cols = 80;
		defaults.rows = 25;
		defaults.styles = SyntaxUtilities.getDefaultSyntaxStyles();
		defaults.caretColor = Color.black;
		defaults.selectionColor = new Color(204, 204, 255);
		defaults.lineHighlightColor = new Color(224, 224, 255);
		defaults.lineHighlight = true;
		defaults.bracketHighlightColor = Color.black;
		defaults.bracketHighlight = true;
		// blockCaret is not set here, so it keeps Java's default false and the painter draws a
		// 1-pixel bar caret.
		defaults.paintInvalid = true;
		defaults.font = new Font("Monospaced", Font.PLAIN, 12);

		defaults.gutterForeground = Color.gray;
		defaults.gutterBackground = Color.white;
		return defaults;
	}
}
