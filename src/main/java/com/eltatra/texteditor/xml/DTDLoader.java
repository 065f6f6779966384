/*
 * Parses a DTD file named by a filesystem path with the com.wutka.dtd parser and can print its
 * declarations to standard output. The constructor only stores the path. GetParseDTD turns the
 * path into a file URL, builds a parser and parses, and ShowDTD then walks the parsed result. main
 * runs the two in that order for a sample path.
 */
package com.eltatra.texteditor.xml;

import com.wutka.dtd.DTD;
import com.wutka.dtd.DTDAttlist;
import com.wutka.dtd.DTDAttribute;
import com.wutka.dtd.DTDElement;
import com.wutka.dtd.DTDParser;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

public class DTDLoader {

    private String mPath;
    /**
     * Set by each GetParseDTD call, replacing any earlier parser.
     */
    private DTDParser mParser;
    private HashMap mElements;
    public DTDLoader(String path)
    {
        mPath = path;
    }

    /**
     * Any exception while building the parser or parsing is swallowed and reported only as a null
     * result, so callers must check for null, as main does.
     */
    public DTD GetParseDTD()
    {
        try {
            mParser = new DTDParser(GetURLFromPath(), false);
        }
        catch(Exception e)
        {
            return null;
        }

        if(mParser == null)
            return null;

        DTD result = null;
        try {
            result = mParser.parse();
        }
        catch(Exception e)
        {
            return null;
        }
        return result;
    }

    public void ShowDTD(DTD dtd)
    {
        // Element items print their attribute names and ATTLIST items print theirs; any other item
        // type is printed only by its class, and null items are skipped.
        Vector items = dtd.items;
        for(int i = 0;i < items.size();i++)
        {
            Object o = items.elementAt(i);
            if(o != null)
            {
                if(o instanceof DTDElement)
                {
                    DTDElement dtdElement = (DTDElement)o;
                    System.out.println("Name=" +  dtdElement.name);
                    for(Object obj : dtdElement.attributes.keySet())
                    {
                        System.out.println("  " + obj);
                        DTDAttribute attr = (DTDAttribute)dtdElement.attributes.get(obj);
                        System.out.println("    " + attr.name);
                    }
                }
                else if( o instanceof  DTDAttlist)
                {
                    DTDAttlist atlist = (DTDAttlist)o;
                    System.out.println("Attlist " + atlist.name);
                    for(DTDAttribute attr : (Vector<DTDAttribute>)atlist.attributes)
                    {
                        System.out.println("  " + attr.name);
                    }
                    System.out.println();
                }
                else {
                    System.out.println("NONELEMENT=" + o.getClass());
                }
            }
        }
    }


    /**
     * Returns null instead of throwing when the path cannot be made into a URL, and GetParseDTD
     * passes that null on to the parser constructor.
     */
    private URL GetURLFromPath()
    {
        URL result = null;
        try {
            result = new File(mPath).toURL();
        }catch(MalformedURLException e)
        {
            return null;
        }
        return result;
    }

    public static void main(String[] args) {
        DTDLoader loader = new DTDLoader("e:/test.dtd");
        DTD dtd = loader.GetParseDTD();
        if(dtd != null)
            loader.ShowDTD(dtd);
    }
}
