package com.eltatra.texteditor;

/**
 * Defines fonts for edition
 */
public interface IContextRefresh {

	/**
	 * Method called to update all fonts for the implementing class
	 */
	public void SetFonts();
	
}
