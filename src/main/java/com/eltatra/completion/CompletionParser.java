/*
 * Builds the suggestion lists used for autocompletion: tags and attributes for XML and HTML
 * documents, value lists for CSS properties, PHP functions and variables, and JavaScript classes
 * with their members. GetCompletionTags picks a source from the file's name, its extension code or
 * the DOCTYPE or schema references in its content. It then hands off to LoadXMLFile for bundled
 * resources, to ParseDTD with LoadXMLDTDFile as fallback for DTDs, or to LoadXmlXsdFile for each
 * referenced schema. Tag results are kept in the static mCompletionRes, keyed by resource path or
 * DTD URL, so callers receive shared Vector instances. PHP results are cached once in
 * mPhpCompletion, while GetJSCompletion rebuilds its three tables on every call and resolves
 * inheritance through ExtendClass.
 */
package com.eltatra.completion;

import com.conradroche.matra.decl.Attribute;
import com.conradroche.matra.decl.ElementType;
import com.conradroche.matra.dtdparser.DTDParser;
import com.conradroche.matra.io.DTDUrl;
import com.eltatra.texteditor.TextEditor;
import com.eltatra.utils.EditorUtils;
import com.eltatra.utils.FakeInputStream;
import com.eltatra.utils.FakeOutputStream;
import com.eltatra.utils.FileUtils;
import com.thaiopensource.util.UriOrFile;
import com.thaiopensource.xml.dtd.app.Driver;
import com.thaiopensource.xml.dtd.app.SchemaWriter;
import com.thaiopensource.xml.em.UriEntityManager;
import com.thaiopensource.xml.dtd.app.XmlOutputStreamWriter;
import com.thaiopensource.xml.dtd.om.Dtd;
import com.thaiopensource.xml.dtd.parse.DtdParserImpl;
import com.thaiopensource.xml.out.XmlWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every method is static. The nested types are value holders: the JavaScript model, the
 * attribute-group buffer, and the comparators that SortTags uses.
 */
public class CompletionParser
{
    /**
     * Shared factory. Each loader asks it for a new DocumentBuilder per call instead of holding
     * one.
     */
    public static final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    /**
     * Maps a bundled resource path, or a final DTD URL string, to the tag Vector built from it.
     * The stored Vector is the same object handed to every later caller.
     */
    private static Hashtable mCompletionRes = new Hashtable();
    /**
     * Set on the first GetParserFolder call and returned as-is afterwards.
     */
    private static String mParserFolder;
    private static final String kDTD = "dtd";
    private static final String kElementList = "element-list";
    /**
     * Element names looked up in the schema-style XML produced by ConvertDTDToXML. kElement also
     * serves XSD element lookups. kName is used both as a child tag name and, for groups and group
     * refs, as an attribute name.
     */
    private static final String kElement = "element";
    private static final String kAttribute = "attribute";
    private static final String kName = "name";
    private static final String kType = "type";
    private static final String kRequired = "required";

    /**
     * An attributeGroupRef names the group it pulls in through its name attribute. LoadXMLDTDFile
     * resolves it against groups already read.
     */
    private static final String kAttributeGroupRef = "attributeGroupRef";
    private static final String kAttributeGroup = "attributeGroup";
    private static final String kAttlist = "attlist";

    /**
     * Built on the first request for a file with extension code 13, then returned unchanged to
     * every later caller.
     */
    private static Vector kDTDCompletion;
    /**
     * Filled once by GetPHPCompletion. Later calls return this same Vector, including the
     * descriptions set on its elements.
     */
    private static Vector mPhpCompletion;
    /**
     * Read line by line as bracketed "[name|description]" entries by CompleteDescriptions. It is
     * not parsed as XML.
     */
    private static final String kPhpDescriptions = "com/eltatra/xml/php-desc.xml";

