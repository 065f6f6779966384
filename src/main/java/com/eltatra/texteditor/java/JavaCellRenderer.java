/*
 * Draws each row of the outline list as a panel with an icon label on the left and a text label in
 * the centre. Colours, fonts and icons are shared statics, loaded once by initImages and then
 * reused by every renderer and by the static icon getters. The font shows whether a ParsedElement
 * is static, final or both, and the icon shows whether it is a class or interface, a method or a
 * field. Values that are not ParsedElements show their toString text.
 */
package com.eltatra.texteditor.java;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

public class JavaCellRenderer implements ListCellRenderer
{
	StandardOutline mJavaTree;
	/**
	 * Guard checked by the getters and the renderer so that colours, fonts and icons are loaded at
	 * most once.
	 */
	static boolean imagesAreInitialized = false;
	static ImageIcon OUTER_CLASS_ICON ;
	static ImageIcon METHOD_ICON ;
	static ImageIcon FIELD_ICON ;
	static Color selectedForegroundColor;
	static Color selectedBackgroundColor;
	static Color foregroundColor;
	static Color backgroundColor;
	static Font staticFont , finalFont , finalAndStaticFont;

	public JavaCellRenderer(StandardOutline theTree)	{
		mJavaTree = theTree;
	}

	/**
	 * Reads the default text-field colours and label font from fresh Swing components, so these
	 * follow the current look and feel at first use.
	 */
	public static void initImages()	{
		JTextField aTF = new JTextField();
		selectedForegroundColor = aTF.getSelectedTextColor();
		selectedBackgroundColor = Color.LIGHT_GRAY;
		foregroundColor = aTF.getForeground();
		backgroundColor = aTF.getBackground();

		Font aFont = new JLabel().getFont();
		staticFont = new Font( aFont.getFamily(),Font.BOLD, aFont.getSize() );

		finalFont  = new Font( aFont.getFamily(), Font.ITALIC, aFont.getSize() );
		finalAndStaticFont  = new Font( aFont.getFamily(), Font.BOLD | Font.ITALIC, aFont.getSize() );

		// Icons are looked up through the system class loader, and a missing image leaves its icon
		// null so that rows of that kind draw without an icon.
		URL url = ClassLoader.getSystemResource("com/eltatra/imgs/javatree/class.gif");
		if (url != null)		OUTER_CLASS_ICON = new ImageIcon(url);

		url = ClassLoader.getSystemResource("com/eltatra/imgs/javatree/method.gif");
		if (url != null)		METHOD_ICON = new ImageIcon(url);

		url = ClassLoader.getSystemResource("com/eltatra/imgs/javatree/member.gif");
		if (url != null)		FIELD_ICON = new ImageIcon(url);

		imagesAreInitialized = true;
	}

	public static ImageIcon GetClassIcon()	{
		if (!imagesAreInitialized)	initImages();
		return OUTER_CLASS_ICON;
	}

	public static ImageIcon GetMethodIcon()	{
		if (!imagesAreInitialized)	initImages();
		return METHOD_ICON;
	}

	public static ImageIcon GetFieldIcon()	{
		if (!imagesAreInitialized)	initImages();
		return FIELD_ICON;
	}

	public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
	{
		// Builds a new panel and labels on every call rather than reusing one component.
		if (!imagesAreInitialized)		initImages();

		JPanel aPanel = new JPanel(new BorderLayout(4,4));
		JLabel aTextLabel = new JLabel();
		JLabel anIconLabel = new JLabel();
		if (value instanceof ParsedElement)	{
			ParsedElement anElem = (ParsedElement)value;
			// Both flags together get the bold italic font; otherwise at most one of the two
			// following checks is true, so final gives italic and static gives bold.
			if (anElem.isFinal() && anElem.isStatic())
				aTextLabel.setFont(finalAndStaticFont);
			else	{
  			if (anElem.isFinal())
	  			aTextLabel.setFont(finalFont);
		  	if (anElem.isStatic())
			  	aTextLabel.setFont(staticFont);
			  }

			/**
			 * Handle icons
			 */
			if (anElem.isClass() || anElem.isInterface())		{
				aTextLabel.setText(anElem.getName());
				anIconLabel.setIcon(OUTER_CLASS_ICON);
			}
			else {
				if (anElem.isMethod())
					anIconLabel.setIcon(METHOD_ICON);
				else if (anElem.isField())
					anIconLabel.setIcon(FIELD_ICON);

				String aName = null;
				if (anElem.isField())
					aName = anElem.getName();
				else  {
					try	{
						// Shows the signature up to its last "{", for example "void f() {" gives
						// "void f() "; with no "{" the index is -1, substring throws, and the
						// catch shows the whole signature.
						aName = anElem.getSignature().substring(0, anElem.getSignature().lastIndexOf("{"));
					}   catch (Exception aExc)	{
						aName = anElem.getSignature();
					}
				}
				aTextLabel.setText(aName);
			}

			if (anElem.getOwnerClass()!=null)
				{
				// When the element type is 0 the owner is appended, so a method "run() " owned by
				// "Foo" reads "run()      ->     Foo".
				if (anElem.GetElementType() == 0)		{
					String aName = null;
					aName = "     ->     " + anElem.getOwnerClass();
					aTextLabel.setText(aTextLabel.getText() + aName);
				}
			}
		}   else {
			aTextLabel.setText(value.toString());
		}

		// Colours go on both the panel and the text label so that the whole row changes with
		// selection.
		if (isSelected)	{
			aTextLabel.setForeground(selectedForegroundColor);
			aTextLabel.setBackground(selectedBackgroundColor);
			aPanel.setForeground(selectedForegroundColor);
			aPanel.setBackground(selectedBackgroundColor);
		}
	  else {
		  aPanel.setForeground(foregroundColor);
			aPanel.setBackground(backgroundColor);
			aTextLabel.setForeground(foregroundColor);
			aTextLabel.setBackground(backgroundColor);
		}

		// Any row still without an icon, including values that are not ParsedElements, falls back
		// to the field icon when that image was found.
		if ( anIconLabel.getIcon() == null && FIELD_ICON!=null)	{
			anIconLabel.setIcon(FIELD_ICON);
		}
		aPanel.add(aTextLabel,BorderLayout.CENTER);
		aPanel.add(anIconLabel,BorderLayout.WEST);
		return aPanel;
	}
}
