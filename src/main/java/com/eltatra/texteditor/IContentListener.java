package com.eltatra.texteditor;

/**
 *
 * Interface to be implemented by listeners that want to know when the content
 * of a editor has changed
 *
 */
public interface IContentListener {

	/**
	 * Method called when there is any modification in the file edited
	 */
	public void ContentChanged();

}
