/*
 * Extends a Swing tabbed pane so that each tab shows a clickable close icon beside its own icon.
 * Every addTab overload here, and setIconAt, wraps the given icon in a ClosingIcon, which paints
 * the close image or its rollover image and remembers where it was last drawn. One ClosingListener
 * uses that position: mouse moves switch the rollover image on the hovered tab, and a release over
 * the selected tab's close area passes the tab index to the CloseTabAction set through
 * SetCloseTabAction.
 */
package com.eltatra.ui;

import com.eltatra.swing.WTTabbedPaneUI;
import com.eltatra.texteditor.TextEditor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

/**
 * A rover tabbed pane with support for showing a close button on each tab which
 * closes the tab.
 */
public class ClosableTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	protected ImageIcon _closingIcon;
	protected ImageIcon _closingRollover;

	private CloseTabAction closeTabAction;

	public ClosableTabbedPane() {
		this(TextEditor
				.GetImageIcon("com/eltatra/imgs/close-clean_.png"),
				TextEditor.GetImageIcon("com/eltatra/imgs/close-clean_r.png"));
	}

	public ClosableTabbedPane(ImageIcon closingIcon, ImageIcon closingRollover) {
		_closingIcon = closingIcon;
		_closingRollover = closingRollover;
		setUI(new WTTabbedPaneUI(true));
		// The same listener receives both button and motion events, so hover and close share the
		// icon's hit test.
		ClosingListener listener = new ClosingListener();
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	public void addTab(String title, ImageIcon icon, Component component,
			String tip) {
		super.addTab(title, new ClosingIcon(_closingIcon, icon, _closingRollover), component,
				tip);
	}

	public void addTab(String title, ImageIcon icon, Component component) {
		addTab(title, icon, component, null);
	}

	public void addTab(String title, Icon icon, Component component, String tip) {
		super.addTab(title, new ClosingIcon(_closingIcon, icon, _closingRollover), component,
				tip);
	}

	public void addTab(String title, Icon icon, Component component) {
		addTab(title, icon, component, null);
	}

	/**
	 * A tab with no icon still gets a ClosingIcon, which then holds only the close image.
	 */
	public void addTab(String title, Component component) {
		addTab(title, null, component, null);
	}

	public void setIconAt(int i, Icon icon) {
		super.setIconAt(i, new ClosingIcon(_closingIcon, icon, _closingRollover));
	}

	/**
	 * With no action set, a click on the close icon does nothing; the pane never removes tabs on
	 * its own.
	 */
	public void SetCloseTabAction(CloseTabAction action) {
		closeTabAction = action;
	}

	protected class ClosingIcon implements Icon {

		private Icon _closeIcon;
		private Icon _closeRollOver;

		private Icon _icon;

		private int _x = 0;

		private int _y = 0;

		private int _height = 10;

		private int _width = 10;

		private int _combinedWidth = 10;

		private boolean _rollOver = false;

		/**
		 * Width example: a 10-pixel close image and a 16-pixel tab icon give 10 + 2 + 16 = 28, and
		 * the height is the larger of the two. With no close image, the 10 by 10 defaults are
		 * kept.
		 */
		public ClosingIcon(Icon closeIcon, Icon icon, Icon closeRollOver) {

			_closeIcon = closeIcon;

			_icon = icon;

			_closeRollOver = closeRollOver;

			if (closeIcon != null) {

				_height = closeIcon.getIconHeight();

				_width = closeIcon.getIconWidth();

				_combinedWidth = _width;

			}

			if (icon != null) {

				_combinedWidth += 2 + icon.getIconWidth();

				_height = Math.max(_height, icon.getIconHeight());

			}

		}

		public int getIconHeight() {
			return _height;
		}

		public int getIconWidth() {
			return _combinedWidth;
		}

		public void SetRollover() {
			_rollOver = true;
		}

		public void CancelRollover() {
			_rollOver = false;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {

			// Keeps the last paint position so that contains can hit-test later mouse events
			// against it.
			_x = x;

			_y = y;

			if (_closeIcon != null) {
				if (!_rollOver) {

					// The close image is drawn 3 pixels lower, and the tab icon sits 2 pixels to
					// its right and 1 pixel lower.
					_closeIcon.paintIcon(c, g, x, y + 3);
				} else {
					_closeRollOver.paintIcon(c, g, x, y + 3);

				}

				if (_icon != null) {

					_icon
							.paintIcon(c, g, x + _closeIcon.getIconWidth() + 2,
									y + 1);

				}

			} else {
				g.drawRect(x, y + 1, _width, _height);

			}

		}

		/**
		 * Tests only the close image's box, not the tab icon, with inclusive edges: drawn at x 100
		 * with width 10, mouse x from 100 through 110 counts.
		 */
		public boolean contains(int x, int y) {

			if ((x >= _x) && (x <= (_x + _width))) {

				if ((y >= _y) && (y <= (_y + _height))) {

					return true;

				} else {
					return false;

				}

			} else {

				return false;

			}

		}

	}

	protected class ClosingListener implements MouseListener,
			MouseMotionListener {

		public void mouseReleased(MouseEvent e) {

			// Only the selected tab's close area is checked.
			int idx = getSelectedIndex();

			if (idx == -1)
				return;

			if (getIconAt(idx) instanceof ClosingIcon) {

				ClosingIcon cc = (ClosingIcon) getIconAt(idx);
				if (cc != null) {
					if (cc.contains(e.getX(), e.getY())) {
						getComponentAt(idx);
						if (closeTabAction != null)
							closeTabAction.act(ClosableTabbedPane.this, idx);

					}

				}

			}

		}

		public void mouseMoved(MouseEvent e) {

			int idx = indexAtLocation(e.getX(), e.getY());

			// Clears the rollover on every tab but the hovered one, so at most one tab stays
			// highlighted.
			for (int i = 0; i < getTabCount(); i++) {
				if (i != idx) {
					ClosingIcon cc = (ClosingIcon) getIconAt(i);
					cc.CancelRollover();
				}
			}

			if (idx != -1) {
				if (getIconAt(idx) instanceof ClosingIcon) {
					ClosingIcon cc = (ClosingIcon) getIconAt(idx);
					if (cc != null) {
						if (cc.contains(e.getX(), e.getY()))
							cc.SetRollover();
						else
							cc.CancelRollover();

					}

				}
			}
			repaint();

		}

		/**
		 * Leaving the pane clears every rollover.
		 */
		public void mouseExited(MouseEvent e) {
			for (int i = 0; i < getTabCount(); i++) {
				ClosingIcon cc = (ClosingIcon) getIconAt(i);
				cc.CancelRollover();

			}
			repaint();
		}

		public void mouseClicked(MouseEvent e) {
		}

		public void mouseDragged(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mousePressed(MouseEvent e) {
		}

	}
}
