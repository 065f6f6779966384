/*
 * Builds starter source text for new files. The two Java methods show a modal OK/Cancel dialog of
 * labelled fields and checkboxes, seed the checkboxes from stored preferences, store the choices
 * back only after OK, then build a class or interface header in a StringBuffer; cancelling returns
 * null and stores nothing. The other methods take no input and return fixed skeleton text for
 * HTML, PHP, XSL and XSD files. ChListener keeps each optional text field enabled only while its
 * checkbox is checked.
 */
package com.eltatra.texteditor;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Object in charge of creating the header file for a
 * Java class
 *
 */
public class JavaClassCreator {

	/**
	 * Method that creates the header for a new Java Class
	 * @return the Java Class file, with the body initialized,
	 *         or null if the user cancelled
	 */
	public static String CreateJavaClass(JFrame aParent) {
		StringBuffer lBuffer = new StringBuffer();
		JLabel lClassNameLabel = new JLabel("Class name:");
		JTextField lClassName = new JTextField(20);
		JCheckBox lPackage = new JCheckBox("Package:");
		JTextField lPackageName = new JTextField(20);
		JCheckBox lExtend = new JCheckBox("Extends:");
		JTextField lExtendClass = new JTextField(20);
		JCheckBox lImplements = new JCheckBox("Implements:");
		JTextField lImplementsClass = new JTextField(20);
		JCheckBox lCreateMain = new JCheckBox("Create main method");
		JCheckBox lIsPublic = new JCheckBox("public");
		JCheckBox lIsAbstract = new JCheckBox("abstract");
		JPanel lPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel1.add(lClassNameLabel); lPanel1.add(lClassName);
		JPanel lPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel2.add(lPackage); lPanel2.add(lPackageName);
		JPanel lPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel3.add(lExtend); lPanel3.add(lExtendClass);
		JPanel lPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel4.add(lImplements); lPanel4.add(lImplementsClass);
		JPanel lPanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel5.add(lIsPublic); lPanel5.add(lIsAbstract); lPanel5.add(lCreateMain);
		// The array order sets the dialog rows from top to bottom: name, modifiers, package,
		// extends, implements.
		Object[] lObjs = { lPanel1, lPanel5, lPanel2, lPanel3, lPanel4 };
		// Listeners go on before the setSelected calls below, so restoring a checked preference
		// fires a change event and enables the matching field.
		lExtend.addChangeListener(new ChListener(lExtendClass));
		lImplements.addChangeListener(new ChListener(lImplementsClass));
		lPackage.addChangeListener(new ChListener(lPackageName));
		// The second argument is the default used when no preference has been stored yet, so a
		// first run starts with public, package and main checked.
		lExtend.setSelected(TextEditor.GetPreference("ClassCreator.Extends", false));
		lImplements.setSelected(TextEditor.GetPreference("ClassCreator.Implements", false));
		lIsPublic.setSelected(TextEditor.GetPreference("ClassCreator.Public", true));
		lIsAbstract.setSelected(TextEditor.GetPreference("ClassCreator.Abstract", false));
		lPackage.setSelected(TextEditor.GetPreference("ClassCreator.Package", true));
		lCreateMain.setSelected(TextEditor.GetPreference("ClassCreator.Main", true));
		// setSelected fires no event when the state does not change, so a box restored unchecked
		// never reaches its listener; setting enabled here makes every field start in step with
		// its box.
		lExtendClass.setEnabled(lExtend.isSelected());
		lImplementsClass.setEnabled(lImplements.isSelected());
		lPackageName.setEnabled(lPackage.isSelected());
		// Any result other than OK, including closing the window, returns before the preferences
		// are written, so a cancelled dialog leaves the stored choices unchanged.
		if (JOptionPane.showConfirmDialog(aParent, lObjs,
                "Create new Java class", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		// Each checkbox is saved under the same key it was read from, so the next dialog opens
		// with these choices.
		TextEditor.SetPreference("ClassCreator.Extends", lExtend.isSelected());
		TextEditor.SetPreference("ClassCreator.Implements", lImplements.isSelected());
		TextEditor.SetPreference("ClassCreator.Public", lIsPublic.isSelected());
		TextEditor.SetPreference("ClassCreator.Abstract", lIsAbstract.isSelected());
		TextEditor.SetPreference("ClassCreator.Package", lPackage.isSelected());
		TextEditor.SetPreference("ClassCreator.Main", lCreateMain.isSelected());
		// Field text goes into the output exactly as typed.
		if (lPackage.isSelected()) {
			lBuffer.append("package "); lBuffer.append(lPackageName.getText()+";\n");
		}
		if (lIsPublic.isSelected()) lBuffer.append("public ");
		if (lIsAbstract.isSelected()) lBuffer.append("abstract ");
		lBuffer.append("class ");
		// Example: class name Foo, public and extends checked with Bar, package, abstract,
		// implements and main unchecked, gives "public class Foo \n\textends Bar {\n\n}".
		lBuffer.append(lClassName.getText() + " ");
		if (lExtend.isSelected()) {
			lBuffer.append("\n\textends ");
			lBuffer.append(lExtendClass.getText() + " ");
		}
		// Implements follows extends on its own tab-indented line, so both clauses stack under the
		// class name.
		if (lImplements.isSelected()) {
			lBuffer.append("\n\timplements ");
			lBuffer.append(lImplementsClass.getText() + " ");
		}
		lBuffer.append("{\n\n");
		// The main stub goes after the blank line that opens the body and before the closing
		// brace.
		if (lCreateMain.isSelected()) {
			lBuffer.append("\tpublic static void main(String[] args) {\n");
			lBuffer.append("\t\t//TODO: Implements main method\n\t}\n");
		}
		lBuffer.append("}");
		return lBuffer.toString();
	}
	
	/**
	 * Method that creates the header for a new Java Interface
	 * @return the Java Interface file, with the body initialized,
	 *         or null if the user cancelled
	 */
	public static String CreateJavaInterface(JFrame aParent) {
		// Same flow as CreateJavaClass with fewer options; its preference keys sit under
		// ClassCreator.Interface, so this dialog remembers its own choices apart from the class
		// dialog.
		StringBuffer lBuffer = new StringBuffer();
		JLabel lInterfaceNameLabel = new JLabel("Interface name:");
		JTextField lInterfaceName = new JTextField(20);
		JCheckBox lPackage = new JCheckBox("Package:");
		JTextField lPackageName = new JTextField(20);
		JCheckBox lExtend = new JCheckBox("Extends:");
		JTextField lExtendClass = new JTextField(20);
		JCheckBox lIsPublic = new JCheckBox("public");
		JPanel lPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel1.add(lInterfaceNameLabel); lPanel1.add(lInterfaceName);
		JPanel lPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel2.add(lPackage); lPanel2.add(lPackageName);
		JPanel lPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel3.add(lExtend); lPanel3.add(lExtendClass);
		JPanel lPanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
		lPanel5.add(lIsPublic);
		Object[] lObjs = { lPanel1, lPanel5, lPanel2, lPanel3 };
		lExtend.addChangeListener(new ChListener(lExtendClass));
		lPackage.addChangeListener(new ChListener(lPackageName));
		lExtend.setSelected(TextEditor.GetPreference("ClassCreator.Interface.Extends", false));
		lIsPublic.setSelected(TextEditor.GetPreference("ClassCreator.Interface.Public", true));
		lPackage.setSelected(TextEditor.GetPreference("ClassCreator.Interface.Package", true));
		// As in CreateJavaClass, fields are enabled explicitly because an unchanged checkbox fires
		// no event.
		lExtendClass.setEnabled(lExtend.isSelected());
		lPackageName.setEnabled(lPackage.isSelected());
		// Cancel or close returns null before any interface preference is written.
		if (JOptionPane.showConfirmDialog(aParent, lObjs,
                "Create new Java interface", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return null;
		TextEditor.SetPreference("ClassCreator.Interface.Extends", lExtend.isSelected());
		TextEditor.SetPreference("ClassCreator.Interface.Public", lIsPublic.isSelected());
		TextEditor.SetPreference("ClassCreator.Interface.Package", lPackage.isSelected());
		if (lPackage.isSelected()) {
			lBuffer.append("package "); lBuffer.append(lPackageName.getText()+";\n");
		}
		if (lIsPublic.isSelected()) 
			lBuffer.append("public ");
		lBuffer.append("interface ");
		lBuffer.append(lInterfaceName.getText() + " ");
		// Example: interface name Shape, public checked, extends Base, no package, gives "public
		// interface Shape \n\textends Base {\n\n}".
		if (lExtend.isSelected()) {
			lBuffer.append("\n\textends ");
			lBuffer.append(lExtendClass.getText() + " ");
		}
		// The interface body is always left empty; unlike classes there is no main option.
		lBuffer.append("{\n\n");
		lBuffer.append("}");
		return lBuffer.toString();
	}
	
	/**
	 * Method that creates a basic HTML file skeleton to start with
	 * @return the init HTML file skeleton
	 */
	public static String CreateHTMLFile() {
		// Takes no input and returns the same text on every call.
		return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
				"<HTML>\n" +
				"<HEAD>\n" +
				"	<TITLE> New Document </TITLE>\n" +
				"	<META NAME=\"Generator\" CONTENT=\"WebTide\">\n" +
				"	<META NAME=\"Author\" CONTENT=\"\">\n" +
				"	<META NAME=\"Keywords\" CONTENT=\"\">\n" +
				"	<META NAME=\"Description\" CONTENT=\"\">\n" +
				"	</HEAD>\n" +
				"\n" +
				"	<BODY>\n" +
				"\n" +
				"	</BODY>\n" +
				"</HTML>\n";
	}
	
	/**
	 * Method that creates a basic HTML file skeleton with PHP tags to 
	 * start with
	 * @return the init HTML-PHP file skeleton
	 */
	public static String CreatePHPEmbbedFile() {
		// Same page as CreateHTMLFile, with an empty short-form PHP block placed inside the BODY
		// element.
		return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">\n" +
				"<HTML>\n" +
				"<HEAD>\n" +
				"	<TITLE> New Document </TITLE>\n" +
				"	<META NAME=\"Generator\" CONTENT=\"WebTide\">\n" +
				"	<META NAME=\"Author\" CONTENT=\"\">\n" +
				"	<META NAME=\"Keywords\" CONTENT=\"\">\n" +
				"	<META NAME=\"Description\" CONTENT=\"\">\n" +
				"	</HEAD>\n" +
				"\n" +
				"	<BODY>\n" +
				"		<?\n" +
				"		\n" +
				"		?>\n" +
				"	</BODY>\n" +
				"</HTML>\n";
	}
	
	/**
	 * Method that creates a basic PHP file skeleton with PHP tags to 
	 * start with
	 * @return the init PHP file skeleton
	 */
	public static String CreatePHPFile() {
		// A bare PHP file: an opening short tag, one indented blank line, and the closing tag.
		return "<?\n" +
				"	\n" +
				"?>\n";
	}
	
	/**
	 * Method that creates a basic XSL stylesheet 1.0 skelleton
	 * @return xsl stylesheet
	 */
	public static String CreateXSLStylesheet() {
		// Declares the XSL namespace and version 1.0 on the root element, which is left empty.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">\n" +
				"\n" +
				"</xsl:stylesheet>\n";
	}
	
	/**
	 * Method that creates a basic XML Schema file skeleton
	 * @return XSD schema file
	 */
	public static String CreateXSDSchema() {
		// Unlike the other skeletons, this text ends at the closing tag with no trailing newline.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
				"<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n" +
				"\n" +
				"</xs:schema>";
	}
	
	/**
	 * Keeps one text field's enabled state in step with the checkbox it is registered on; one
	 * instance is made for each checkbox and field pair.
	 */
	private static class ChListener implements ChangeListener {
		
		private JComponent mComponent;
		
		public ChListener(JComponent aComponent) {
			mComponent = aComponent;
		}
		
		/**
		 * The cast holds because every instance above is added only to a JCheckBox.
		 */
		public void stateChanged(ChangeEvent aEvent) {
			JCheckBox lCheckBox = (JCheckBox)aEvent.getSource();
			mComponent.setEnabled(lCheckBox.isSelected());
		}
	}

}
