package com.eltatra.texteditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Component that shows memory consumed
 *
 */
public class GarbageCollectorComponent extends JPanel {

	/**
	 * Public so callers can reach the bar directly; it is added to the CENTER of this panel.
	 */
	public PercentComponent mLabel = new PercentComponent();

	public JLabel mPress;

	/**
	 * Milliseconds between refreshes made by the background thread.
	 */
	private static final int kPause = 2000;

	public GarbageCollectorComponent() {
		super(new BorderLayout());
		mLabel.setForeground(Color.black);
		mLabel.setBackground(Color.white);
		mLabel.setPreferredSize(new Dimension(100, 20));
		mPress = new JLabel(new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/filterout.png")));
		mPress.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 5));
		mPress.setToolTipText("Force garbage collection");
		mPress.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				Display(true);
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

		});
		add(mLabel, BorderLayout.CENTER);
		add(mPress, BorderLayout.EAST);
		// Fills the bar right away, so it does not stay empty until the first background tick 2000
		// ms later.
		Display(false);
		// This thread loops forever; an interrupt only cuts the current sleep short and the loop
		// goes on.
		new Thread() {			

			public void run() {
				while (true) {
					try {
						Thread.sleep(kPause);
					} catch (InterruptedException e) {
					}
					ComputeStatisticsAndShow();
				}
			}
			
		}.start();
	}

	/**
	 * When aFreeMem is true, a collection is requested before sampling, so a click shows the
	 * figures after it.
	 */
	private void Display(boolean aFreeMem) {
		if (aFreeMem) {
			System.gc();
		}
		ComputeStatisticsAndShow();
	}

	private void ComputeStatisticsAndShow() {
		long free = Runtime.getRuntime().freeMemory();
		long total = Runtime.getRuntime().totalMemory();
		// Whole mebibytes, truncated. Example: total 67108864 and free 16777216 give totalMegs 64
		// and usedMegs 48.
		long totalMegs = total / (1024 * 1024);
		long usedMegs = (total - free) / (1024 * 1024);
		long percent = 100 - (long) (((double) free / total) * 100);
		mLabel.setString(usedMegs + "M of " + totalMegs + "M");
		// The bar is scaled in whole megabytes: the maximum is the heap total, the value the used
		// part.
		mLabel.setMaximum((int) totalMegs);
		mLabel.setValue((int) usedMegs);
	}

	/**
	 * Component that displays its "value" along with a
	 * string inside a rectangle
	 *
	 */
	class PercentComponent extends JComponent {

		/**
		 * Constructor
		 */
		public PercentComponent() {
			setForeground(Color.black);
			setBorder(BorderFactory.createLineBorder(Color.black));
		}

		/**
		 * @param aString - the string to display
		 */
		public void setString(String aString) {
			mString = aString;
			repaint();
		}

		/**
		 * Sets the maximum value
		 *
		 * @param aMax - maximum value to be considered
		 *               when drawing the line that represents
		 *               the percentage
		 */
		public void setMaximum(int aMax) {
			mMax = aMax;
			repaint();
		}


		/**
		 * Sets current value
		 *
		 * @param aValue - current value
		 */
		public void setValue(int aValue) {
			mValue = aValue;
			repaint();
		}

		/**
		 *
		 * @see javax.swing.JComponent#paint(Graphics)
		 */
		public void paint(Graphics aG) {
			// The border is painted first, then the line and the text on top of it.
			super.paint(aG);
			int lX = ComputeX();
			aG.setColor(Color.black);
			aG.drawLine(lX, 0, lX, getHeight());
			if (mString != null) {
				int[] lC = ComputeStringPosition();
				aG.drawString(mString, lC[0], lC[1]);
			}
		}

		/**
		 * @return the x position where the black line
		 *         marking the current value will be drawn,
		 *         given the current value and maximum
		 */
		private int ComputeX() {
			// Percent is taken first in integers, so the line moves in whole-percent steps.
			// Example: value 48, max 64, width 100 gives 48*100/64 = 75, then 75*100/100 = 75.
			return ((mValue * 100 / mMax) * getWidth()) / 100;

		}

		/**
		 * @return the position where the string
		 *         should be displayed
		 */
		private int[] ComputeStringPosition() {
			int lW = getFontMetrics(getFont()).stringWidth(mString);
			int lH = getFontMetrics(getFont()).getHeight();
			// Centred horizontally. The baseline sits one font height from the top.
			int lX = (getWidth() - lW) / 2;
			return new int[] { lX, lH };
		}

		/**
		 * String to display
		 */
		private String mString;

		/**
		 * Maximum value
		 */
		private int mMax = 100;

		/**
		 * Current value
		 */
		private int mValue = 0;

	}
}
