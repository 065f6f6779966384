/*
 * Extends the jEdit-based text area with key routing and painted overlays for one editor. When
 * completion is enabled, identifier-like characters still reach the text area. Every key event
 * also goes to the completion key listener, and a filter lets its keyReleased run once per
 * keystroke. With completion disabled, Tab and Shift+Tab indent or outdent the selected lines, and
 * Home at a line start jumps past leading blanks. A custom painter draws the normal text and then
 * adds, in order, a column guide, an optional underline, highlight boxes, and squiggles for
 * problems taken from the error list. A flag set through DisablePositioning and EnablePositioning
 * decides whether setCaretPositionAndScroll does anything.
 */
package com.eltatra.texteditor;

import com.eltatra.jedit.DefaultInputHandler;
import com.eltatra.jedit.JEditTextArea;
import com.eltatra.jedit.SyntaxDocument;
import com.eltatra.jedit.TextAreaDefaults;
import com.eltatra.jedit.TextAreaPainter;
import com.eltatra.swing.EditorHighlight;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;

public class LineCountedEditorPane extends JEditTextArea implements ComponentListener {

    /**
     * Set and cleared together with mKeyProcesser by enableCompletion and disableCompletion.
     */
    private boolean isCompletionEnabled = false;
    private AbstractKeyListener mKeyProcesser;
    /**
     * Color of the bracket-shaped underline set through SetUnderline.
     */
    private static Color kUnderline = Color.green.darker();
    /**
     * Column where the vertical guide line is drawn. It is static, so every pane shares it, and
     * ReloadLineBreak re-reads it from the preferences (default 80).
     */
    public static int mLineBreak = TextEditor.GetPreference("line.guide.width", 80);
    /**
     * When false, setCaretPositionAndScroll neither moves the caret nor scrolls.
     */
    private boolean mSetCaretAndScroll = true;
    Editor mParent;
    /**
     * Both this and underlineEnd must differ from -1 before the underline is drawn; -1 means no
     * underline.
     */
    private int underlineStart = -1;
    private int underlineEnd = -1;
    /**
     * Elements are read as Problem objects when painted.
     */
    private Vector mErrors;
    private Vector<EditorHighlight> mHighlights = new Vector<EditorHighlight>();

    public LineCountedEditorPane(Editor editor) {
        super(TextAreaDefaults.newInstance());
        mParent = editor;
        // The key bindings are added global first, then the editor's local ones. The pane also
        // listens to its own resizes so the parent can keep its line numbers in step.
        painter.setInvalidLinesPainted(false);
        painter.setLineHighlightEnabled(EditorUtils.SHOW_LINE_HIGHLIGHT);
        inputHandler.addKeyBindings(Editor.GetGlobalKeyBindings());
        inputHandler.addKeyBindings(editor.GetLocalKeyBindings());
        addComponentListener(this);
    }

    public void StartUndo() {
        document.StartUndo();
    }

