/*
 * Listens for key presses and, when a space is typed, works out the Java type of the expression
 * left of the caret and prints it. backtype cuts that expression into dot-separated pieces and
 * feeds them left to right through getType, with each call starting from the class the previous
 * one produced. The EditedSource marker stands for the class open in the editor, whose members
 * come from JavaSourceInfo by caret line instead of reflection. getType, getFieldType and
 * getMembers all read the caret line from the editor's text area.
 */
package com.eltatra.parsers;

import com.eltatra.texteditor.Editor;
import com.eltatra.texteditor.LineCountedEditorPane;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JEditorPane;

import org.jbrix.speedjava.ClassUtilities;

/** 
 *  Supports Java autostatement completion.
 */
public class JavaCompletion extends KeyAdapter {

    /**
     * Reset to 0 before each piece is resolved and set to Modifier.STATIC when a piece resolves as
     * a class name, so after the last piece it tells whether the result was reached through a
     * type.
     */
    private  int backtypeModifiers = 0;

    public JavaCompletion(Editor pEdt) {
    	mEditor = pEdt;
		// Fetched once here, so every later lookup uses the JavaSourceInfo the editor returned at
		// construction.
		sourceInfo = mEditor.GetJavaSourceInfo();
    }

    /**
     * Comparing foundClass against this class is what routes lookups to sourceInfo instead of
     * reflection.
     */
    class EditedSource {} // placeholder for class in source currently being edited

    private Editor mEditor;
    private boolean wasTypeArray;
    private String className;
    JavaSourceInfo sourceInfo;

    public void keyPressed(KeyEvent e) {
        char ch = e.getKeyChar();
        if (ch == ' ') {
            Class cls = backtype();
			System.out.println(cls);
        } 
    }

   /** 
    *  Walks back from the caret over the expression before it and
    *  resolves the type of that expression.
    */  
    private Class backtype() {
        wasTypeArray = false;
        try {
			LineCountedEditorPane area = mEditor.GetTextArea();
			String txt = area.getText();
			// The scan starts at the character just before the caret; a caret at position 0 or 1
			// gives null.
			int pos = area.getCaretPosition()-1;
			if (pos<1)
				return null;
			char k = txt.charAt(pos);
			// Counts ')' not yet matched while walking backwards, so dots and whitespace inside an
			// argument list do not split pieces. A '(' that drives it below zero opens an
			// enclosing call and ends the scan.
			int iteminb=0;
			String item="";
			Vector items = new Vector();
			// Set by whitespace outside parentheses; the next word character then ends the scan,
			// so "return foo" yields only "foo", while a '.' clears it, so "a . b" stays one
			// chain.
			boolean space=false;
			while (k==' ' || k=='\t' || k=='\n' || k=='_' || (k>='A' && k<='Z') || (k>='a' && k<='z') 
			   || (k>='0' && k<='9') || iteminb>0 || k=='.' || k=='(' || k==')' || k=='[' || k==']') {
				if (k=='.' && iteminb<1) { 
				    space=false;
					if (item.length()>0) {
						items.addElement(item);
						item="";
					}
				}
				else if (k==')') {
				    iteminb++;
					item = (k + item);
				}
				else if (k=='('){
					iteminb--;
					if (iteminb>=0)
						item = (k + item);
					else
						break;
				}
				else if (k==' ' || k=='\t' || k=='\n') {
					if (iteminb<1)
						space=true;
					item = (k + item);
				}
				else {
				    if (space) 
				        break;
				    item = (k + item);
				}
				pos--;
				if (pos<0)
					break;
				k = txt.charAt(pos);
			}	
			// For "foo.bar(x).baz" the pieces end up as "baz", "bar(x)", "foo", with the last
			// piece first.
			if (item.length()>0)
				items.addElement(item);
				
			String itemini="";
			for (int i = items.size()-1; i>=0; i--) {
			    itemini += (items.elementAt(i) + " - ");
			}
						
			Class foundClass = EditedSource.class;
			String allItems = "";
            // Walking from the end of the Vector resolves pieces in source order, while allItems
            // grows "foo", then "foo.bar(x)", so getType can try the dotted prefix as a class
            // name.
            for (int i = items.size()-1; i>=0; i--) {
				allItems = allItems + ((allItems.length()>0) ? "." : "");
				allItems = allItems + ((String) items.elementAt(i)).trim();
				backtypeModifiers = 0;
				foundClass = getType((String) items.elementAt(i), foundClass, allItems);
			}
			return foundClass;
		}
		catch(Exception except) {
			except.printStackTrace();
		}
        return null;
    }

