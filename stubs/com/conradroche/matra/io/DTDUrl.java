/*
 * Stand-in for com.conradroche.matra.io.DTDUrl (the Matra DTD parser, served by no package
 * registry). Only the members the program calls.
 */
package com.conradroche.matra.io;

public class DTDUrl
{
	private String mUrl;

	/**
	 * The URL of a DTD.
	 */
	public DTDUrl(String url)
	{
		mUrl = url;
	}

	public String getUrl()
	{
		return mUrl;
	}
}