    @Override
    public void processKeyEvent(KeyEvent kevt) {

        // True when no completion listener is set or it reports itself not visible.
        boolean isKeyListenerNotVisible = (mKeyProcesser == null || !mKeyProcesser.IsVisible());

        // Completion mode applies while completion is enabled or while the listener's popup is
        // showing.
        if (isCompletionEnabled || !isKeyListenerNotVisible) {

            // Only identifier characters and the listed punctuation (plus # and @ in FreeMarker
            // mode) reach the text area here. Other keys, such as Enter or the arrows, go only to
            // the completion listener, so they can drive the popup without moving the caret.
            if (Character.isJavaIdentifierPart(kevt.getKeyChar()) ||
                Character.isUnicodeIdentifierPart(kevt.getKeyChar()) ||
                kevt.getKeyChar() == '-' || kevt.getKeyChar() == '>' ||
                kevt.getKeyChar() == ':' || kevt.getKeyChar() == '!' || kevt.getKeyChar() == '?' ||
                kevt.getKeyChar() == '/' ||
                (mParent.isFreeMarker() && (kevt.getKeyChar() == '#' || kevt.getKeyChar() == '@'))) {

                // dont intercept key events for the key listener
                try {
                    super.processKeyEvent(kevt);
                }
                catch (Exception ex) {
                    Logger.Log("Exception while dispatching keyEvent:", getClass(), ex);
                }
            }

            // Runs after the text area has handled the character, so the listener sees the updated
            // text.
            if (mKeyProcesser != null) {

                // keyPressed gets every event ID; keyReleased gets KEY_TYPED events, after the
                // character has been inserted, and the presses of keys without a character
                // (arrows, Home/End, page keys), which the popups move their selection by.
                mKeyProcesser.keyPressed(kevt);

                if (!CanRefresh(kevt)) {
                    return;
                }

                // The field is read again rather than reusing the earlier check, guarding against
                // it having been cleared in between.
                if (mKeyProcesser != null) {
                    mKeyProcesser.keyReleased(kevt);
                }
            }

        } else {

            // TAB being pressed -> indent the text (its KEY_TYPED event has no key code, only the char)

            if (kevt.getKeyChar() == '\t' && getSelectedText() != null) {

                // A Tab with modifiers other than Shift alone, such as Ctrl+Tab, keeps its default
                // handling and does no indenting.
                if (kevt.getModifiers() != 0 && kevt.getModifiersEx() != 64) {
                    try {
                        System.out.println(kevt.getModifiers());
                        super.processKeyEvent(kevt);
                    }
                    catch (Exception ex) {
                        Logger.Log("Exception while dispatching keyEvent:", getClass(), ex);
                    }
                    return;
                }

                // Tab's press and typed events both carry the '\t' character, so only the
                // KEY_TYPED event indents; without this the lines would shift twice per keystroke.
                if (!CanRefresh(kevt)) {
                    return;
                }

                // Saved so the rewritten block can be reselected from the same start offset.
                int start = getSelectionStart();

                // 64 is SHIFT_DOWN_MASK, so this branch outdents.
                if (kevt.getModifiersEx() == 64) // SHIFT+TAB
                {

                    String content = getSelectedText();
                    // The -1 limit keeps a trailing empty piece. For "a\n\tb\n" this gives
                    // ["a","\tb",""]; count then drops that piece, leaving 2 lines.
                    String[] lines = content.split("\n", -1);
                    int count = content.endsWith("\n") ? lines.length - 1 : lines.length;

                    String tab = SyntaxDocument.GetTabString();
                    StringBuffer contentBuff = new StringBuffer();

                    for (int i = 0; i < count; i++) {
                        String line = lines[i];
                        // A tab string is removed only when it starts the line; lines indented
                        // some other way are kept unchanged. The example "a\n\tb\n" becomes
                        // "a\nb\n" when the tab string is "\t".
                        if (line.indexOf(tab) == 0) {
                            contentBuff.append(line.substring(tab.length()));
                        } else {
                            contentBuff.append(line);
                        }
                        // Newlines are restored between lines, and after the last one only if the
                        // selection ended with a newline, so the block keeps its shape.
                        if (i < count - 1 ||
                            content.charAt(content.length() - 1) == '\n') {
                            contentBuff.append("\n");
                        }
                    }

                    // The selection is reset after the replacement so it covers exactly the
                    // rewritten block, which lets Tab be pressed again on the same lines.
                    setSelectedText(contentBuff.toString());
                    setSelectionStart(start);
                    setSelectionEnd(start + contentBuff.length());

                }
                else {

                    String content = getSelectedText();
                    String[] lines = content.split("\n", -1);
                    // Uses the same split and line count as the outdent branch, so a trailing
                    // newline does not produce an extra indented empty line.
                    int count = content.endsWith("\n") ? lines.length - 1 : lines.length;

                    String tab = SyntaxDocument.GetTabString();

                    StringBuffer contentBuff = new StringBuffer();

                    for (int i = 0; i < count; i++) {
                        String line = lines[i];
                        // Each line gets one tab string at its front. With tab "\t", the three
                        // characters "x\ny" become the five characters "\tx\n\ty".
                        contentBuff.append(tab);
                        contentBuff.append(line);
                        if (i < count - 1 ||
                            content.charAt(content.length() - 1) == '\n') {
                            contentBuff.append("\n");
                        }
                    }

                    setSelectedText(contentBuff.toString());
                    setSelectionStart(start);
                    setSelectionEnd(start + contentBuff.length());
                }
            } else if (kevt.getKeyCode() == KeyEvent.VK_HOME && kevt.getModifiers() == 0) {

                // Only the press moves the caret; the typed and released events for Home are
                // dropped without dispatch.
                if (kevt.getID() != KeyEvent.KEY_PRESSED) {
                    return;
                }

                int cursorPos = getCaretPosition();
                String text = getText();

                int spaces = 0;

                // Offset 0 also counts as a line start. When the caret is inside a line, Home
                // keeps the text area's own handling.
                if (cursorPos != 0 && text.charAt(cursorPos - 1) != '\n' &&
                    text.charAt(cursorPos - 1) != '\r') {
                    try {
                        super.processKeyEvent(kevt);
                    }
                    catch (Exception ex) {
                        Logger.Log("Exception while dispatching keyEvent:", getClass(), ex);
                    }
                } else {

                    // From a line start, counts the spaces and tabs that follow. For "    foo"
                    // with the caret at column 0 the count is 4, and the caret lands before "foo".
                    for (int index = cursorPos; index < text.length(); index++) {

                        if (text.charAt(index) == ' ' || text.charAt(index) == '\t') {
                            spaces++;
                        } else {
                            break;
                        }
                    }
                    setCaretPosition(cursorPos + spaces);
                }
            } else {
                // All other keys outside completion mode get the text area's normal handling.
                try {
                    super.processKeyEvent(kevt);
                }
                catch (Exception ex) {
                    Logger.Log("Exception while dispatching keyEvent:", getClass(), ex);
                }
            }
        }
    }