    /**
     * @param forceHtml - when this parameter is specified it is assumed that the file is an XML / HTML document,
     * without having to be explicitly defined in the XML document using the DOCTYPE syntax.
     */
    public static Vector GetCompletionTags(File file, boolean forceHtml)
    {
        // With no file, a placeholder File is used so the name and extension checks below still
        // have a name to test.
        if (file == null) file = new File("gigi.html");
        String xml = null;
        String ns = null;
        boolean cache = true;
        // Branches are tried in order and the first match wins. Forced HTML or extension codes 1
        // and 3 beat the build.xml name check, which beats the schema codes 10 and 11.
        if (forceHtml || EditorUtils.HasExtension(file, 1) ||
            EditorUtils.HasExtension(file, 3))
            xml = "com/eltatra/xml/html-complete.xml";
        else if (file.getName().equalsIgnoreCase("build.xml"))
            xml = "com/eltatra/xml/ant-complete.xml";
        else if (EditorUtils.HasExtension(file, 10))
        {
            xml = "com/eltatra/xml/xsd-complete.xml";
            cache = false;
            // The prefix comes from the document's own content. For a document whose namespace
            // prefix is "xs", ns becomes "xs:" and every suggested tag is written as "xs:element",
            // "/xs:element" and so on.
            String content = FileUtils.GetFileContent(file.getAbsolutePath());
            ns = XmlUtils.ExtractNameSpace(content);
            if (ns != null)
                ns = ns + ":";
        }
        else if (EditorUtils.HasExtension(file, 11))
        {
            xml = "com/eltatra/xml/xsl-complete.xml";
            cache = false;
            // Same prefix handling as the XSD branch, applied to the XSL resource.
            String content = FileUtils.GetFileContent(file.getAbsolutePath());
            ns = XmlUtils.ExtractNameSpace(content);
            if (ns != null)
                ns = ns + ":";
        }
        else if (EditorUtils.HasExtension(file, 13))
        {
            // The three declaration keywords are not taken from any resource. They are created
            // once and bypass mCompletionRes entirely.
            if (kDTDCompletion == null)
            {
                kDTDCompletion = new Vector();
                kDTDCompletion.add ( new XmlTag("!ELEMENT", "Defines an XML element", false));
                kDTDCompletion.add ( new XmlTag("!ATTLIST", "Defines an attribute of an XML element", false));
                kDTDCompletion.add ( new XmlTag("!ENTITY", "Defines an XML entity", false));
            }
            return kDTDCompletion;
        }
        // Every name-based branch ends here. ns stays null except in the two schema branches, so
        // only those produce prefixed tags.
        if (xml != null)
        {
            // A cache hit returns the stored Vector without reloading. A miss loads the resource
            // and stores it under its path, overwriting any older entry.
            Vector completion = null;
            if (cache)
               completion = (Vector) mCompletionRes.get(xml);
            if (completion == null)
            {
                completion = LoadXMLFile(xml, ns);
                mCompletionRes.put(xml, completion);
            }
            return completion;
        }
        // load the contents of the file
        String content = FileUtils.GetFileContent(file.getAbsolutePath());
        String dtd = null;
        // extract the DTD referenced by the document
        try{ dtd = XmlUtils.ExtractDTDFromXML(content);}
        catch (Exception e) {}

        if (dtd != null)
        {
            // The match is case-insensitive on the end of the reference, so any path or URL ending
            // in ant.dtd reuses the bundled resource instead of parsing a DTD.
            if (dtd.toLowerCase().endsWith("ant.dtd"))
            {
                // special case of ANT
                xml = "com/eltatra/xml/ant-complete.xml";
                Vector completion = null;
                if (cache)
                   completion = (Vector) mCompletionRes.get(xml);
                if (completion == null)
                {
                    completion = LoadXMLFile(xml, ns);
                    mCompletionRes.put(xml, completion);
                }
                return completion;
            }
            else
            {
                // A non-null result names a bundled copy under the install folder's dtds
                // directory. Backslashes are turned into forward slashes so the path survives the
                // URL conversion below.
                String localDtd = XmlUtils.URIToLocal(dtd);
                if (localDtd != null)
                   dtd = TextEditor.GetInstallFolder().replace('\\', '/') + "dtds/" + localDtd;
                else
                {
                    // References containing "://" are remote and are left as written.
                    if (EditorUtils.IndexOf(dtd, "://") != -1) {}
                    else
                    {
                        // Local references are resolved in a fixed order: relative to the
                        // document's folder, then as a path of their own, then through
                        // GetAbsoluteFromRelative against the document's folder.
                        File tmp = new File(file.getParentFile().getAbsolutePath(), dtd);
                        // relative path to the file
                        if (tmp.exists())
                        {
                            dtd = tmp.getAbsolutePath().replace('\\', '/');
                        } else
                        {
                           if (new File(dtd).exists()) // absolute path
                               dtd = (new File(dtd)).getAbsolutePath();
                           else   // could be a partial path here
                            dtd = (new File(XmlUtils.GetAbsoluteFromRelative(dtd, file.getParentFile().getAbsolutePath()))).getAbsolutePath();
                        }
                    }
                }
                // Local paths are converted to a file: URL. The string form then serves both as
                // the cache key and as the parser input. If conversion fails, the plain path is
                // kept.
                if (EditorUtils.IndexOf(dtd, "://") == -1)
                {
                    try
                    {
                        dtd = new File(dtd).toURL().toString();
                    } catch (MalformedURLException e)
                    {
                        e.printStackTrace();
                    }
                }
                // The key is the fully resolved URL. Two documents reaching the same DTD through
                // different relative paths therefore share one entry.
                Vector completion = (Vector) mCompletionRes.get(dtd);
                if (completion != null)
                    return completion;
                // ParseDTD returns null on any parse failure. In that case the DTD is converted to
                // XML and read by LoadXMLDTDFile instead.
                completion = ParseDTD(dtd);
                if (completion == null)
                    completion = LoadXMLDTDFile(dtd, null);
                // Only non-null results are stored, so a DTD that produced nothing is tried again
                // on the next call.
                if (completion != null && dtd != null)                      // store the dtd to avoid future parsing
                   mCompletionRes.put(dtd, completion);
                return completion;
            }
        } else
        {
            Vector completion = null;
            // No DOCTYPE was found, so the schemas referenced by the document are gathered. They
            // are resolved against the document's folder.
            XmlUtils.XMLNameSpace namespaces = XmlUtils.ExtractXSDsFromXML(FileUtils.GetFileContent(file.getAbsolutePath()), file.getParentFile().getAbsolutePath());
            // Tags are prefixed with each schema's namespace only when more than one schema is
            // referenced. This keeps tags from different schemas apart; a single schema gives
            // unprefixed names.
            boolean multiple = namespaces.GetXSDs().length > 1;
            if (namespaces != null)
            {
                XmlUtils.XSD[] xsds = namespaces.GetXSDs();
                for (int i = 0; i < xsds.length; i++)
                {
                    Vector tags = LoadXmlXsdFile(xsds[i].GetXSDURI(), multiple ? xsds[i].GetNameSpace() : null);
                    // Schemas that yield nothing are skipped. Each schema's list arrives sorted on
                    // its own, and the combined list is a plain concatenation that is neither
                    // re-sorted nor cached.
                    if (tags != null && tags.size() > 0)
                    {
                            if (completion == null)
                                completion = new Vector();
                            completion.addAll(tags);
                    }
                }
            }
            if (completion != null)
                return completion;
        }
        // A null result means no completion source could be found for the document.
        return null;
    }

