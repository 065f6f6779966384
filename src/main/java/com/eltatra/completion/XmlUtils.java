/*
 * Pulls schema references out of raw XML text with regular expressions, always after removing
 * comments. The results are a DTD system identifier, or a set of XSD locations paired with
 * namespace prefixes. Each XSD resolves its location once when it is built, through
 * TransformToAbsolute, which falls back to plain path arithmetic when no file is found. URIToLocal
 * maps remote DTD URLs onto relative paths from a table that is built on its first call.
 * GetTagsFromElement separately walks a DOM tree and collects children by tag name, with or
 * without a prefix.
 */
package com.eltatra.completion;

import com.eltatra.utils.EditorUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtils {

  /**
   * Pairs a namespace prefix, which is null when none is known, with a schema location that is
   * either a URL kept as given or a path made absolute against the directory passed as path.
   */
  public static class XSD {
    private String mNS;
    private String mXSDURI;
    
    public XSD( String ns , String uri , String path ){
      mNS = ns;      
      mXSDURI = TransformToAbsolute( uri , path);
    }
    
    public String GetNameSpace(){
      return mNS;
    }
    
    public String GetXSDURI(){
      return mXSDURI;
    }
    
  }

  /**
   * Returned by ExtractXSDsFromXML: a namespace URI, or the XML Schema URI when none was found,
   * plus the referenced schemas in the order they were found.
   */
  public static class XMLNameSpace {
    private XSD[] mXSDs;
    private String mNameSpace;

    public XMLNameSpace( String ns , XSD[] xsds ){
      mXSDs = xsds;
      mNameSpace = ns;
    }

    public XSD[] GetXSDs(){
      return mXSDs;
    }

    public String GetNameSpace(){
      return mNameSpace;
    }

  }

  /**
   * Non-greedy with DOTALL, so each comment matches on its own, even across lines, instead of
   * swallowing the text between two comments.
   */
  private final static Pattern kRemoveXMLCommentsPattern = Pattern.compile( "[<][!]--.*?--[>]", Pattern.DOTALL );

  private final static String kXSDFileNameSpaceExtraction = "xmlns:(.*?)\\s*=";
  private final static Pattern kXSDFileNameSpaceExtractionPattern = Pattern.compile( kXSDFileNameSpaceExtraction, Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
  /**
   * Group 1 is the prefix and group 2 the namespace URI, inside single or double quotes.
   */
  private final static String kExtraNSExtraction = "xmlns:(.*?)\\s*=\\s*(?:'|\")(.*?)('|\")";
  private final static Pattern kExtraNSExtractionPattern = Pattern.compile( kExtraNSExtraction , Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
  private final static String kDTDExtractionRegEx = "<!DOCTYPE(.*?)>";

  /**
   * Group 1 is the quoted value of an xmlns: attribute, which is the URI and not the prefix.
   */
  private final static String kXSDNameSpaceRegEx = "xmlns:\\S+\\s*=\\s*(?:'|\")(.*?)('|\")";
  private final static String kXSDNoNamespaceRegEx = ":noNamespaceSchemaLocation\\s*=\\s*(?:'|\")(.*?)('|\")";
  private final static String kXSDNamespaceSchemaRegEx = ":schemaLocation\\s*=\\s*(?:'|\")(.*?)('|\")";

  private final static Pattern kDTDExtractionPattern = Pattern.compile( kDTDExtractionRegEx , Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
  private final static Pattern kXSDNameSpacePattern = Pattern.compile( kXSDNameSpaceRegEx , Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
  private final static Pattern kXSDNameSpaceSchemaPattern = Pattern.compile( kXSDNamespaceSchemaRegEx , Pattern.CASE_INSENSITIVE | Pattern.DOTALL );
  private final static Pattern kXSDNoNameSpaceSchemaPattern = Pattern.compile( kXSDNoNamespaceRegEx , Pattern.CASE_INSENSITIVE | Pattern.DOTALL );

  public final static String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

  public static final String kURLStart = "://";

  /**
   * Maps a lowercase DTD file name to a relative path; it stays null until InitializeHash first
   * runs.
   */
  private static Hashtable mDTDsTable;

  private static final String kPathStepBack = "../";

  /**
   * Returns null for any text without "://", so local paths are never looked up. Otherwise a table
   * key that ends the lowercased URL wins, e.g. ".../XHTML1-Strict.dtd" yields
   * "xhtml/dtd/xhtml1-strict.dtd".
   */
  public static String URIToLocal(String url) {
    if( EditorUtils.IndexOf( url , kURLStart ) == -1 ){
      return null;
    }
    InitializeHash();
    for( Object o : mDTDsTable.keySet() ){
      String s = (String) o;
      if( url.toLowerCase().endsWith( s ) ){
        return (String) mDTDsTable.get( s );
      }
    }
    return null;
  }

  private static void InitializeHash() {
    if( mDTDsTable != null ){
      return;
    }
    mDTDsTable = new Hashtable();
    mDTDsTable.put( "ant.dtd" , "ant/ant.dtd" );
    
    mDTDsTable.put( "docbookx.dtd" , "docbookx/docbookx.dtd" );
    
    mDTDsTable.put( "calstblx.dtd" , "docbookx/calstblx.dtd" );
    
    mDTDsTable.put( "svg10.dtd" , "svg/dtd/svg10.dtd" );
    mDTDsTable.put( "svg11.dtd" , "svg/dtd/svg11.dtd" );
    
    mDTDsTable.put( "datatypes.dtd" , "xforms/datatypes.dtd" );
    mDTDsTable.put( "xmlschema.dtd" , "xforms/xmlschema.dtd" );
    
    mDTDsTable.put( "xhtml1-frameset.dtd" , "xhtml/dtd/xhtml1-frameset.dtd"  );
    mDTDsTable.put( "xhtml1-strict.dtd" , "xhtml/dtd/xhtml1-strict.dtd" );
    mDTDsTable.put( "xhtml1-transitional.dtd" , "xhtml/dtd/xhtml1-transitional.dtd" );

    mDTDsTable.put( "xhtml11.dtd" , "xhtml11/dtd/xhtml11.dtd" );
    mDTDsTable.put( "xhtml11-flat.dtd" , "xhtml11/dtd/xhtml11-flat.dtd" );
    
    mDTDsTable.put( "xmlspec.dtd" , "xmlspec/schema/xmlspec.dtd" );
    
    mDTDsTable.put( "links.dtd" , "xs3p/links.dtd" );
  }

  /**
   * Removes one comment per call and recurses on the shorter text, so the recursion depth equals
   * the number of comments. A "<!--" with no closing "-->" stays in place.
   */
  public static String RemoveXMLComments(String s) {
    Matcher m = kRemoveXMLCommentsPattern.matcher( s );
    if( m.find() ){
      String fixed = s.substring( 0 , m.start() ) + s.substring( m.end() );
      return RemoveXMLComments( fixed );
    }else{
      return s;
    }
  }

  /**
   * Returns the last quoted string inside the first DOCTYPE. For <!DOCTYPE project SYSTEM
   * "ant.dtd">, cutting at the last quote and then after the quote before it leaves ant.dtd. With
   * PUBLIC "id" "file.dtd" the result is file.dtd. With no quote at all it is null.
   */
  public static String ExtractDTDFromXML(String text) {
    text = RemoveXMLComments( text );
    Matcher m = kDTDExtractionPattern.matcher( text );
    if( m.find() ){
      String path = m.group( 1 );
      int lastquote = path.lastIndexOf( '"' );
      if( lastquote == -1 ){
        return null;
      }
      path = path.substring( 0 , lastquote );
      int firstquote = path.lastIndexOf( '"' );
      path = path.substring( firstquote + 1 );
      return path;
    }
    return null;
  }

  public static String ExtractNameSpace(String text) {
    text = RemoveXMLComments( text );
    Matcher m = kXSDFileNameSpaceExtractionPattern.matcher( text );
    if( m.find() ){
      return m.group( 1 );
    }

    return null;
  }

  /**
   * Builds a URI-to-prefix table from the xmlns: declarations. It adds one XSD for a
   * noNamespaceSchemaLocation, labelled with the first declared prefix, and one for each
   * schemaLocation pair, labelled with the prefix declared for that pair's URI. E.g.
   * xmlns:p="urn:a" with schemaLocation="urn:a a.xsd" gives the prefix "p" and a.xsd; an
   * undeclared URI gives a null prefix.
   */
  public static XMLNameSpace ExtractXSDsFromXML(String text, String path) {
    text = RemoveXMLComments( text );
    String defaultNS = null;
    Matcher m = kXSDNameSpacePattern.matcher( text );
    if( m.find() ){
      defaultNS = m.group( 1 );
    }

    Vector xsdfiles = new Vector();
    String ns = ExtractNameSpace( text );
    Hashtable ht = new Hashtable();
    m = kExtraNSExtractionPattern.matcher( text );    
    while( m.find() ){
      String firstgroup = m.group( 1 );
      if( firstgroup.equalsIgnoreCase( defaultNS ) ){
        continue;
      }
      ht.put( m.group( 2 ), firstgroup );
    }

    m = kXSDNoNameSpaceSchemaPattern.matcher( text );
    if( m.find() ){
      String uri = m.group( 1 );
      xsdfiles.add( new XSD(ns , uri , path ) );
    }

    m = kXSDNameSpaceSchemaPattern.matcher( text );
    String []  uris = null;
    if( m.find() ){
      // Whitespace-separated "namespace location" pairs; a trailing unpaired token is ignored.
      uris = m.group( 1 ).trim().split( "\\s+" );
      if( uris != null ){
        for(int i = 0; i + 1 < uris.length; i += 2) {
          String nsname = uris[i];
          String loc = uris[i + 1];
          ns = (String)ht.get( nsname );
          xsdfiles.add( new XSD(ns,loc,path));
        }
      }
    }

    XSD []xsds = new XSD[ xsdfiles.size() ];
    for(int i = 0; i < xsds.length; i++) {
      xsds[i] = (XSD)xsdfiles.get( i );
    }

    return new XMLNameSpace( defaultNS == null? W3C_XML_SCHEMA : defaultNS , xsds );
  }

  /**
   * Note the argument order: path is the schema location and abspath the base directory. URLs pass
   * through unchanged. A file under the base directory is preferred, then one relative to the
   * working directory, and only when neither exists is the path computed without the disk.
   */
  private static String TransformToAbsolute(String path, String abspath) {
    if( EditorUtils.IndexOf( path , kURLStart ) != -1 ){
      return path;
    }
    File file = new File( abspath , path );
    if( file.exists() ){
      return file.getAbsolutePath();
    }else if( ( new File( path ) ).exists() ){
      return new File( path ).getAbsolutePath();
    }else{
      return GetAbsoluteFromRelative( path , abspath );
    }
  }

  /**
   * Counts the "../" steps, deletes every one wherever it sits, then drops that many trailing
   * segments from the base. E.g. "../../x/a.xsd" against "C:\p\q\r\" becomes "x/a.xsd" and "C:/p",
   * giving "C:/p/x/a.xsd". Once the base runs out of slashes, the remaining steps are ignored.
   */
  public static String GetAbsoluteFromRelative(String relativepath, String absolute) {
    absolute = absolute.replace( '\\', '/' );

    if( absolute.endsWith( "/" ) ){
      absolute = absolute.substring( 0 , absolute.length() - 1 );
    }

    relativepath = relativepath.replace( '\\', '/' );
    int startindex = -1;

    int occurences = CountOccurences( relativepath , kPathStepBack );

    for(int i = 0; i < occurences; i++) {
      startindex = relativepath.indexOf( kPathStepBack );

      if( startindex == -1 ){
        break;
      }
      
      relativepath = relativepath.substring( 0 , startindex ) + 
          relativepath.substring( startindex + kPathStepBack.length() );
    }

    // remove "./" from the relative path.
    relativepath = relativepath.replaceAll( "[.]/" , "" );

    // strip one trailing path segment of the absolute path per "../"
    StringBuffer reversedabsolute = new StringBuffer( absolute ).reverse();
    for(int i = 0; i < occurences; i++) {
      int slashindex = reversedabsolute.indexOf( "/" );
      if( slashindex == -1 ){
        break;
      }
      reversedabsolute.delete( 0 , slashindex + 1 );
    }
    absolute = reversedabsolute.reverse().toString();
    return absolute + '/' + relativepath;
  }

  /**
   * Counts non-overlapping matches by resuming just past each hit, e.g. 2 for "../../a". The
   * pattern must be non-empty, since an empty one never moves idx forward.
   */
  private static int CountOccurences(String s, String pattern) {
    int count = 0, idx = 0;
    for( ;; ){
      idx = s.indexOf( pattern , idx );
      if( idx == -1 ){
        return count;
      }
      ++count;
      idx += pattern.length();
    }
  }

  /**
   * A child matches when its name equals tagname or ends with ":" plus tagname, both ignoring
   * case, so "xs:element" and "element" both match "element". With recurse, each element child's
   * matches follow it, which keeps document order.
   */
  public static Vector GetTagsFromElement(Element parent, String tagname, boolean recurse) {
    Vector tags = new Vector();
    NodeList list = parent.getChildNodes();
    for(int i = 0; i < list.getLength(); i++) {
      Node n = list.item( i );
      if( n.getNodeName().toLowerCase().endsWith( ":" + tagname.toLowerCase() ) || n.getNodeName().equalsIgnoreCase( tagname ) ){
        tags.add( n );
      }

      // recurse into children if told so.
      if( recurse ){
        // Text, comment and other non-element nodes cannot be cast to Element, and only elements
        // are searched further.
        if( n.getNodeType() != Node.ELEMENT_NODE ){
          continue;
        }
        Vector v = GetTagsFromElement( (Element) n , tagname , true );
        if( v != null ){
          tags.addAll( v );
        }
      }

    }
    return tags;
  }

}