    /** Gets type of expression found */
    private Class getType(String rawExpr, Class foundClass, String fullItem) {
 		String expr = rawExpr.trim();
		// Drops trailing index brackets, so "arr[0][1]" becomes "arr".
		while ((expr.endsWith("]") && (expr.indexOf('[')>-1))) {
		    expr = expr.substring(0, expr.lastIndexOf('['));
		}

        // Unwraps enclosing parentheses, so "((foo))" becomes "foo"; a bare "()" leaves foundClass
        // unchanged.
        while (expr.length()>=2 && expr.charAt(0)=='(' && expr.charAt(expr.length()-1)==')') {
            if (expr.length()==2) {
                return foundClass;
            }
		    expr = expr.substring(1, expr.length()-1).trim();
			if (expr.length()<1)
			    return foundClass;
		}

		while ((expr.endsWith("]") && (expr.indexOf('[')>-1))) {
		    expr = expr.substring(0, expr.lastIndexOf('['));
		}

		if (expr.trim().length()<1)
		    return EditedSource.class;

        if (expr.indexOf('(')<0) {
            if (expr.equals("this"))
                return foundClass;
            if (expr.equals("super"))
                return sourceInfo.getSuperclass();
            if (expr.equals("class"))
                return Class.class;
		    Class cls = getFieldType(expr, foundClass);
			if ((rawExpr.trim()).endsWith("]"))
				wasTypeArray = false; // indexing an array expression clears the array flag
            if (cls!=null) return cls;
			// When no field matches, the dotted path so far is resolved by sourceInfo and loaded
			// with ClassUtilities.findClass; success marks the result static and failure gives
			// null.
			String classPath = sourceInfo.getAbsoluteType(fullItem);
			try {
				Class paramcls = ClassUtilities.findClass(classPath);
				backtypeModifiers = Modifier.STATIC;
				return paramcls;
			} catch(Exception exc) {
				return null;
			}
		}
		else {
		    // A piece still starting with '(' after unwrapping, such as a cast "(String)o", skips
		    // this branch and yields null.
		    if (!expr.startsWith("(")) {
				String methodName = expr.substring(0, expr.indexOf('('));
				if (foundClass==EditedSource.class) {
		            LineCountedEditorPane textArea = mEditor.GetTextArea();
					int lineNum = textArea.getCaretLine();
				    Class mcls = sourceInfo.getMemberType(methodName, lineNum);
				    if (mcls!=null) return mcls;
				}
		        // Methods match by name only, ignoring arguments, so for overloads the first one
		        // getMethods lists wins; the search then repeats up the superclass chain.
		        Method m[] = null;
				Class cls = foundClass;
				if (cls!=null)
		        	m = cls.getMethods();
		        while (cls!=null) {
					for (int mI=0; mI<m.length; mI++) {
						String mName = m[mI].getName();
						if (mName.equals(methodName))
				            return m[mI].getReturnType();
					}
					cls = cls.getSuperclass();
					if (cls!=null)
			        	m = cls.getMethods();
		        }
			}
		}
		return null;
    }

    /** Gets field type */
    private Class getFieldType(String expr, Class foundClass) {
		// Reflection sees only public fields from getFields, matched by exact, case-sensitive
		// name.
		if (foundClass==null)
			return null;
		if (foundClass==EditedSource.class) {
            LineCountedEditorPane textArea = mEditor.GetTextArea();
            int lineNum = textArea.getCaretLine();
		    Class cls = sourceInfo.getMemberType(expr, lineNum);
			return cls;
		}
		Field fld[] = foundClass.getFields();
        for (int i=0; i<fld.length; i++) {
			String fName = fld[i].getName();
            if (fName.equals(expr)) {
                return fld[i].getType();
            }
        }
        return null;
    }

