package com.eltatra.ui;

import com.eltatra.texteditor.TextEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Un panel compuesto por una lista en el este/oeste y por un panel de contenido del lado opuesto al lado
 * donde esta la lista.
 */
public class LatteralTabbedIconPane extends JPanel implements ActionListener
{
	// Los posibles posicionamientos de la lista
	public static final int LEFT_PLACEMENT = 0;
	public static final int RIGHT_PLACEMENT = 1;	
	
	
	// los componentes mostrados por cada tab
	private Vector mTabComponents;
	
	private JPanel mTabsPanel;	
	private JPanel mContentPanel;
	private int mPlacement;
	/**
	 * -1 means no tab is shown yet. Because no real index equals it, the first Refresh always
	 * proceeds.
	 */
	private int mSelectedTab = -1;
	private JComponent mSelectedComponent;
	private Vector mStateChangedListeners = new Vector();
	private Color mBackgroundColor;
	
	/**
	 * mTitles and mIcons are parallel. The renderer looks up the icon by row index, so both must
	 * grow together.
	 */
	private Vector mTitles;
	private Vector mIcons;
	
	private JList mTabs;
	
	
	private static final Color mSelectionColor = new Color(240, 240, 255);		
				
	/**
	 * Crea un nuevo TabbedPane para ser ubicado del lado indicado y con el color de
	 * fondo por defecto.
	 * 
	 * @param placement LEFT_PLACEMENT o RIGHT_PLACEMENT
	 */
	public LatteralTabbedIconPane(int placement)
	{
		// A null color keeps the default background.
		this(placement, null);		
	}
	
	
	/**
	 * Adds a tab with the given icon and the title. The tab will be drawn
	 * bellow any other tab that was previously added to the tabspanel.
	 * 
	 * @param title The title of the button
	 * @param icon The icon of the button 
	 */
	public void AddLeftButton(String title, Icon icon)
	{
		// Each title needs a matching entry in mTabComponents at the same index before it can be
		// selected, because Refresh looks the component up by index.
		mTitles.add(title);
		mIcons.add(icon);		
		// Replacing the model clears the list selection. AddTab then selects the new tab to
		// restore it.
		mTabs.setListData(mTitles);
	}
	
