/*
 * Wraps a component in a panel that the docking framework can place and float. The panel is keyed
 * by the given id and shown with the given name and icon. The constructor registers the panel with
 * the application's dock, so that dock must exist before a TabbedComponent is built.
 */
package com.eltatra.texteditor;

import com.vlsolutions.swing.docking.DockKey;
import com.vlsolutions.swing.docking.Dockable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class TabbedComponent extends JPanel implements Dockable {
    private ActionListener mListener;
    private DockKey mDockKey;
    private String mId;
    private Icon mIcon;

    public TabbedComponent(JComponent aComponent, String aId, String aName, Icon aIcon) {
        super(new BorderLayout());

        mDockKey = new DockKey(aId, aName);
        mDockKey.setIcon(aIcon);

        // Lets the user detach this panel into a floating window.
        mDockKey.setFloatEnabled(true);

        mId = aId;
        mIcon = aIcon;
        
        add(aComponent, BorderLayout.CENTER);

        TextEditor.GetDock().registerDockable(this);
    }

    public Icon GetIcon() {
        return mIcon;
    }

    public Component getComponent() {
        return this;
    }

    public String GetId() {
        return mId;
    }

    public DockKey getDockKey() {
        return mDockKey;
    }
}