    /**
     * True for KEY_TYPED and for a press without a character, so one event per keystroke.
     */
    private boolean CanRefresh(KeyEvent kevt) {
        // An arrow press has CHAR_UNDEFINED and no typed event, so the press counts. A letter
        // counts only through its KEY_TYPED event, because its press carries the character.
        return kevt.getID() == KeyEvent.KEY_TYPED ||
               (kevt.getID() == KeyEvent.KEY_PRESSED && kevt.getKeyChar() == KeyEvent.CHAR_UNDEFINED);
    }

    /**
     * Swaps in the painter that draws the guide, underline, highlights and problem marks on top of
     * the normal text.
     */
    @Override
    public TextAreaPainter createTextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
        return new ErrorHighlightTextAreaPainter(textArea, defaults);
    }

    /**
     * Turns on completion mode in processKeyEvent; disableCompletion reverses both fields.
     */
    public void enableCompletion(AbstractKeyListener keyProcessor) {
        mKeyProcesser = keyProcessor;
        isCompletionEnabled = true;
    }

    public void disableCompletion() {
        mKeyProcesser = null;
        isCompletionEnabled = false;
    }

    /**
     * Only the shared field changes; panes show the new column the next time they repaint.
     */
    public static void ReloadLineBreak() {
        mLineBreak = TextEditor.GetPreference("line.guide.width", 80);
    }

    public void componentHidden(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Resizing can change how lines wrap and scroll, so the parent re-synchronizes its line
     * numbers.
     */
    public void componentResized(ComponentEvent e) {
        if (mParent == null) {
            return;
        }
        mParent.SynchronizeLineNumbers();
    }

    public void componentShown(ComponentEvent e) {
    }

    /**
     * Sends a synthetic event through the same routing as real key input, including the completion
     * and indentation rules.
     */
    public void TriggerKey(KeyEvent e) {
        this.processKeyEvent(e);
    }

    /**
     * Moves the caret and scrolls so the caret's line sits near the top, with about half a screen
     * visible below it.
     */
    public void setCaretPositionAndScroll(int pos) {

        if (!mSetCaretAndScroll) {
            return;
        }

        super.setCaretPosition(pos);

        Rectangle bounds = getVisibleRect();
        // A pane with no visible height yet has nothing to scroll; the caret move still stands.
        if (bounds == null || bounds.height <= 0) {
            return;
        }

        try {
            // The scroll target is 1 pixel wide and half the visible height. With 600 pixels
            // visible, a 300-pixel strip from the caret must show. If modelToView returns null,
            // the exception is swallowed and only the caret moves.
            Point location = modelToView(pos).getLocation();
            scrollRectToVisible(new Rectangle(location, new Dimension(1,
                                                                      bounds.height / 2)));
        }
        catch (Exception ex) {
        }
    }

    public void DisablePositioning() {
        mSetCaretAndScroll = false;
    }

    public void EnablePositioning() {
        mSetCaretAndScroll = true;
    }

    public boolean IsPositioningEnabled() {
        return mSetCaretAndScroll;
    }

    /**
     * Offsets into the document; the painter draws the underline beneath them on its next paint.
     */
    public void SetUnderline(int underlineStart, int underlineEnd) {
        this.underlineStart = underlineStart;
        this.underlineEnd = underlineEnd;
    }

    /**
     * The pane keeps the given Vector as is and reads it on every paint.
     */
    public void SetErrors(Vector errors) {
        mErrors = errors;
    }

    /**
     * Builds the box from the font rather than the glyph at the offset: one space wide and one
     * line high.
     */
    public Rectangle modelToView(int offset)
            throws BadLocationException {

        // The column is the offset minus its line's start; offset 25 on a line that starts at 20
        // gives column 5.
        int line = getLineOfOffset(offset);
        int col = offset - getLineStartOffset(line);

        FontMetrics fontMetrics = painter.getFontMetrics(painter.getFont());

        int height = fontMetrics.getHeight();
        int charWidth = fontMetrics.charWidth(' ');

        try {
            int y = lineToY(line);
            int x = offsetToX(line, col);
            // The 3-pixel downward shift lines the box up with the painted text; the underline and
            // squiggles hang from its bottom edge.
            return new Rectangle(x, y + 3, charWidth, height);
        }
        catch (Exception ex) {
            // Callers must handle null, which this returns whenever the line or column cannot be
            // mapped to pixels.
            return null;
        }
    }

    /**
     * Maps a point to the nearest offset on the line under it; any failure maps to offset 0.
     */
    public int viewToModel(Point point) {
        try {
            int line = yToLine(point.y);
            int off = xToOffset(line, point.x);
            return getLineStartOffset(line) + off;
        }
        catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns the offset only when the point falls inside the one-character box at that offset.
     * Otherwise it returns -1, and on any exception it returns 0.
     */
    public int exactViewToModel(Point point) {

        try {
            int line = yToLine(point.y);
            int off = xToOffset(line, point.x);
            int offset = getLineStartOffset(line) + off;
            Rectangle rect = modelToView(offset);
            if (rect.contains(point)) {
                return offset;
            } else {
                return -1;
            }
        }
        catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Gives callers that use the Swing-style name the text area's own replacement.
     */
    public void replaceSelection(String s) {
        setSelectedText(s);
    }

    /**
     * Each vertical scroll repaints the gutter and the other component so they follow the text.
     */
    public void addVerticalScrollListener(final JComponent gutter, final JComponent other) {
        setGutterComponent(gutter);
        vertical.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                gutter.repaint();
                other.repaint();
            }
        });
    }

    /**
     * Draws a zigzag of 10 four-pixel waves, each rising 2 pixels above the box's bottom edge and
     * dropping 1 pixel below it.
     */
    private void DrawProblem(Graphics2D g, Rectangle bounds) {
        for (int index = 0; index < 10; index++) {
            // Starts 6 pixels left of the caret box; the last wave ends at x + 34, so the mark is
            // 40 pixels wide.
            int offset = (index * 4) - 6;
            g.drawLine(bounds.x + offset, bounds.y + bounds.height + 1,
                       bounds.x + offset + 2, bounds.y + bounds.height - 1);
            g.drawLine(bounds.x + offset + 2, bounds.y + bounds.height - 1,
                       bounds.x + offset + 4, bounds.y + bounds.height + 1);
        }
    }

    /**
     * Key listeners are kept by the input handler instead of the component, so they get keys as
     * the input handler handles them. The cast expects a DefaultInputHandler.
     */
    @Override
    public void addKeyListener(KeyListener listener) {
        ((DefaultInputHandler) inputHandler).addKeyListener(listener);
    }

    @Override
    public void removeKeyListener(KeyListener listener) {
        ((DefaultInputHandler) inputHandler).removeKeyListener(listener);
    }

    /**
     * Registering on both the pane and its painter means a listener hears events whichever of the
     * two components receives them.
     */
    @Override
    public void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        painter.addMouseListener(listener);
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener listener) {
        super.addMouseMotionListener(listener);
        painter.addMouseMotionListener(listener);
    }

    /**
     * Sets the tooltip on the painter too, so it shows over the text area as well as over the
     * pane.
     */
    public void setTooltipText(String toolTip) {
        super.setToolTipText(toolTip);
        painter.setToolTipText(toolTip);
    }

    public boolean IsDirty() {
        return GetDocument().IsDirty();
    }

    public void SetClean() {
        GetDocument().SetClean();
    }

    /**
     * Neither this nor RemoveHighlight repaints, so removed boxes stay on screen until the next
     * paint.
     */
    public void RemoveHighlights() {
        mHighlights.clear();
    }

    /**
     * The highlight is drawn by the painter; the repaint makes it show right away.
     */
    public void AddHighlight(EditorHighlight highlight) {
        mHighlights.add( highlight );
        repaint();
    }

    public void RemoveHighlight(EditorHighlight highlight) {
        mHighlights.remove( highlight );
    }

    /**
     * An inner class, so it reads the outer pane's underline, highlight and error state on every
     * paint.
     */
    private class ErrorHighlightTextAreaPainter extends TextAreaPainter {
        public ErrorHighlightTextAreaPainter(JEditTextArea textArea, TextAreaDefaults defaults) {
            super(textArea, defaults);
        }

        /**
         * Draws the base text first, then the overlays, each later one on top: guide, underline,
         * highlights, warnings in orange, errors in red.
         */
        @Override
        public void paint(Graphics gfx) {

            Rectangle bounds = getVisibleRect();

            if (bounds == null) {
                return;
            }

            // The editor font is read from TextEditor on every paint, so a font change takes
            // effect at the next repaint.
            setFont(TextEditor.mEditorFont);
            gfx.setFont(TextEditor.mEditorFont);

            Graphics2D g = (Graphics2D) gfx;

            if (EditorUtils.USE_EDITOR_ANTIALIAS) {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
            } else {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_OFF);
            }

            super.paint(g);

            try {
                // The guide sits at mLineBreak times the width of '0', plus the left inset; at 80
                // columns and 8 pixels per digit that is x = 640 + inset.
                int charWidth = getFontMetrics(getFont()).charWidth('0');

                g.setColor(Color.gray.brighter());

                int leftInset = getInsets().left;
                Rectangle rect = getVisibleRect();
                g.drawLine(LineCountedEditorPane.mLineBreak * charWidth + leftInset, rect.x,
                           0 + LineCountedEditorPane.mLineBreak * charWidth + leftInset,
                           rect.x + rect.height);

            } catch (Exception ex) {
            }

            /** Draw underline if necessary */

            if (underlineStart != -1 && underlineEnd != -1) {
                // Drawn only when at least one end's box is inside the visible area. Both
                // horizontal lines use the start box's y, so an underline across lines stays on
                // the start row.
                try {
                    Rectangle startBounds = modelToView(underlineStart);
                    Rectangle endBounds = modelToView(underlineEnd);
                    if (startBounds != null && endBounds != null) {
                        if (bounds.contains(startBounds.x, startBounds.y) ||
                            bounds.contains(endBounds.x, endBounds.y)) {

                            g.setColor(kUnderline);
                            // Draws 5-pixel ticks at both ends and two stacked horizontal lines,
                            // giving a bracket shape under the range.
                            g.drawLine(startBounds.x, startBounds.y + startBounds.height,
                                       startBounds.x, startBounds.y + startBounds.height - 5);
                            g.drawLine(startBounds.x, startBounds.y + startBounds.height,
                                       endBounds.x, startBounds.y + endBounds.height);
                            g.drawLine(endBounds.x, endBounds.y + endBounds.height, endBounds.x,
                                       startBounds.y + endBounds.height - 5);
                            g.drawLine(startBounds.x, startBounds.y + startBounds.height + 1,
                                       endBounds.x, startBounds.y + endBounds.height + 1);
                        }
                    }
                } catch (BadLocationException ex) {
                }
            }

            /** Draw highlighting */

            if ( mHighlights.size() > 0 ) {

                // Offset range of the visible lines, used to skip highlights that cannot be seen.
                int visibleFirst = LineCountedEditorPane.this.getLineStartOffset(LineCountedEditorPane.this.getFirstLine());
                int visibleLast = LineCountedEditorPane.this.getFirstLine() +
                    LineCountedEditorPane.this.getVisibleLines();
                int visibleEnd = LineCountedEditorPane.this.getLineEndOffset(visibleLast);

                // A negative end offset means the last counted line is past the end of the
                // document, so the whole rest of the document counts as visible.
                if (visibleEnd < 0) {
                    visibleEnd = document.getLength();
                }

                g.setColor(Color.blue);

                // A highlight that fails to map is skipped on its own; the rest are still drawn.
                for (int index = 0; index < mHighlights.size(); index++) {
                    try {

                        EditorHighlight highlight = mHighlights.get( index );

                        // Highlights with any part in the visible range are drawn. The box spans
                        // from the start x to the stop x and takes its height from the start line.
                        if (highlight.GetStart() < visibleEnd && highlight.GetStop() > visibleFirst) {
                            Rectangle startBounds = modelToView(highlight.GetStart());
                            Rectangle endBounds = modelToView(highlight.GetStop());
                            g.drawRect(startBounds.x, startBounds.y, endBounds.x - startBounds.x,
                            startBounds.height + 1);
                        }

                    } catch (Exception exc) {
                    }
                }
            }

            /** Draw syntax errors */

            if ( !EditorUtils.UNDERLINE_ERRORS || mErrors == null || mErrors.size() <= 0) {
                // Problems are only drawn when the error-underline preference is on and there is
                // at least one problem.
                return;
            }

            // The first pass draws every problem except errors, in orange.
            g.setColor(Color.ORANGE);

            for (int offset = 0; offset < mErrors.size(); offset++) {

                Problem problem = (Problem) mErrors.get(offset);

                if (problem.GetType() == Problem.ERROR) {
                    continue;
                }

                // Lines from the first visible line to first line plus visible lines, inclusive,
                // are drawn; the rest are skipped.
                if (problem.GetLine() < getFirstLine() ||
                    problem.GetLine() > getFirstLine() + getVisibleLines()) {
                    continue;
                }

                Rectangle rect = null;

                try {
                    rect = modelToView(problem.GetCaretPos());
                }
                catch (Throwable ex) {
                }

                if (rect == null) {
                    continue;
                }

                DrawProblem(g, rect);
            }

            // The second pass draws every problem except warnings, in red, after the orange ones,
            // so errors sit on top. A problem of any other type passes both filters and ends up
            // red.
            g.setColor(Color.RED);

            for (int offset = 0; offset < mErrors.size(); offset++) {

                Problem problem = (Problem) mErrors.get(offset);

                if (problem.GetLine() < getFirstLine() ||
                    problem.GetLine() > getFirstLine() + getVisibleLines()) {
                    continue;
                }

                if (problem.GetType() == Problem.WARNING) {
                    continue;
                }

                Rectangle rect = null;

                try {
                    rect = modelToView(problem.GetCaretPos());
                }
                catch (Throwable ex) {
                }

                if (rect == null) {
                    continue;
                }

                // A problem whose offset cannot be mapped, because modelToView returned null or
                // threw, was skipped above.
                DrawProblem(g, rect);
            }
        }
    }
}
