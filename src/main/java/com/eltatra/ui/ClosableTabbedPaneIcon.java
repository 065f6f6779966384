/*
 * Tab icon for an editor that shows one of two images, depending on whether the editor reports
 * unsaved changes, and also listens for mouse events on the owning tab pane. Size and painting
 * both ask the editor for its dirty state on each call, so the image switches on the next repaint.
 * A separate static gate, CanTrigger, lets one caller through and then refuses others for about
 * 700 ms.
 */
package com.eltatra.ui;

import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.MultiTabbedEditor;
import com.eltatra.texteditor.TextEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTabbedPane;

public class ClosableTabbedPaneIcon extends MouseAdapter implements Icon {
    /**
     * Subtracted from the icon height that is recorded in _bounds.
     */
    private static final int INSET = 2;
    /**
     * Shared dummy component passed to paintIcon in place of the real tab.
     */
    private static final JButton BORDER_WORKER = new JButton();

    private Icon _closeIconDirty;
    private Icon _closeIconClean;
    private JTabbedPane _parentTabbedPane;
    private Editor _tabbedComponent;
    private Rectangle _bounds;
    private MultiTabbedEditor mEditors;
    public ClosableTabbedPaneIcon(JTabbedPane parentTabbedPane, Editor component, MultiTabbedEditor ed) {
        _closeIconDirty = TextEditor.GetImageIcon("com/eltatra/imgs/notsaved.png");
        _closeIconClean = TextEditor.GetImageIcon("com/eltatra/imgs/file.png");
        _bounds = new Rectangle();
        _parentTabbedPane = parentTabbedPane;
        _tabbedComponent = component;
        mEditors = ed;
        _parentTabbedPane.addMouseListener(this);
    }

    public int getIconHeight()
    {
        if(_tabbedComponent.IsDirty())
            return _closeIconDirty.getIconHeight();
        return _closeIconClean.getIconHeight();
    }

    public int getIconWidth()
    {
        if(_tabbedComponent.IsDirty())
            return _closeIconDirty.getIconWidth();
        return _closeIconClean.getIconWidth();
    }

    public void mouseReleased(MouseEvent me)
    {
    }

    /**
     * Records the drawn area in _bounds: an icon 16 high at y=4 gives y 6 and height 14. The
     * origin is shifted one pixel left and two down and then shifted back, so the caller's
     * Graphics is left as it was.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        _bounds.width = getIconWidth();
        _bounds.height = getIconHeight() - INSET;
        _bounds.x = x;
        _bounds.y = y + 2;

        g.translate(x - 1, _bounds.y);
        (_tabbedComponent.IsDirty() ? _closeIconDirty : _closeIconClean).paintIcon(BORDER_WORKER, g, 0, 0);
        g.translate(-(x - 1), -_bounds.y);
    }

    private static boolean mTriggerStarted = false;
    private static Object mLockObject = new Object();
    /**
     * The first call sets the flag, starts a thread that clears it after 700 ms, and returns true;
     * calls made inside that window return false.
     */
    public static boolean CanTrigger()
    {
        if(mTriggerStarted)
        {
            System.out.println("Trigger was started");
            return false;
        }
        mTriggerStarted = true;
        System.out.println("Start trigger");
        Thread thread = new Thread()
        {
            public void run()
            {
                try {
                    Thread.sleep(700);
                }
                catch(InterruptedException e)
                {

                }
                mTriggerStarted = false;
                System.out.println("Trigger stopped");
            }
        };
        thread.start();
        System.out.println("Thread started");
        return true;
    }
}
