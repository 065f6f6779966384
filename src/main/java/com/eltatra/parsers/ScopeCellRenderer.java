/*
 * Renders outline tree rows as HTML labels. A Scope node shows its name and kind, and it gets a
 * class, inner-class, method or constructor icon. Its text is wrapped in italic, underline or bold
 * tags when its modifier bits include static, final or volatile. Other rows keep the field leaf
 * icon. Icon setters change this shared renderer's state before the superclass configures it, so
 * each choice applies to the row being drawn.
 */
package com.eltatra.parsers;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ScopeCellRenderer extends DefaultTreeCellRenderer
{
    private String text;
    /**
     * The icons load from the classpath once, when the class is initialized. Constructors reuse
     * the method icon.
     */
    public static ImageIcon OUTER_CLASS_ICON = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/javatree/class.gif"));
    public static ImageIcon INNER_CLASS_ICON = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/javatree/innerclass.gif"));
    public static ImageIcon FIELD_ICON = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/javatree/member.gif"));
    public static ImageIcon METHOD_ICON = new ImageIcon(ClassLoader.getSystemResource("com/eltatra/imgs/javatree/method.gif"));
    public static ImageIcon CONSTRUCTOR_ICON = METHOD_ICON;
    
    public ScopeCellRenderer()
    {
        
    }
        
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        
        JLabel l = new JLabel();
        Font f = l.getFont();
        
        boolean staticFlag = false;
        boolean finalFlag = false;
        boolean volatileFlag = false;
        int modifiers = 0;		
        String s = "";
        
        // The leaf icon is reset on every call, so a method icon set for an earlier row does not
        // carry over to a field row.
        setLeafIcon(FIELD_ICON);
        
        
        if(value instanceof Scope)
        {
            Scope item = (Scope)value;
            modifiers = item.getModifiers();
            // OR-ing in a flag leaves the value unchanged only if that bit is already set. For
            // example, modifiers 24 (static 8 plus final 16) set the first two flags, and volatile
            // (64) stays false.
            staticFlag = ((modifiers | java.lang.reflect.Modifier.STATIC) == modifiers);
            finalFlag = ((modifiers | java.lang.reflect.Modifier.FINAL) == modifiers);
            volatileFlag = ((modifiers | java.lang.reflect.Modifier.VOLATILE) == modifiers);
            
            // A null name and a null kind concatenate to "null null", which is later shown as the
            // static-initializer label.
            s += item.getScopeName() + " " + item.getScopeKind() ;
            
            
            if(item.getScopeKind() != null)
            {
                if(item.getScopeKind().indexOf("class") > -1)
                {
                    // Level 1 gets the outer-class icon, and deeper class scopes get the
                    // inner-class icon.
                    if(item.getLevel() == 1)
                    {
                        setClosedIcon(OUTER_CLASS_ICON);
                        setOpenIcon(OUTER_CLASS_ICON);
                    }
                    else
                    {
                        setClosedIcon(INNER_CLASS_ICON);
                        setOpenIcon(INNER_CLASS_ICON);
                    }
                }
                else if(item.getScopeKind().indexOf("method") > -1)
                {
                    setLeafIcon(METHOD_ICON);
                }
                else if(item.getScopeKind().indexOf("constructor") > -1)
                {
                    setLeafIcon(CONSTRUCTOR_ICON);
                }
            }
            
            
        }
        else if(value instanceof String[])
        {
            String[] item = (String[])value;
            // For array rows only element 1 becomes the label. Element 2 must parse as an integer,
            // or parseInt throws NumberFormatException.
            s = item[1];
            // Field description: kind, empty, name, type, type, position
            String[] fieldInfo = new String[] {"field(" + item[0] + ")", "", item[1], item[3], item[3], item[2]};
            Integer.parseInt(item[2]);
                                    
        }
        
        // The superclass configures this renderer from s and returns it, so the setText call below
        // replaces that plain text with HTML.
        Component rendererComponent = super.getTreeCellRendererComponent(tree, s, selected,expanded,leaf,row,hasFocus);
        
        rendererComponent.setFont(f);
        
        if(s.equals("null null"))
        {
            s = "[static initializer]";
        }
        
        text = s;
        // Blank text, for example from a value that is neither a Scope nor an array, also gets the
        // static-initializer label.
        if(text == null || text.trim().length() == 0)
        {
            text = "[static initializer]";
        }
        // Tags nest in the order they are applied, so a static final member renders as
        // <u><i>name</i></u>.
        if(staticFlag)
        {
            text = "<i>" + text + "</i>";
        }
        if(finalFlag)
        {
            text = "<u>" + text + "</u>";
        }
        if(volatileFlag)
        {
            text = "<b>" + text + "</b>"; 
        }
        
        // The html wrapper makes the label interpret the formatting tags instead of showing them
        // literally.
        setText("<html><p>" + text + "</p></html>");
        
        return rendererComponent;
    }
    public void paint(Graphics g)
    {
        
        super.paint(g);
    }
}
