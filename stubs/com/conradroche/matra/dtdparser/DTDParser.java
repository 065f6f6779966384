/*
 * Stand-in for com.conradroche.matra.dtdparser.DTDParser (the Matra DTD parser, served by no
 * package registry), over com.wutka.dtd. Only the members the program calls.
 */
package com.conradroche.matra.dtdparser;

import com.conradroche.matra.decl.DocType;
import com.conradroche.matra.io.DTDUrl;

import java.net.URL;

public class DTDParser
{
	private DocType mDocType;

	/**
	 * Reads the DTD at the URL, with the entities and external parts it refers to.
	 */
	public void parse(DTDUrl url) throws Exception
	{
		mDocType = new DocType(new com.wutka.dtd.DTDParser(new URL(url.getUrl()), false).parse());
	}

	/**
	 * The declarations read by the last parse; null before one.
	 */
	public DocType getDocType()
	{
		return mDocType;
	}
}