    /**
     * Reads an XSD, given as a path or URL, into a sorted list of open and close XmlTags with
     * attributes. Named complex types are gathered first so that element declarations can borrow
     * their attributes. Returns null when the schema declares no elements. On an exception, the
     * tags collected so far are still sorted and returned.
     */
    private static Vector LoadXmlXsdFile(String file, String ns)
    {
        Vector tags = null;
        try
        {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            // step 1: load the data in whatever form it has (file or url)
            String contents = null;
            // A string containing "://" is fetched as a URL; anything else is read as a local
            // file.
            if (EditorUtils.IndexOf(file, "://") != -1)
            {
                contents = FileUtils.GetURLContent(file);
            }
            else
                contents = FileUtils.GetFileContent(file);
            String loc = "";
            String nameSpace = XmlUtils.ExtractNameSpace(contents);
            if (nameSpace != null)
                loc = "";
            else
                loc = nameSpace + ":";
            Document doc = builder.parse(new FakeInputStream(contents, true));
            // Merges adjacent text nodes, so getFirstChild on a documentation element yields its
            // whole text.
            doc.getDocumentElement().normalize();
            // STEP I: gather all the complex elements in the xsd
            Hashtable complexTypesAttrs = new Hashtable ();
            Vector xsdComplexTypes = XmlUtils.GetTagsFromElement(doc.getDocumentElement(), "complextype", true);
            for (int j = 0; j < xsdComplexTypes.size(); j++)
            {
                Node node = (Node) xsdComplexTypes.get(j);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                   Element e = (Element) node;
                   String name = e.getAttribute("name").toLowerCase();
                   // for each such element gather the list of attributes defined in the xsd
                   Vector attributes = new Vector();
                   Vector nodeAttrs = XmlUtils.GetTagsFromElement(e, "attribute", false);
                   for(int k = 0; k < nodeAttrs.size(); k++)
                   {
                       Node attr = (Node) nodeAttrs.get(k);
                       if (attr.getNodeType() == Node.ELEMENT_NODE)
                       {
                           Element attrElement = (Element) attr;
                           String attrName = attrElement.getAttribute("name");
                           String attrType = attrElement.getAttribute("type");
                           String use = attrElement.getAttribute("use");
                           // getAttribute returns an empty string when "use" is absent, so such
                           // attributes count as not required.
                           boolean mandatory = use != null && use.equalsIgnoreCase("required");
                           Vector annotations = XmlUtils.GetTagsFromElement(attrElement, "annotation", false);
                           String description = null;
                           // The description is the text of the first documentation element found
                           // in the attribute's annotations. If annotations exist but none has
                           // documentation, the description stays null.
                           if (annotations != null && annotations.size() != 0)
                           {
                               for (int m = 0; m < annotations.size(); m++)
                               {
                                   Node annotNode = (Node) annotations.get(m);
                                   if (annotNode.getNodeType() == Node.ELEMENT_NODE)
                                   {
                                       Vector docs = XmlUtils.GetTagsFromElement((Element) annotNode, "documentation", false);
                                       if (docs != null && docs.size() > 0)
                                       {
                                           description = ((Element) docs.get(0)).getFirstChild().getNodeValue();
                                           break;
                                       }
                                   }
                               }
                           }
                           else
                               description = attrName + " attribute." + (mandatory ? " Required" : "Not required");
                           attributes.add(new XmlAttribute(attrName, attrType, mandatory, description));
                       }
                   }
                   // Complex types are keyed by lower-cased name, so a later type with the same
                   // name replaces an earlier one.
                   complexTypesAttrs.put(name, attributes);
                }
            }
            Vector nodeList = XmlUtils.GetTagsFromElement(doc.getDocumentElement(), kElement, true);
            // An empty schema returns null rather than an empty list. GetCompletionTags then
            // treats this schema as contributing nothing.
            if (nodeList == null || nodeList.size() == 0)
                return null;
            XmlTag tag = null;
            tags = new Vector();
            for (int i = 0; i < nodeList.size(); i++)
            {
                Node node = (Node) nodeList.get(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    String name = element.getAttribute("name");
                    Vector annotations = XmlUtils.GetTagsFromElement(element, "annotation", false);
                    String description = null;
                    // Same rule as for attributes: the first documentation text wins, otherwise
                    // "name element." is generated when there is no annotation at all.
                    if (annotations != null && annotations.size() != 0)
                    {
                        for (int j = 0; j < annotations.size(); j++)
                        {
                            Node annotNode = (Node) annotations.get(j);
                            if (annotNode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Vector docs = XmlUtils.GetTagsFromElement((Element) annotNode, "documentation", false);
                                if (docs != null && docs.size() > 0)
                                {
                                    description = ((Element) docs.get(0)).getFirstChild().getNodeValue();
                                    break;
                                }
                            }
                        }
                    }
                    else
                        description = name + " element.";
                    // The tag is created even when the name is blank, so the attribute steps below
                    // still run. Such a tag is never added to the list.
                    tag = new XmlTag( (ns != null ? ns : "") + name, description, false);
                    // Each named element contributes an open and a close tag. With ns "xs:" and
                    // name "schema", the tags are "xs:schema" and "/xs:schema".
                    if (name.trim().length() != 0)
                    {
                        tags.add(tag);
                        tags.add(new XmlTag("/" + (ns != null ? ns : "") + name, "Closes a " + name + " tag", true));
                    }
                    // load attributes
                    String type = element.getAttribute("type");
                    // Attributes can come from two places and both may apply: the named complex
                    // type copied in here, and an inline complexType handled below.
                    if (type != null)
                    {
                        // check to see whether there's a complex type attrs match
                        Vector attrs = (Vector) complexTypesAttrs.get(type.toLowerCase());
                        if (attrs != null)
                            tag.GetAttributes().addAll(attrs);
                    }
                    // Only the first inline complexType child of the element is searched for
                    // attributes.
                    Vector attributes = XmlUtils.GetTagsFromElement(element, "complextype", false);
                    if (attributes.size() != 0)
                    {
                        Element complextype = (Element) attributes.get(0);
                        Vector tmp = XmlUtils.GetTagsFromElement(complextype, "attribute", false);
                        for (int j = 0; j < tmp.size(); j++)
                        {
                            Node attrNode = (Node) tmp.get(j);
                            if (attrNode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element e = (Element) attrNode;
                                String attrName = e.getAttribute("name");
                                String attrType = e.getAttribute("type");
                                if (attrType == null)
                                    attrType = loc + "string";
                                String use = e.getAttribute("use");
                                boolean isRequired = (use != null && use.equalsIgnoreCase("required"));
                                // Inline attributes reuse the element's description text rather
                                // than documentation of their own.
                                XmlAttribute attr = new XmlAttribute(attrName, attrType, isRequired, description);
                                tag.GetAttributes().add(attr);
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
           e.printStackTrace();
        }
        // Sorting is skipped only when the loader failed before creating the list.
        if (tags != null)
            SortTags(tags);
        return tags;
    }

    /**
     * Fallback DTD reader. It converts the DTD to schema-style XML and reads it in three passes:
     * attribute groups, then element declarations, then attlists that attach attributes to
     * already-declared elements. Any exception is printed. The list gathered up to that point is
     * sorted and returned, so the result is never null.
     */
    private static Vector LoadXMLDTDFile(String file, String namespace)
    {
        String content = ConvertDTDToXML(file);
        Vector tags = new Vector();
        try
        {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            Document doc = builder.parse(new FakeInputStream(content, true));
            doc.getDocumentElement().normalize();
            Hashtable attrGroups = new Hashtable();
            Hashtable elementTagsMap = new Hashtable();
            // STEP I: parse all the attrGroup;
            NodeList nodeList = doc.getElementsByTagName(kAttributeGroup);
            NodeList attrList;
            // Groups are read in document order. A reference to a group defined later finds
            // nothing in attrGroups and contributes no attributes.
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                AttGroup group = new AttGroup();
                Node node = nodeList.item(i);
                if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    // load the directly defined attrs
                    attrList = ( (Element) node).getElementsByTagName(kAttribute);
                    for (int j = 0; j < attrList.getLength(); j++)
                    {
                        Node attrNode = attrList.item(j);
                        if (attrNode != null && attrNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element element = (Element) attrNode;
                            // The attribute name is the text of its first name child. An attribute
                            // element without one throws and ends the whole load through the catch
                            // below.
                            String rawName = element.getElementsByTagName(kName).item(0).getFirstChild().getNodeValue();
                            NodeList list = element.getElementsByTagName(kRequired);
                            // Here the mere presence of a required child marks the attribute
                            // mandatory.
                            boolean mandatory = list != null && list.getLength() > 0;
                            XmlAttribute attr = new XmlAttribute(rawName, "", mandatory, rawName + " attribute." + (mandatory ? " Required" :" Not required"));
                            group.mAttributes.add(attr);
                        }
                    }
                    // load the reference defined attributes
                    Element e = (Element) node;
                    String name = e.getAttribute(kName);
                    attrList = e.getElementsByTagName(kAttributeGroupRef);
                    for (int j = 0; j < attrList.getLength(); j++)
                    {
                        Node attrNode = attrList.item(j);
                        if (attrNode != null && attrNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            String ref = ((Element) attrNode).getAttribute(kName);
                            AttGroup attrGroup = (AttGroup) attrGroups.get(ref);
                            // The referenced group's XmlAttribute objects are added by reference,
                            // so the same instances end up shared between groups and tags.
                            if (attrGroup != null)
                               group.mAttributes.addAll(attrGroup.mAttributes);
                        }
                    }
                    attrList = e.getElementsByTagName(kAttribute);
                    for (int j = 0; j < attrList.getLength(); j++)
                    {
                        Node attrNode = attrList.item(j);
                        if (attrNode != null && attrNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element element = (Element) attrNode;
                            String rawName = element.getElementsByTagName(kName).item(0).getFirstChild().getNodeValue();
                            boolean mandatory = false;
                            int index = 0;
                            NodeList list = element.getElementsByTagName(kRequired);
                            Node requiredNode = list.item(index);
                            mandatory = requiredNode != null && requiredNode.getFirstChild() != null && requiredNode.getFirstChild().getNodeValue() != null;
                            XmlAttribute attr = new XmlAttribute(rawName, "", mandatory, rawName + " attribute." + (mandatory ? " Required" :" Not required"));
                            group.mAttributes.add(attr);
                        }
                    }
                    // Groups are keyed by their name attribute, and a repeated name replaces the
                    // earlier group.
                    attrGroups.put(name, group);
                }
            }
            // STEP II: parse all the element definitions.
            nodeList = doc.getElementsByTagName(kElement);
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    String rawName = element.getElementsByTagName(kName).item(0).getFirstChild().getNodeValue();
                    String description = rawName + " element";
                    XmlTag openTag = new XmlTag(rawName, description, false);
                    XmlTag closeTag = new XmlTag("/" + rawName, "Closes " + rawName + " element", true);
                    // Both tags are registered by name so that step III can find the open tag for
                    // each attlist.
                    elementTagsMap.put(rawName, openTag);
                    // The close tag's key is "/name", so it cannot collide with an element name
                    // when an attlist is looked up.
                    elementTagsMap.put(closeTag.GetName(), closeTag);
                    tags.add(openTag);
                    tags.add(closeTag);
                }
            }
            // STEP III: parse all the attribute listings
            nodeList = doc.getElementsByTagName(kAttlist);
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                if (node != null && node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    String rawName = element.getElementsByTagName(kName).item(0).getFirstChild().getNodeValue();
                    // fetch the attlist and add the attributes to the corresponding element
                    XmlTag tag = (XmlTag) elementTagsMap.get(rawName);
                    // An attlist naming an element that step II did not declare is ignored.
                    if (tag != null) // attlist is defined for a valid element.
                    {
                        // 1. fetch all the exact attributes
                        attrList = element.getElementsByTagName(kAttribute);
                        for (int j = 0; j < attrList.getLength(); j++)
                        {
                            Node attrNode = attrList.item(j);
                            if (attrNode != null && attrNode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                Element attrElement = (Element) attrNode;
                                String attrRawName = attrElement.getElementsByTagName(kName).item(0).getFirstChild().getNodeValue();
                                NodeList list = attrElement.getElementsByTagName(kRequired);
                                boolean mandatory = list != null && list.getLength() > 0;
                                XmlAttribute attr = new XmlAttribute(attrRawName, "", mandatory, attrRawName + " attribute." + (mandatory ? " Required" :" Not required"));
                                // Direct attributes go on the open tag only; close tags never
                                // carry attributes.
                                tag.GetAttributes().add(attr);
                            }
                        }
                        // 2. fetch the referenced atributes
                        attrList = element.getElementsByTagName(kAttributeGroupRef);
                        for (int j = 0; j < attrList.getLength(); j++)
                        {
                            Node attrNode = attrList.item(j);
                            if (attrNode != null && attrNode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                AttGroup attrGroup = (AttGroup) attrGroups.get(((Element) attrNode).getAttribute(kName));
                                Vector attributes = attrGroup.mAttributes;
                                // Group attributes follow the direct ones and are the same objects
                                // held by the group, not copies.
                                tag.GetAttributes().addAll(attributes);
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Sorting places each close tag before every name starting with a letter or digit, because
        // '/' orders lower than those characters.
        SortTags(tags);
        return tags;
    }

    /**
     * Reads a bundled completion resource made of element entries with attribute children,
     * prefixing names with ns when one is given. Open tags keep resource order and all close tags
     * follow them; the list is not sorted. A missing or malformed resource prints the exception
     * and returns what was gathered, possibly nothing.
     */
    private static Vector LoadXMLFile(String resource, String ns)
    {
        Vector tags = new Vector();
        Vector closeTags = new Vector();
        try
        {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            // The resource is looked up through the system class loader, so it must be on the
            // application class path.
            InputStream is = ClassLoader.getSystemResource(resource).openStream();
            Document doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("element");
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    String name = element.getAttribute("name");
                    // With ns "xsl:" and name "template", this yields the tag "xsl:template"
                    // described as "template element". The description keeps the bare name.
                    XmlTag tag = new XmlTag("" + (ns != null ? ns : "") + name, name + " element", false);
                    XmlTag closeTag = new XmlTag("/" + (ns != null ? ns : "") + name, "Closes " + name + " element", true);
                    tags.add(tag);
                    closeTags.add(closeTag);
                    NodeList attributes = element.getElementsByTagName("attribute");
                    if (attributes != null)
                    {
                        for (int j = 0; j < attributes.getLength(); j++)
                        {
                            Element attr = (Element) attributes.item(j);
                            String attrName = attr.getAttribute("name");
                            String attrCode = attr.getAttribute("type");
                            String attrReq = attr.getAttribute("required");
                            boolean isRequired = false;
                            // Only the exact string "true" marks an attribute required. An absent
                            // attribute reads as an empty string and counts as optional.
                            if (attrReq != null)
                                isRequired = attrReq.equals("true");
                            XmlAttribute xmlAttr = new XmlAttribute(attrName, attrCode, isRequired, attrName + " attribute." +(isRequired ? " Required" :" Not required") );
                            tag.GetAttributes().add(xmlAttr);
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Close tags are appended after all open tags, in the same order as their open tags.
        tags.addAll(closeTags);
        return tags;
    }

    /**
     * Parses the DTD at the given URL with the matra parser. Each declared element becomes an open
     * and a close tag, and its declared attributes go on the open tag. Any exception returns null,
     * which makes GetCompletionTags fall back to LoadXMLDTDFile.
     */
    private static Vector ParseDTD(String dtd)
    {
        Vector tags = new Vector();
        try
        {
            DTDParser parser = new DTDParser();
            parser.parse(new DTDUrl(dtd));
            Hashtable elems = parser.getDocType().getElementList();
            // Hashtable iteration order is unspecified, so the final order comes only from
            // SortTags below.
            Iterator iter = elems.keySet().iterator();
            while (iter.hasNext())
            {
                String key = (String) iter.next();
                ElementType element = (ElementType) elems.get(key);
                String description = element.getName() + " element";
                XmlTag openTag = new XmlTag(element.getName(), description, false);
                XmlTag closeTag = new XmlTag("/" + element.getName(), "Closes " + element.getName() + " element", true);
                tags.add(openTag);
                tags.add(closeTag);
                Vector attrList = element.getAttList().getAttribs();
                for (int j = 0; j < attrList.size(); j++)
                {
                    Attribute attribute = (Attribute) attrList.get(j);
                    // An attribute counts as required only when its optionality text equals
                    // "#REQUIRED" exactly. #IMPLIED and #FIXED attributes are listed as not
                    // required.
                    boolean required = attribute.getOptionalityString().equals("#REQUIRED");
                    XmlAttribute xmlAttribute = new XmlAttribute(
                            attribute.getAttributeName(),
                            attribute.getDataType(),
                            required,
                            attribute.getAttributeName() + " attribute. " +(required ? "Required" : "Not required"));
                    openTag.GetAttributes().add(xmlAttribute);
                }
            }
        } catch (Exception e)
        {
            return null;
        }
        SortTags(tags);
        return tags;
    }

    /**
     * Sorts the tag list in place by case-insensitive name, then sorts each tag's attribute list
     * in place the same way. Lists shared through the caches are therefore reordered for every
     * holder.
     */
    private static void SortTags(Vector tags)
    {
        // The sort is stable, so tags whose names differ only in case, such as "Body" and "body",
        // keep their original relative order.
        Collections.sort(tags, new XmlTagComparator());
        XmlAttrComparator attrComparator = new XmlAttrComparator();
        for (int i =0 ; i < tags.size(); i++)
            Collections.sort(((XmlTag) tags.get(i)).GetAttributes(), attrComparator);
    }

    /**
     * Runs the DTD conversion driver on one fixed DocBook DTD path. It always returns null; an
     * IOException is printed.
     */
    private static Vector ConvertDocBookDTD()
    {
        String docbookDtd = "C:/_Projects/TextEditor/dtds/docbookx/docbookx.dtd";
        try
        {
            Driver.doMain(new String[]{docbookDtd});
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Diagnostic entry point. It loads the JavaScript completion data and prints every method name
     * that maps to more than one JSMethod, together with each entry's arguments.
     */
    public static void main(String[] param)
    {
        Hashtable[] ret = CompletionParser.GetJSCompletion();
        Iterator iter;
        // find the keys that should not have duplicates
        Hashtable methods = ret[2];
        Hashtable fields = ret[1];
        iter = methods.keySet().iterator();
        while (iter.hasNext())
        {
           String key = (String) iter.next();
           Vector methodsList = (Vector) methods.get(key);
           // A list longer than one means classes in the resource define the same method name.
           // Inherited copies added by ExtendClass do not appear here.
           if (methodsList.size() != 1)
           {
               System.out.println("Duplicate method name found for " + key + " " + methodsList.size());
               for (int j = 0; j < methodsList.size(); j ++)
               {
                   JSMethod method = (JSMethod) methodsList.get(j);
                   System.out.println("\t" + method.name + " " + method.args);
               }
           }
        }
        iter = fields.keySet().iterator();
        while (iter.hasNext())
        {
            String key = (String)iter.next();
            Vector fieldsList = (Vector) fields.get(key);
            if (fieldsList == null)
            {
                continue;
            }
            if (fieldsList.size() != 1)
            {
                System.out.println("Duplicate method name found for " + key + " " + fieldsList.size());
                for (int j = 0; j < fieldsList.size(); j++)
                {
                    JSField field = (JSField) fieldsList.get(j);
                    System.out.println("\t" + field.name + " " + field.type);
                }
            }

        }
    }

    /**
     * Parses the DTD with DtdParserImpl, writes it through SchemaWriter into an in-memory stream,
     * and returns the text for LoadXMLDTDFile. Any failure prints the URI and stack trace and
     * returns null.
     */
    private static String ConvertDTDToXML(String uri)
    {
        try
        {
            // toUri accepts either a file path or a URI, so both forms produced by
            // GetCompletionTags work here.
            String fileUri = UriOrFile.toUri(uri);
            DtdParserImpl dtdParser = new DtdParserImpl();
            Dtd dtd = dtdParser.parse(fileUri, new UriEntityManager());
            FakeOutputStream aux = new FakeOutputStream();
            XmlWriter xmlWriter = new XmlOutputStreamWriter(aux, dtd.getEncoding());
            SchemaWriter writer = new SchemaWriter(xmlWriter);
            writer.writeDtd(dtd);
            xmlWriter.close();
            // Every "&#" is removed, so numeric character references no longer reach the DOM
            // parser as references. For example, "&#160;" becomes "160;".
            String ret = aux.GetBuffer().toString().replaceAll("&#", "");
            return ret;
        } catch(Exception e)
        {
            System.err.println("Exception in URI " + uri);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the absolute path of the "parsers" folder under the application folder. The folder
     * is created if missing, and the path is cached after the first call.
     */
    private static String GetParserFolder()
    {
        if (mParserFolder != null)
           return mParserFolder;
        File parserFolder = new File(TextEditor.GetAppFolder(), "parsers");
        if (!parserFolder.exists())
            parserFolder.mkdirs();
        mParserFolder = parserFolder.getAbsolutePath();
        return mParserFolder;
    }

    /**
     * Builds a map from CSS property name to its sorted list of suggested values. Named value sets
     * are read first so that a property's include elements can pull a whole set in. On an
     * exception, the map built so far is returned.
     */
    public static Hashtable LoadCSSCompletion()
    {
        Hashtable completionMap = new Hashtable();
        Hashtable valueSets = new Hashtable();
        try
        {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            InputStream is = ClassLoader.getSystemResource("com/eltatra/xml/css-complete.xml").openStream();
            Document doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList nodeList = doc.getElementsByTagName("valueSet");
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    String name = element.getAttribute("name");
                    Vector values = new Vector();
                    // The set is registered before its values are read, and a later set with the
                    // same name replaces it.
                    valueSets.put(name, values);
                    NodeList attributes = element.getElementsByTagName("value");
                    for (int j = 0; j < attributes.getLength(); j++)
                    {
                        Node value = attributes.item(j);
                        if (value.getNodeType() == Node.ELEMENT_NODE)
                        {
                            values.add(((Element) value).getFirstChild().getNodeValue());
                        }
                    }
                }
            }
            nodeList = doc.getElementsByTagName("property");
            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    Element element = (Element) node;
                    String attribute = element.getAttribute("name");
                    Vector values = new Vector();
                    // A property repeated in the resource replaces its earlier entry rather than
                    // merging with it.
                    completionMap.put(attribute, values);
                    NodeList valueNodes = element.getElementsByTagName("value");
                    for (int j = 0; j < valueNodes.getLength(); j++)
                    {
                        Node value = valueNodes.item(j);
                        if (value.getNodeType() == Node.ELEMENT_NODE)
                        {
                            values.add(((Element) value).getFirstChild().getNodeValue());
                        }
                    }

                    valueNodes = element.getElementsByTagName("include");
                    for (int j = 0; j < valueNodes.getLength(); j++)
                    {
                        Node value = valueNodes.item(j);
                        if (value.getNodeType() == Node.ELEMENT_NODE)
                        {
                            // Included values are appended after the property's own values. A
                            // value present in both, such as "auto", then appears twice.
                            values.addAll((Vector)valueSets.get(((Element) value).getAttribute("name")));
                        }
                    }
                    // Natural String order is case-sensitive, so upper-case values sort before
                    // lower-case ones.
                    Collections.sort(values);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return completionMap;
    }

    /**
     * Reads one PHP description resource into PhpElement entries. Each tag element becomes a
     * function or variable, and its attr children become parameters. Exceptions are swallowed
     * silently, so a missing or broken resource yields an empty or partial list, sorted
     * case-insensitively by toString.
     */
    private static Vector ParsePhpXml(String name) 
    {
        Vector retVal = new Vector();
        try
        {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            InputStream is = ClassLoader.getSystemResource(name).openStream();
            Document doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList list = doc.getElementsByTagName("tag");
            Node node;
            for (int i = 0; i < list.getLength(); i++)
            {
                node = list.item(i);
                Element tagElement = (Element) node;
                String tagName = tagElement.getAttribute("name");
                String tagType = tagElement.getAttribute("type");
                String returnType = tagElement.getAttribute("returnType");
                // A type of "function", in any case, makes a function. Anything else, including an
                // absent type, makes a variable.
                int elementType = tagType.equalsIgnoreCase("function") ? PhpElement.kFunction : PhpElement.kVariable;
                PhpElement tag = new PhpElement(tagName, elementType, returnType);
                NodeList children = tagElement.getElementsByTagName("attr");
                for (int j = 0; j < children.getLength(); j ++)
                {
                   Element child = (Element) children.item(j);
                   String attrName = child.getAttribute("name");
                   String childType = child.getAttribute("type");
                   String status = child.getAttribute("status");
                   // A parameter is optional only when its status attribute equals "optional",
                   // ignoring case.
                   tag.AddParameter(childType, attrName, (status != null && status.equalsIgnoreCase("optional")) ? true : false);
                }
                retVal.add(tag);
            }
        } catch (Exception e)
        {
        }
        Collections.sort(retVal, new Comparator()
        {
            public int compare(Object o, Object o1)
            {
                String key1 = o.toString();
                String key2 = o1.toString();
                return key1.compareToIgnoreCase(key2);
            }
        });
        return retVal;
    }


    /**
     * Returns the combined PHP completion list from the listed resources, with descriptions filled
     * in. It is built once and then shared.
     */
    public static Vector GetPHPCompletion()
    {
        final String files[] = {
           "com/eltatra/xml/php/apache.xml",
           "com/eltatra/xml/php/array.xml",
           "com/eltatra/xml/php/aspell.xml",
           "com/eltatra/xml/php/bc.xml",
           "com/eltatra/xml/php/bzip2.xml",
           "com/eltatra/xml/php/calendar.xml",
           "com/eltatra/xml/php/ccvs.xml",
           "com/eltatra/xml/php/classobj.xml",
           "com/eltatra/xml/php/com.xml",
           "com/eltatra/xml/php/cpdf.xml",
           "com/eltatra/xml/php/crack.xml",
           "com/eltatra/xml/php/ctype.xml",
           "com/eltatra/xml/php/curl.xml",
           "com/eltatra/xml/php/cybercash.xml",
           "com/eltatra/xml/php/cybermut.xml",
           "com/eltatra/xml/php/cyrus.xml",
           "com/eltatra/xml/php/datetime.xml",
           "com/eltatra/xml/php/dba.xml",
           "com/eltatra/xml/php/dbase.xml",
           "com/eltatra/xml/php/dbm.xml",
           "com/eltatra/xml/php/dbplus.xml",
           "com/eltatra/xml/php/dbx.xml",
           "com/eltatra/xml/php/dio.xml",
           "com/eltatra/xml/php/dir.xml",
           "com/eltatra/xml/php/domxml.xml",
           "com/eltatra/xml/php/dotnet.xml",
           "com/eltatra/xml/php/errorfunc.xml",
           "com/eltatra/xml/php/exec.xml",
           "com/eltatra/xml/php/fbsql.xml",
           "com/eltatra/xml/php/fdf.xml",
           "com/eltatra/xml/php/filepro.xml",
           "com/eltatra/xml/php/filesystem.xml",
           "com/eltatra/xml/php/fribidi.xml",
           "com/eltatra/xml/php/ftp.xml",
           "com/eltatra/xml/php/funchand.xml",
           "com/eltatra/xml/php/gettext.xml",
           "com/eltatra/xml/php/gmp.xml",
           "com/eltatra/xml/php/http.xml",
           "com/eltatra/xml/php/hwapi.xml",
           "com/eltatra/xml/php/hyperwave.xml",
           "com/eltatra/xml/php/ibase.xml",
           "com/eltatra/xml/php/iconv.xml",
           "com/eltatra/xml/php/ifx.xml",
           "com/eltatra/xml/php/image.xml",
           "com/eltatra/xml/php/imap.xml",
           "com/eltatra/xml/php/info.xml",
           "com/eltatra/xml/php/ingres.xml",
           "com/eltatra/xml/php/ircg.xml",
           "com/eltatra/xml/php/java.xml",
           "com/eltatra/xml/php/ldap.xml",
           "com/eltatra/xml/php/mail.xml",
           "com/eltatra/xml/php/mailparse.xml",
           "com/eltatra/xml/php/math.xml",
           "com/eltatra/xml/php/mbstring.xml",
           "com/eltatra/xml/php/mcal.xml",
           "com/eltatra/xml/php/mcrypt.xml",
           "com/eltatra/xml/php/mhash.xml",
           "com/eltatra/xml/php/mime-magic.xml",
           "com/eltatra/xml/php/ming.xml",
           "com/eltatra/xml/php/misc.xml",
           "com/eltatra/xml/php/mnogo.xml",
           "com/eltatra/xml/php/msession.xml",
           "com/eltatra/xml/php/msql.xml",
           "com/eltatra/xml/php/mssql.xml",
           "com/eltatra/xml/php/muscat.xml",
           "com/eltatra/xml/php/mysql.xml",
           "com/eltatra/xml/php/ncurses.xml",
           "com/eltatra/xml/php/network.xml",
           "com/eltatra/xml/php/nis.xml",
           "com/eltatra/xml/php/notes.xml",
           "com/eltatra/xml/php/objaggregation.xml",
           "com/eltatra/xml/php/oci8.xml",
           "com/eltatra/xml/php/odbc.xml",
           "com/eltatra/xml/php/openssl.xml",
           "com/eltatra/xml/php/oracle.xml",
           "com/eltatra/xml/php/outcontrol.xml",
           "com/eltatra/xml/php/overload.xml",
           "com/eltatra/xml/php/ovrimos.xml",
           "com/eltatra/xml/php/pcntl.xml",
           "com/eltatra/xml/php/pcre.xml",
           "com/eltatra/xml/php/pdf.xml",
           "com/eltatra/xml/php/pfpro.xml",
           "com/eltatra/xml/php/pgsql.xml",
           "com/eltatra/xml/php/posix.xml",
           "com/eltatra/xml/php/printer.xml",
           "com/eltatra/xml/php/pspell.xml",
           "com/eltatra/xml/php/qtdom.xml",
           "com/eltatra/xml/php/readline.xml",
           "com/eltatra/xml/php/recode.xml",
           "com/eltatra/xml/php/regex.xml",
           "com/eltatra/xml/php/sem.xml",
           "com/eltatra/xml/php/sesam.xml",
           "com/eltatra/xml/php/session.xml",
           "com/eltatra/xml/php/shmop.xml",
           "com/eltatra/xml/php/snmp.xml",
           "com/eltatra/xml/php/sockets.xml",
           "com/eltatra/xml/php/strings.xml",
           "com/eltatra/xml/php/swf.xml",
           "com/eltatra/xml/php/sybase.xml",
           "com/eltatra/xml/php/tokenizer.xml",
           "com/eltatra/xml/php/url.xml",
           "com/eltatra/xml/php/variables.xml",
           "com/eltatra/xml/php/vpopmail.xml",
           "com/eltatra/xml/php/w32api.xml",
           "com/eltatra/xml/php/wddx.xml",
           "com/eltatra/xml/php/xml.xml",
           "com/eltatra/xml/php/xmlrpc.xml",
           "com/eltatra/xml/php/xslt.xml",
           "com/eltatra/xml/php/yaz.xml",
           "com/eltatra/xml/php/zip.xml",
           "com/eltatra/xml/php/zlib.xml"
        };
        // The cache check comes after the file array, so only the first call does any parsing.
        if (mPhpCompletion != null)
            return mPhpCompletion;
        // The static field is assigned before filling because CompleteDescriptions reads
        // mPhpCompletion directly. Each file's part is sorted, but the concatenation as a whole is
        // not re-sorted.
        mPhpCompletion = new Vector();
        Vector vec;
        for (int i =0 ; i < files.length; i++)
        {
            vec = ParsePhpXml(files[i]);
            mPhpCompletion.addAll(vec);
        }

        CompleteDescriptions();
        return mPhpCompletion;
    }
    
    
    /**
     * Reads the description resource and sets a description on each cached PHP element whose
     * lower-cased name matches a key. It must run after mPhpCompletion is filled. Any exception is
     * swallowed, leaving the remaining descriptions unset.
     */
    private static void CompleteDescriptions()
    {
        try
        {
            Hashtable descriptions = new Hashtable();
            URL descUrl = ClassLoader.getSystemResource(kPhpDescriptions);
            BufferedReader reader = new BufferedReader(new InputStreamReader(descUrl.openStream()));
            String line = null;
            while ( (line = reader.readLine()) != null)
            {
                line = line.trim();
                // Blank lines, one-character lines and lines starting with ';' are skipped.
                if (line.trim().length() < 2 ||
                   line.charAt(0) == ';')
                   continue;
                if (line.charAt(0) == '[')
                {
                    int i = line.indexOf(']');
                    int j = line.indexOf('|');
                    try
                    {
                       // For the line "[strlen | Get string length]", the key is "strlen" and the
                       // value "Get string length". A line lacking '|' or ']', or with '|' after
                       // ']', throws inside substring and is skipped.
                       descriptions.put(line.substring(1, j).trim().toLowerCase(), line.substring(j + 1, i).trim() );
                    } catch (Exception e)
                    {
                    }
                }
            }
            for (int i = 0; i < mPhpCompletion.size(); i ++)
            {
                PhpElement tmpElement = (PhpElement) mPhpCompletion.get(i);
                String desc;
                // Lookup lower-cases the element name, matching the lower-cased keys stored above.
                // A later line for the same name replaces an earlier one.
                desc = (String) descriptions.get(tmpElement.GetName().toLowerCase());
                if (desc != null)
                    tmpElement.SetDescription(desc);
            }
            reader.close();
        } catch (Exception e)
        {
        }
    }

    /**
     * Parses the JavaScript description resource. It returns classes by name, fields by name, and
     * methods by name mapped to a Vector of same-named methods. Nothing is cached, so each call
     * builds new objects. Inheritance is resolved only after every class is read, so base classes
     * may appear anywhere in the resource.
     */
    public static Hashtable[] GetJSCompletion()
    {
        final String file = "com/eltatra/xml/js2.xml";
        Hashtable classes = new Hashtable();
        Hashtable fields = new Hashtable();
        Hashtable methods = new Hashtable();
        try
        {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            InputStream is = ClassLoader.getSystemResource(file).openStream();
            Document doc = builder.parse(is);
            doc.getDocumentElement().normalize();
            NodeList list = doc.getElementsByTagName("class");
            Node node2;
            for (int i = 0; i < list.getLength(); i ++)
            {
                node2 = list.item(i);
                Element element = (Element) node2;
                String className = element.getAttribute("name");
                // An absent extends attribute reads as an empty string. That matches no class in
                // the table unless a class has an empty name.
                String extendedClass = element.getAttribute("extends");
                JSClass jsClass = new JSClass(className, extendedClass);
                classes.put(className, jsClass);

                NodeList methodsList = element.getElementsByTagName("method");
                if (methodsList != null)
                {
                    for (int j = 0; j < methodsList.getLength(); j++)
                    {
                        Element tmpMethod = (Element) methodsList.item(j);
                        String name = tmpMethod.getAttribute("name");
                        JSMethod jsMethod = new JSMethod(name);
                        jsMethod.comment = GetComment(tmpMethod);
                        // getElementsByTagName searches all descendants, so any param element
                        // under the method counts, in document order.
                        NodeList arguments = tmpMethod.getElementsByTagName("param");
                        if (arguments != null)
                        {
                            for(int k = 0; k < arguments.getLength(); k++)
                            {
                                Element arg = (Element) arguments.item(k);
                                jsMethod.args.add(arg.getAttribute("name"));
                            }
                        }
                        jsClass.methods.add(jsMethod);
                        // The same JSMethod object is held both by its class and by the global
                        // table, which groups all classes' methods of one name.
                        AddMethod(methods, jsMethod);
                    }
                }
                NodeList fieldsList = element.getElementsByTagName("field");
                if (fieldsList != null)
                {
                    for (int j = 0; j < fieldsList.getLength(); j++)
                    {
                        Element tmpField = (Element) fieldsList.item(j);
                        JSField jsField = new JSField(tmpField.getAttribute("name"), tmpField.getAttribute("type"));
                        jsField.comment = GetComment(tmpField);
                        jsClass.fields.add(jsField);
                        // Fields are stored one per name, so a later class's field replaces an
                        // earlier one with the same name.
                        AddField(fields, jsField);
                    }
                }
            }
            Iterator iterator = classes.values().iterator();
            // third step: load the fields and methods inhereted from the base class
            while (iterator.hasNext())
            {
                JSClass jsClass = (JSClass) iterator.next();
                // Each class's lists grow with its ancestors' members. The global fields and
                // methods tables keep only the declared members.
                jsClass.LoadExtends(classes);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return new Hashtable[] {classes, fields, methods };
    }

    /**
     * Returns the text of the first descendant comment element, or an empty string when there is
     * none.
     */
    private static String GetComment(Element element)
    {
        NodeList list = element.getElementsByTagName("comment");
        int i = list.getLength();
        Node node = list.item(0);
        if (list == null || node == null)
            return "";
        else
            return node.getFirstChild().getNodeValue();
    }

    /**
     * Groups methods by name. If two classes both define "toString", the entry for "toString" is a
     * Vector holding both JSMethod objects.
     */
    private static void AddMethod(Hashtable methodsTable, JSMethod method)
    {
        Vector methodsList = (Vector) methodsTable.get(method.name);
        if (methodsList == null)
        {
           methodsList = new Vector();
           methodsTable.put(method.name, methodsList);
        }
        methodsList.add(method);
    }

    /**
     * One field per name, with the last call winning. Unlike AddMethod, the stored value is the
     * JSField itself.
     */
    private static void AddField(Hashtable fieldsTable, JSField field)
    {
        fieldsTable.put(field.name, field);
    }

    /**
     * Appends the base class's fields and methods to this class, extending the base first so
     * grandparent members come along. For C extends B extends A, B receives A's members before C
     * copies B's.
     */
    private static void ExtendClass(JSClass jsClass, Hashtable classesTable)
    {
        if (jsClass.alreadyExtended)
            return;

        // The flag is set before recursing, so a cycle ends. With A extending B and B extending A,
        // the second visit to A returns at once and each class gets the other's members once.
        jsClass.alreadyExtended = true;
        String extendedClassName = jsClass.extendsFrom;
        if (extendedClassName == null)
            return;
        JSClass extendedClass = (JSClass) classesTable.get(extendedClassName);
        if (extendedClass != null)
        {
            ExtendClass(extendedClass, classesTable);
            jsClass.fields.addAll(extendedClass.fields);
            jsClass.methods.addAll(extendedClass.methods);
        }
    }
    /**
     * Temporary holder for one attribute group's attributes while LoadXMLDTDFile resolves groups
     * and refs.
     */
    private static class AttGroup
    {
        Vector mAttributes = new Vector();

        public AttGroup()
        {

        }
    }


    /**
     * One JavaScript method: its name, its parameter names in order, and the text of its comment
     * element.
     */
    public static class JSMethod
    {
        public String name;
        public Vector args;
        public String comment;
        public JSMethod(String name)
        {
            this.name = name;
            args = new Vector();
        }

        /**
         * For name "substr" with args [start, length], this gives "substr(start,length)" when
         * FILL_JS_ARGS is on, and "substr()" when it is off.
         */
        public String GetCompletionString()
        {
            StringBuffer buffer = new StringBuffer(name);
            buffer.append('(');
            if(EditorUtils.FILL_JS_ARGS)
            {
                if (args.size() > 0)
                {
                    for(int i = 0; i < args.size(); i ++)
                    {
                        buffer.append((String)args.get(i));
                        if (i != args.size() - 1)
                            buffer.append(',');
                    }
                }
            }
            buffer.append(')');
            return buffer.toString();
        }

        public String toString()
        {
            // Relies on Vector's "[a, b]" form, so the same method renders as "substr(start,
            // length)", with a space after each comma.
            return name + args.toString().replace('[', '(').replace(']', ')');
        }
    }

    /**
     * One JavaScript field. The type text is kept as written in the resource; toString shows only
     * the name.
     */
    public static class JSField
    {
        public String name;
        public String type;
        public String comment;
        public JSField(String name, String type)
        {
            this.name = name;
            this.type = type;
        }

        public String toString()
        {
            return name;
        }
    }

    /**
     * One JavaScript class. Its field and method lists start with its own members and gain
     * inherited ones once ExtendClass has run.
     */
    public static class JSClass
    {
        public String name;
        public Vector fields;
        public Vector methods;
        public String extendsFrom;
        public String comment;
        /**
         * Marks that inherited members were already appended, so repeated or recursive calls do
         * not append them again.
         */
        private boolean alreadyExtended = false;

        public JSClass(String name, String extendsFrom)
        {
            this.name = name;
            this.extendsFrom = extendsFrom;
            fields = new Vector();
            methods = new Vector();
        }

        /**
         * Only the first call changes anything; later calls return at once because of
         * alreadyExtended.
         */
        public void LoadExtends(Hashtable classesTable)
        {
            ExtendClass(this, classesTable);

        }
    }

    /**
     * Orders XmlTags by name ignoring case. It is used by SortTags for tag lists.
     */
    private static class XmlTagComparator implements Comparator
    {
        public int compare(Object o, Object o1)
        {
            XmlTag tag1 = (XmlTag) o;
            XmlTag tag2 = (XmlTag) o1;
            return tag1.GetName().compareToIgnoreCase(tag2.GetName());
        }
    }

    /**
     * Orders XmlAttributes by name ignoring case. SortTags applies it to each tag's attribute
     * list.
     */
    private static class XmlAttrComparator implements Comparator
    {
        public int compare(Object o, Object o2)
        {
            XmlAttribute attr1 = (XmlAttribute) o;
            XmlAttribute attr2 = (XmlAttribute) o2;
            return attr1.GetName().compareToIgnoreCase(attr2.GetName());
        }
    }
}