    /**
     * Gets the members of class cls that carry all of the given modifiers and whose
     * lower-cased names start with the filter, sorted by name.
     */
    private ArrayList getMembers(Class cls, String filter, int accessMods) {
	    // Records the class name in a field as a side effect of every call.
	    className = cls.getName();
        ArrayList members = new ArrayList();
		if (filter!=null)
		    filter = filter.toLowerCase();
        Method meth[] = null;
		Field fld[] = null;
        TreeMap mems = new TreeMap();
		String mName, memberKey;

		// For the edited class, members visible at the caret line come from the root scope with
		// the name at index 1. Method keys also get index 2 appended, so same-named methods stay
		// separate. The walk then continues with the superclass reported by sourceInfo.
		if (cls==EditedSource.class) {
	        Scope scope = sourceInfo.getRootScope();
			// Without a root scope the list comes back empty, without the array wrapper.
			if (scope==null)
			    return members;
		    LineCountedEditorPane textArea = mEditor.GetTextArea();
			TreeMap lineMembers = scope.getMembers(textArea.getCaretLine());
			Set vkeys = lineMembers.keySet();
			int vlen = vkeys.size();
			Object arr[][] = new Object[vlen][1];
			int vI = 0;
			Iterator vIter = vkeys.iterator();
			while (vIter.hasNext()) {
			    Object vObj = vIter.next();
				String varInfo[] = (String [])lineMembers.get(vObj);
			    String nameClassFlag;
				if (filter==null || varInfo[1].toLowerCase().startsWith(filter)) {
				    String vName = varInfo[1];
					String minVName = vName.toLowerCase();
						nameClassFlag = minVName;
						if (!isField(varInfo)) {
						    //is method
						    nameClassFlag += varInfo[2];
						}
					mems.put(nameClassFlag, varInfo);
				}
			}
			cls = sourceInfo.getSuperclass();
		}

		// Both flags are fixed true, so method keys carry full parameter type names, for example
		// "indexof(java.lang.String,int)".
		boolean name_with_params = true;
		boolean full_params = true;
		Class startclass = cls;

        while (cls != null) {
            for (int j=0; j<2; j++) {
    	        if (j==0)
				    meth = cls.getMethods();
				else
				    fld = cls.getFields();
            	boolean checkThis;
				int iMax = (j==0 ? meth.length : fld.length);
                for (int i=0; i<iMax; i++) {
            	    checkThis=true;
				    if (j==0) {
    		            // Every bit of accessMods must be present: 0 admits every member, and
    		            // Modifier.STATIC admits only static ones.
    		            if ((meth[i].getModifiers() & accessMods)!=accessMods)
				        checkThis=false;
	    		        mName = meth[i].getName();
		    	        memberKey = mName.toLowerCase();
					    if (name_with_params) {
						    memberKey += "(";
			                Class parms[] = meth[i].getParameterTypes();
			        	    for (int k=0; k<parms.length; k++) {
							    if (k>0)
				                memberKey += ",";
					            String pName = parms[k].getName();
							    if (!full_params) {
					    		    pName = pName.substring(pName.lastIndexOf('.')+1);
			 	        	    }
								memberKey += pName;
		    	        	}
		                	memberKey += ")";
		    	    	}
						// Both the key and the filter are lowercased, so this is a
						// case-insensitive prefix match that also covers the parameter part.
						if (filter!=null && !memberKey.startsWith(filter))
			    	        continue;
					}
	        	    else {
    		            if ((fld[i].getModifiers() & accessMods)!=accessMods)
				        	checkThis=false;
		    	        memberKey = fld[i].getName();
			        	memberKey = memberKey.toLowerCase();
						if (filter!=null && !memberKey.startsWith(filter))
			                continue;
				    }
					if (checkThis) {
							// TreeMap order sorts the members by key, and a later put with an
							// equal key replaces the earlier one, so a superclass entry wins over
							// a subclass entry with the same key.
							mems.put(memberKey, (j==0 ? (Object) meth[i] : (Object) fld[i]));
					}
		        }
		    }
		    // An interface ends the walk after its own members.
		    if (cls.isInterface())
		        cls=null;
			else
	            cls = cls.getSuperclass();
        } 
		Set keys = mems.keySet();
		int len = keys.size();
		Object arr[][] = new Object[len][1];
		int count = 0;
		Iterator kiter = keys.iterator();
		while (kiter.hasNext()) {
		    Object kobj = kiter.next();
		    arr[count++][0] = mems.get(kobj);
		}
		// The list holds one Object[len][1] array whose rows, in key order, each hold a Method, a
		// Field or a source info String[].
		members.add(arr);

        return members;
    }

	/**
	 *    Identifies a member as a field or method.
	 */
	private static boolean isField(String varInfo[]) {
	    // A four-element info array marks a field; any other length, or null, is treated as a
	    // method.
	    if (varInfo==null)
		    return false;
	    return (varInfo.length==4);
	}

}