	/**
	 * Crea un nuevo TabbedPane para ser ubicado del lado especificado y con el color
	 * de fondo indicado. 
	 * 
	 * @param placement LEFT_PLACEMENT o RIGHT_PLACEMENT
	 * @param backgroundColor El color de fondo de la lista, o null para el color por defecto.
	 */
	public LatteralTabbedIconPane(int placement, Color backgroundColor)
	{
		mPlacement = placement;
		mBackgroundColor = backgroundColor;
		mTitles = new Vector();
		mIcons = new Vector();
		this.setLayout(new BorderLayout());
		mTabsPanel = new JPanel();
		mTabs = new JList();
		mTabs.setFixedCellHeight(22);
		mTabs.setCellRenderer(new DefaultListCellRenderer()
				{
					public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
					{
						Component k = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
						setIcon((Icon)mIcons.get(index));
						
						return k;
					}
				});
		mTabs.addListSelectionListener(new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						int st = mTabs.getSelectedIndex();
						// -1 arrives when the selection is cleared, such as by setListData. It is
						// ignored so the shown component stays.
						if(st == -1)
						{
							return;
						}
						// SetSelectedIndex triggers this listener first. Its own Refresh call then
						// returns early because the index already matches.
						Refresh(st);
					}
				});
		mTabs.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		mTabsPanel.setLayout(new GridBagLayout());		
		// A 1x1 grid makes the single shown component fill the content area.
		mContentPanel = new JPanel(new GridLayout(1, 1));
		mTabComponents = new Vector();
		JPanel p = new JPanel(new BorderLayout());
		p.setBorder(BorderFactory.createLineBorder(TextEditor.kSeparatorColor, 1));
		
		
		
		if(mBackgroundColor != null)
		{
			mTabsPanel.setBackground(mBackgroundColor);
			p.setBackground(mBackgroundColor);
		}
		
		p.add(mTabsPanel, BorderLayout.NORTH);
		// Any placement other than LEFT_PLACEMENT puts the list on the east side.
		if(mPlacement == LEFT_PLACEMENT)
		{
			add(p, BorderLayout.WEST);
		}
		else
		{
			add(p, BorderLayout.EAST);
		}
		add(mContentPanel, BorderLayout.CENTER);		
		mTabsPanel.add(mTabs);
	}
	
	/**
	 * Permite agregar un nuevo panel con el titulo y el icono indicado. El nuevo tab sera insertado al final de los
	 * ya existentes y el nuevo componente sera el seleccionado.
	 * 
	 * @param icon El icono a usar por el tab
	 * @param tabComponent El componente a agregar como nuevo componente del tabbed panel
	 * @param text The text for the new tab
	 */
	public void AddTab(Icon icon, JComponent tabComponent, String text)
	{
		TabComponent t = new TabComponent(tabComponent);
		// The size taken before adding is the new tab's index. With two tabs present, the new one
		// is index 2.
		int sz = mTabComponents.size();		
		mTabComponents.addElement(t);							
		AddLeftButton(text, icon);
		SetSelectedIndex(sz);							
	}
	
	/**
	 * Agrega un ChangeListener a esta clase. El ChangeListener respondera ante el 
	 * cambio de seleccion de los diferentes tabs y por ende de los diferentes "panels" 
	 * contenidos. 
	 * 
	 * @param listener El listener que se quiere registrar.
	 */
	public void AddStateChangedListener(ChangeListener listener)
	{
		mStateChangedListeners.addElement(listener);
	}
	
	private void FireStateChanged()
	{
		for(int st = 0; st < mStateChangedListeners.size(); st++)
		{
			((ChangeListener)mStateChangedListeners.elementAt(st)).stateChanged(null);
		}
	}
	
	/**
	 * Permite saber el indice del componente seleccionado. 
	 * 
	 * @return El numero correspondiente al indice del tab seleccionado. El primero de ellos es 0.
	 */	
	public int GetSelectedIndex()
	{
		return mSelectedTab;
	}
	
	/**
	 * Permite cambiar el componente seleccionado al indicado. De esta forma el panel de contenidos
	 * contendra el componente de ese indice y el tab correspondiente a ese indice sera seleccionado. 
	 * 
	 * @param index El nuevo indice del componente a seleccionar. Debe ser un indice valido.
	 */	
	public void SetSelectedIndex(int index)
	{
		mTabs.setSelectedIndex(index);
		Refresh(index);		
	}
	
	private void Refresh(int index)
	{
		// Selecting the tab already shown does nothing and fires no event.
		if(index == GetSelectedIndex())
		{
			return;
		}
		mSelectedTab = index;
		if(mSelectedComponent != null)
		{
			mContentPanel.remove(mSelectedComponent);
		}
		// The index must be below mTabComponents.size(), or elementAt throws.
		TabComponent tab = (TabComponent)mTabComponents.elementAt(mSelectedTab);
		mSelectedComponent = tab.GetComponent();
		mContentPanel.add(mSelectedComponent);
		// The child was swapped, so the panel is re-laid out and repainted for the new component
		// to appear.
		mContentPanel.updateUI();
		mSelectedComponent.repaint();		
		FireStateChanged();
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// The action command must be a decimal tab index, or valueOf throws NumberFormatException.
		SetSelectedIndex(Integer.valueOf(evt.getActionCommand()).intValue());
	}
	
	/**
	 * Panel compuesto por un boton y una label, que comparten el color de fondo.
	 */
	class SpecialPanel extends JPanel
	{
		private JToggleButton tog;
		private JLabel label;
		public SpecialPanel(JToggleButton tog, JLabel label)
		{
			this.tog = tog;
			this.label = label;
			label.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
		}
		
		public boolean isSelected()
		{
			return tog.isSelected();
		}
			
		public void setBackground(Color bg)
		{
			super.setBackground(bg);
			// The JPanel constructor can call setBackground before tog and label are assigned,
			// hence the null checks.
			if(tog != null)
			{
				tog.setBackground(bg);
			}
			if(label != null)
			{
				label.setBackground(bg);				
			}
		}
		
		public void setSelected(boolean value)
		{
			tog.setSelected(value);
		}
		
		
	}
	
	class MouseToActionAdapter extends MouseAdapter
	{
		private ActionListener al;
		private String mActionCommand;
		public MouseToActionAdapter(ActionListener al, AbstractButton abtn)
		{
			super();
			this.al = al;
			// The button's command is copied once here, so later changes to it are not seen.
			mActionCommand = abtn.getActionCommand();
		}
		
		public void mouseClicked(MouseEvent e)
		{
			ActionEvent ae = new ActionEvent(e.getSource(), e.getID(), mActionCommand);
			al.actionPerformed(ae);
		}
	}
	
	/**
	 * Envoltorio del componente que muestra un tab.
	 */
	class TabComponent
	{				
		private final JComponent mComponent;		
		/**
		 * Crea un nuevo TabComponent a partir del componente que ve el usuario al seleccionar el tab.
		 * 
		 * @param component El componente que pertenece a esta clase
		 */
		public TabComponent(JComponent component)
		{
			mComponent = component;			
		}
		
		JComponent GetComponent()
		{
			return mComponent;
		}
	}
}
