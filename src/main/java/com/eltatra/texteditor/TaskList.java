/*
 * Shows the editor's tasks in a read-only three-column Swing table and saves them as tab-separated
 * lines in a task.list file under the application folder. The tasks live in a static Vector shared
 * by every instance and by GetTasks, and the table model reads rows straight from it, so a table
 * row index is also a list index. AddTask and RemoveTask change the list, save it, then reload it
 * from the file and sort it, so the table shows what the file holds. Clicking a header changes the
 * sort criterion and re-sorts; a double click on a row asks the editor to go to that task, and a
 * popup menu offers to remove it.
 */
package com.eltatra.texteditor;

import com.eltatra.utils.BookmarkDrawer;
import com.eltatra.utils.Logger;
import com.eltatra.utils.UIUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TaskList
{
  private JTable mTable;

  /**
   * Static and shared by all instances; the table model, the comparator and the row lookups in the
   * listeners all index into this one Vector.
   */
  private static Vector <Task> mTaskList = new Vector <Task> ();

  private JComponent mComponent;

  private TextEditor mTextEditor;

  private TaskComparator mComparator;

  /**
   * Headers are looked up once, when the class is initialised, in model column order: type, file,
   * description.
   */
  private static final String[] kColumnNames =
  { 
    TextEditor.GetResource("type"), 
    TextEditor.GetResource("menu.file"), 
    TextEditor.GetResource("desc")
  };

  /**
   * Column 0 reports Integer so the shared renderer can tell the type cell apart by its value
   * class; the other two are strings.
   */
  private static final Class[] kColumnClasses =
  { 
    Integer.class, 
    String.class, 
    String.class, 
  };

  /**
   * Icon cache keyed by task type, filled on first use by GetImageIcon and shared across
   * instances.
   */
  private static Hashtable <Integer, ImageIcon> mIcons = new Hashtable <Integer, ImageIcon> ();
  
  public TaskList(TextEditor textEditor)
  {
    mTextEditor = textEditor;

    mTable = new JTable();
    mTable.getTableHeader().addMouseListener(new HeaderListener());
    mComparator = new TaskComparator();
    // Tasks are sorted by type (criterion 0) until a header is clicked.
    mComparator.SetCriteria(0);

    UIUtils.SetupJTable(mTable);    
    mTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    mTable.setFocusable(false);
    mTable.setShowVerticalLines(false);
    mTable.setRowHeight(20);
    
    TableRenderer renderer = new TableRenderer();
    mTable.setModel(new MyTableModel());
    // One renderer serves both column classes and decides per value whether to draw a type label
    // and icon.
    mTable.setDefaultRenderer(Integer.class, renderer);
    mTable.setDefaultRenderer(String.class, renderer);

    mTable.addMouseListener(new GotoMouseListener());
    mTable.addMouseListener(new PopupListener());
  }

  /**
   * Wraps the table in a scroll pane on the first call and returns that same pane on later calls.
   */
  public JComponent GetVisualComponent()
  {
    if (mComponent != null)
      return mComponent;

    JComponent component = new JScrollPane(mTable);

    mComponent = component;

    return component;
  }

  /**
   * Reloads from the file through GetTaskList, which yields an empty Vector when the folder or
   * file is missing, so the table then shows no rows.
   */
  public void LoadTaskList()
  {
    Vector tasks = GetTaskList();
        
    // clear then addAll keeps the same Vector object, so references handed out by GetTasks stay
    // current.
    mTaskList.clear();
    mTaskList.addAll(tasks);
    
    Collections.sort(mTaskList, mComparator);

    MyTableModel model = new MyTableModel();
    mTable.setModel(model);
    mTable.tableChanged(new TableModelEvent(model));
    
    TableColumn col = mTable.getColumnModel().getColumn(0);
    // Caps the type column at 112 pixels so the file and description columns get the rest of the
    // width.
    col.setMaxWidth(112);

    mTable.revalidate();
    mTextEditor.repaint();
  }
  
  /**
   * Returns the live shared Vector, not a copy; callers see later reloads and sorts.
   */
  public static Vector <Task> GetTasks()
  {
    return mTaskList;
  }
  
  /**
   * Same refresh as LoadTaskList but without reading the file, used after the sort criterion
   * changes.
   */
  public void SortList()
  {
    Collections.sort(mTaskList, mComparator);
    
    MyTableModel model = new MyTableModel();
    mTable.setModel(model);
    mTable.tableChanged(new TableModelEvent(model));
    
    TableColumn col = mTable.getColumnModel().getColumn(0);
    col.setMaxWidth(112);

    mTable.revalidate();
    mTextEditor.repaint();
  }

  /**
   * After saving, LoadTaskList reads the file back, so the table shows whatever the save managed
   * to write.
   */
  public void AddTask(Task task)
  {
    mTaskList.add(task);
    SaveTaskList(mTaskList);

    LoadTaskList();
  }

  public void RemoveTask(Task task)
  {
    // Vector.remove takes out only the first element equal to task.
    mTaskList.remove(task);
    SaveTaskList(mTaskList);

    LoadTaskList();
  }
  
  /**
   * Overwrites task.list with one line per task in list order, creating the folder first. Any
   * exception is logged and the method returns normally.
   */
  public static void SaveTaskList(Vector <Task> tasks)
  {
    File dir = new File(TextEditor.GetAppFolder());

    if (!dir.exists())
      dir.mkdirs();
    
    File list = new File(dir, "task.list");

    OutputStream output = null;
    PrintWriter writer = null;
    
    try
    {
      output = new FileOutputStream(list);      
      writer = new PrintWriter(output);
    
      for (int i = 0; i < tasks.size(); ++ i)
      {
        Task task = tasks.get(i);
        writer.println(GetLineFromTask(task));
      }
      
      writer.flush();
      
      output.close();
      writer.close();
    }
    catch (Exception ex)
    {
      Logger.Log("Could not save task list", ex);
    }
  }
  
  /**
   * Reads task.list line by line into a new Vector, creating the folder if it is missing. If a
   * line fails to parse, reading stops there: the tasks read before it are returned and the rest
   * of the file is ignored.
   */
  public static Vector <Task> GetTaskList()
  {
    Vector <Task> tasks = new Vector <Task> ();
    
    File dir = new File(TextEditor.GetAppFolder());

    if (!dir.exists())
    {
      dir.mkdirs();
      return tasks; // by definition empty
    }

    
    File list = new File(dir, "task.list");
    
    if (!list.exists())
      return tasks; // by definition
    
    FileInputStream input = null;
    BufferedReader reader = null;
    
    try
    {
      input = new FileInputStream(list);
      reader = new BufferedReader(new InputStreamReader(input));
      
      String line = null;
      while ((line = reader.readLine()) != null)
      {
        // Blank lines are skipped because GetTaskFromLine needs four tokens.
        if (line.trim().length() == 0)
          continue;
        
        Task task = GetTaskFromLine(line);
        tasks.add(task);
      }
      
      input.close();
      reader.close();
    }
    catch (Exception ex)
    {
      Logger.Log("Could not load task list", ex);
    }
    finally
    {
      // Closes the stream again in case an exception skipped the close in the try block; closing
      // an already closed FileInputStream has no effect.
      try
      {
        if (input != null)
          input.close();
      }
      catch (Exception e)
      {
      }
    }
    
    return tasks;
  }
  
  /**
   * Joins type, position, file name and description with tabs. URL encoding turns tabs, newlines
   * and spaces in the text fields into escapes, so a field can neither split a line nor add a
   * field; for example, a description "fix it" is written as "fix+it".
   */
  private static String GetLineFromTask(Task task)
  {
    StringBuffer buff = new StringBuffer();
    
    String separator = "\t"; // tab
    
    // type
    buff.append(task.GetType());
    buff.append(separator);    

    // Pos in file
    buff.append(task.GetPositionInFile());
    buff.append(separator);    
    
    // File name
    String fileName = task.GetFileName();
    
    try
    {
      fileName = URLEncoder.encode(fileName, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    
    buff.append(fileName);
    buff.append(separator);    
    
    // Description
    String desc = task.GetDescription();
    // An empty description would leave an empty last field, which StringTokenizer would not
    // return; a single space, stored as "+", keeps four tokens per line.
    if (desc.length() == 0)
      desc = " "; // just in case a task has no description
    
    try
    {
      desc = URLEncoder.encode(desc, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    buff.append(desc);    
    
    return buff.toString();
  }
  
  /**
   * Parses the four tab-separated tokens written by GetLineFromTask; for example,
   * "2\t57\tmain.c\tfix+it" yields type 2, position 57, file "main.c" and description "fix it". A
   * non-numeric first or second token throws NumberFormatException and a line with fewer than four
   * tokens throws NoSuchElementException; neither is caught here.
   */
  private static Task GetTaskFromLine(String line)
  {
    int type = 0;
    int pos = 0;
    String fileName = "";
    String desc = "";
    
    // StringTokenizer merges consecutive tabs and never returns empty tokens, which is why empty
    // fields cannot be stored.
    StringTokenizer tkz = new StringTokenizer(line, "\t");
    
    type = Integer.parseInt(tkz.nextToken());
    pos  = Integer.parseInt(tkz.nextToken());
    fileName = tkz.nextToken();
    
    try
    {
      fileName = URLDecoder.decode(fileName, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
    
    // Description
    desc = tkz.nextToken();
    try
    {
      desc = URLDecoder.decode(desc, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
    }
     
    return new Task(type, pos, fileName, desc);
  }

  /**
   * Converts the clicked view column to a model column, so sorting follows the data column even
   * after columns are dragged into another order.
   */
  class HeaderListener extends MouseAdapter
  {
    public void mouseClicked(MouseEvent ev)
    {      
      JTableHeader header = (JTableHeader)ev.getSource();

      int tableColumnIndex = header.columnAtPoint(ev.getPoint());
      int modelColumnIndex = header.getTable().convertColumnIndexToModel(tableColumnIndex);

      mComparator.SetCriteria(modelColumnIndex);
      SortList();
    }
  }

  /**
   * The criterion is a model column index: 0 sorts by type, then file, then position; 1 by file,
   * then position; 2 by description alone. Any other value makes all tasks equal. Names compare
   * ignoring case.
   */
  class TaskComparator implements Comparator <Task>
  {
    int criteria = 0;

    public void SetCriteria(int criteria)
    {
      this.criteria = criteria;
    }

    public int compare(Task t1, Task t2)
    {
      switch (criteria)
      {
        case 0: // type
        {
          int result = 0;

          // The sign of the difference sets the order; for example, types 1 and 3 give -2, so type
          // 1 comes first.
          result = t1.GetType() - t2.GetType();

          if (result == 0)
          {
            // same type, check by file name
            result = t1.GetFileName().compareToIgnoreCase(t2.GetFileName());
          }

          if (result == 0)
          {
            // same type, same file name ... check position in file
            result = t1.GetPositionInFile() - t2.GetPositionInFile();
          }

          return result;
        }
        
        case 1: // file
        {
          int result = t1.GetFileName().compareToIgnoreCase(t2.GetFileName());

          if (result == 0)
          {
            // same file name ... check position
            result = t1.GetPositionInFile() - t2.GetPositionInFile();
          }

          return result;
        }

        case 2: // description
        {
          return t1.GetDescription().compareToIgnoreCase(t2.GetDescription());
        }
      }

      return 0;
    }
  }

  /**
   * Uses the selected row as a list index, which matches because the model reads the list in order
   * and the view is not sorted separately.
   */
  class RemoveAction implements ActionListener
  {
    public void actionPerformed(ActionEvent ev)
    {
      int rowIndex = mTable.getSelectedRow();

      if (rowIndex < 0)
        return;

      Task task = mTaskList.get(rowIndex);
      RemoveTask(task);
    }
  }

  /**
   * Handle double click
   */
  class GotoMouseListener extends MouseAdapter
  {
    /**
     * Single clicks do nothing; a click count of 2 marks the double click that opens the task.
     */
    public void mouseClicked(java.awt.event.MouseEvent evt)
    {
      int rowIndex = mTable.getSelectedRow();

      if (rowIndex < 0)
        return;

      if (evt.getClickCount() == 2)
      {
        Task task = mTaskList.get(rowIndex);
        mTextEditor.GotoTask(task);
      }
    }
  }

  /**
   * Shows a one-item menu at the click point, but only when a row is selected; the item removes
   * that row's task.
   */
  class PopupListener extends PopupMouseListener
  {
    public void ShowPopup(MouseEvent evt)
    {
      if (mTable.getSelectedRow() < 0)
        return;

      final JPopupMenu popup = new JPopupMenu();
      JMenuItem item = null;

      String text = null;

      // remove task
      text = TextEditor.GetResource("rem.task");
      item = new JMenuItem(text);
      item.addActionListener(new RemoveAction());
      popup.add(item);

      popup.show(evt.getComponent(), evt.getX(), evt.getY());
    }
  }
  
  /**
   * For Integer values it replaces the number with a localized type name and adds the cached icon.
   * For other values it clears the icon, because the renderer component is reused from cell to
   * cell and would otherwise keep the last icon.
   */
  class TableRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean sel, boolean focused, int rowIndex,
        int colIndex)
    {          
      Component renderer = super.getTableCellRendererComponent(table, value, sel, focused, rowIndex, colIndex);
      
      if (value instanceof Integer)
      {
        // A type outside these five cases keeps the plain number as its text but still gets an
        // icon.
        switch (((Integer)value).intValue())
        {                
          case Task.kTask:
            setText(TextEditor.GetResource("task"));
            break;

          case Task.kBug:
            setText(TextEditor.GetResource("bug"));
            break;

          case Task.kError:
            setText(TextEditor.GetResource("error"));
            break;

          case Task.kWarning:
            setText(TextEditor.GetResource("warning"));
            break;
            
          case Task.kTodo:
            setText(TextEditor.GetResource("todo"));
            break;
        }
        
        setIcon(GetImageIcon((Integer)value));
      }
      else
      {
        setIcon(null);
      }
      
      return renderer;
    }
  }
  
  /**
   * Serves rows straight from the shared list instead of DefaultTableModel's own storage, and
   * reports every cell as not editable.
   */
  class MyTableModel extends DefaultTableModel
  {
    public int getRowCount()
    {
      if (mTaskList == null)
        return 0;

      return mTaskList.size();
    }

    public int getColumnCount()
    {
      return kColumnNames.length;
    }

    public String getColumnName(int col)
    {
      return kColumnNames[col];
    }

    public Class getColumnClass(int col)
    {
      return kColumnClasses[col];
    }

    public Object getValueAt(int row, int col)
    {
      if (mTaskList == null)
        return null;

      Task task = mTaskList.get(row);

      switch (col)
      {
        case 0: // type
          return task.GetType();

        case 1: // file
          return task.GetFileName();

        case 2: // desc
          return task.GetDescription();
      }

      return null;
    }

    public boolean isCellEditable(int row, int col)
    {
      return false;
    }
  }
  
  /**
   * Builds an icon from BookmarkDrawer's image for a type the first time it is asked for, then
   * returns the cached one.
   */
  public static ImageIcon GetImageIcon(Integer type)
  {
    ImageIcon icon = mIcons.get(type);
    if (icon != null)
      return icon;
    
    icon = new ImageIcon(BookmarkDrawer.GetImage(type.intValue()));
    mIcons.put(type, icon);
    
    return icon;
  }
}
