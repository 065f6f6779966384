package com.eltatra.jedit;

/**
 * JavaServer Pages token marker.
 */
public class JSPTokenMarker extends HTMLTokenMarker
{
	
	/**
	 * Token marking is inherited from HTMLTokenMarker; this class adds only this map.
	 */
	private KeywordMap keywords;
}
