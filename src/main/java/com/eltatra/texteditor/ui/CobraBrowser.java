/*
 * Shows a live HTML preview in a Swing panel by wrapping a Cobra HtmlPanel and a renderer context
 * that keeps its own back and forward history. SetURL, Back and Forward all go through
 * RenderContext, which records the current URL before loading another and keeps at most ten URLs
 * on each stack. SetNotAvailable and createDocument build documents inside an entered Rhino
 * Context that a finally block exits again.
 */
package com.eltatra.texteditor.ui;

import com.eltatra.utils.Logger;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPanel;

import org.lobobrowser.html.UserAgentContext;
import org.lobobrowser.html.domimpl.HTMLDocumentImpl;
import org.lobobrowser.html.gui.HtmlPanel;
import org.lobobrowser.html.test.SimpleHtmlRendererContext;
import org.lobobrowser.html.test.SimpleUserAgentContext;
import org.mozilla.javascript.Context;
import org.w3c.dom.html2.HTMLElement;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is actually a cobra browser to show live preview.
 */
public class CobraBrowser extends JPanel {

	private HtmlPanel mHtmlPanel = new HtmlPanel();
	private SimpleHtmlRendererContext mRenderingContext = new RenderContext(
			mHtmlPanel, new SimpleUserAgentContext());

	public CobraBrowser() {
		super(new BorderLayout());
		add(mHtmlPanel, BorderLayout.CENTER);
	}

	/**
	 * A malformed URL is only logged; navigate has already put both history stacks back as they
	 * were before the call.
	 */
	public void SetURL(String url) {
		try {
			mRenderingContext.navigate(url);
		} catch (MalformedURLException ex) {
			Logger.Log("SetURL", getClass(), ex);
		}
	}

	public String GetURL() {
		return mRenderingContext.getCurrentURL();
	}

	/**
	 * Replaces the shown document with a fixed message without adding anything to the back or
	 * forward stack.
	 */
	public void SetNotAvailable() {
		// As in RenderContext.createDocument, the new document is built inside a Rhino Context.
		Context.enter();
		try {
			mHtmlPanel
					.setHtml(
							"<html><body><div style='width:100%;border:1px solid #eaeaea;background:#fafafa;'><center style='padding:20px 10px 20px 10px;'><font size=16>Live preview not available</font><br><span style='font-size:14px;color:#ea0000;'>There is no preview available for the current file.</span></center></div></body></html>",
							null,
							mRenderingContext);
		} finally {
			Context.exit();
		}
	}

	/**
	 * True when the back stack holds at least one URL; IsForwardEnabled does the same for the
	 * forward stack.
	 */
	public boolean IsBackEnabled() {
		return mRenderingContext.getPreviousURL() != null;
	}

	public boolean IsForwardEnabled() {
		return mRenderingContext.getNextURL() != null;

	}

	public void Back() {
		mRenderingContext.back();
	}

	public void Forward() {
		mRenderingContext.forward();
	}

	class RenderContext extends SimpleHtmlRendererContext {
		/**
		 * Forward stack with the nearest page at index 0, while mBack keeps its most recent page
		 * last.
		 */
		private Vector<String> mNext = new Vector<String>();
		private Vector<String> mBack = new Vector<String>();

		/**
		 * Cap on each stack: adding an eleventh URL drops the oldest, index 0 of mBack or the last
		 * entry of mNext.
		 */
		private int mMaxSize = 10;

		public RenderContext(HtmlPanel htmlPanel, UserAgentContext ucontext) {
			super(htmlPanel, ucontext);
		}

		/**
		 * Pushes the page being left before the link is followed; as in every addToHistory call,
		 * this empties the forward stack.
		 */
		public void linkClicked(HTMLElement element, URL url, String target) {
			if (getCurrentURL() != null) {
				addToHistory(getCurrentURL());
			}

			super.linkClicked(element, url, target);
		}

		/**
		 * A new document clears the last page's script globals, which Rhino allows only inside an
		 * entered Context.
		 */
		protected HTMLDocumentImpl createDocument(InputSource inputSource) throws IOException, SAXException {
			Context.enter();
			try {
				return super.createDocument(inputSource);
			} finally {
				Context.exit();
			}
		}

		public String getPreviousURL() {
			if (mBack.size() > 0)
				return mBack.get(mBack.size() - 1);
			return null;
		}

		public String getNextURL() {
			if (mNext.size() > 0)
				return mNext.get(0);
			return null;
		}

		public void navigate(String url) throws MalformedURLException {
			// Copies are taken before addToHistory changes the stacks so that a malformed URL
			// restores both exactly before the exception is rethrown.
			Vector<String> back = new Vector<String>(mBack);
			Vector<String> next = new Vector<String>(mNext);
			if (getCurrentURL() != null) {
				addToHistory(getCurrentURL());
			}

			try {
				super.navigate(url);
			} catch (MalformedURLException ex) {
				mBack = back;
				mNext = next;
				throw ex;
			}
		}

		private void addToHistory(String url) {
			mBack.add(url);
			if (mBack.size() > mMaxSize) {
				mBack.removeElementAt(0);
			}
			mNext.removeAllElements();
		}

		/**
		 * Example: back [A, B], current C, forward []. Back gives forward [C] and back [A] and
		 * loads B; Forward then gives back [A, B] and forward [] and loads C again.
		 */
		public void back() {
			String curr = mRenderingContext.getPreviousURL();
			if (curr != null) {
				mNext.insertElementAt(getCurrentURL(), 0);
				if (mNext.size() > mMaxSize) {
					mNext.removeElementAt(mNext.size() - 1);
				}
				if (mBack.size() > 0)
					mBack.remove(mBack.size() - 1);
				try {
					// history is already updated, so bypass addToHistory
					super.navigate(curr);
				} catch (MalformedURLException e) {
				}
			}
		}

		/**
		 * Mirrors back: the current URL goes to the end of the back stack, which is trimmed from
		 * the front at the cap, and the first forward entry is removed and loaded.
		 */
		public void forward() {
			String next = mRenderingContext.getNextURL();
			if (next != null) {
				mBack.add(getCurrentURL());
				if (mBack.size() > mMaxSize) {
					mBack.removeElementAt(0);

				}
				if (mNext.size() > 0)
					mNext.removeElementAt(0);
				try {
					// history is already updated, so bypass addToHistory
					super.navigate(next);
				} catch (MalformedURLException e) {
				}
			}

		}

	}

}
