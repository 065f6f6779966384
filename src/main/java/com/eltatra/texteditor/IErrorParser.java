package com.eltatra.texteditor;

import java.util.Vector;

/**
 * Interface for objects that can determine the problems existing in a document
 */
public interface IErrorParser {

	/**
	 * Method called to set the collection of problems existing on
	 * an input pair (it is a document that this object must understand)
	 * @param aInput - input to analyze
	 * @param aFileName - name of the file passed
	 */
	public void ParseErrors(String aInput, String aFileName);
	
	/**
	 * @return collection of Problems encountered
	 */
	public Vector<Problem> GetErrors();
	
	/**
	 * @return number of errors/warnings...<br>
	 * [0] number of errors<br>
	 * [1] number of warnings
	 * [2] number of info messages
	 */
	public int[] GetCounts();
	
}
