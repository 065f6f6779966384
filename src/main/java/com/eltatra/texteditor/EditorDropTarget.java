/*
 * Drop target for the multi-tab editor: dropped text goes into the current view editor at its
 * selection, and each file in a dropped file list is opened through the editor in list order. Text
 * starting with an http, https or ftp scheme is wrapped in an HTML anchor. Any other flavor is
 * rejected, and so is any drop whose data can't be read.
 */
package com.eltatra.texteditor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class EditorDropTarget extends DropTarget
{
	private MultiTabbedEditor       mTabs;

	public EditorDropTarget(MultiTabbedEditor tabs)
	{
		mTabs= tabs;

		try
		{
			DropTargetListener drop=
				new DropTargetListener()
				{
					public void dragEnter(DropTargetDragEvent e)
					{
					}

					public void dragExit(DropTargetEvent e)
					{
					}

					public void dragOver(DropTargetDragEvent e)
					{
					}

					public void drop(DropTargetDropEvent event)
					{
						try
						{
							Transferable transferable= event.getTransferable();

							// Text is checked before file lists, so a transfer offering both is
							// inserted as text.
							if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor))
							{
								event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

								String s=(String) transferable.getTransferData(DataFlavor.stringFlavor);

								Editor e= mTabs.getViewEditor();

								if ((s.toLowerCase().startsWith("http://"))||
								    (s.toLowerCase().startsWith("https://"))||
								    (s.toLowerCase().startsWith("ftp://")))
								{
									int i= s.indexOf("\n");

									if (i!= -1)
									{
										String url= s.substring(0, i);
										String text= s.substring((i== (s.length()- 1))? i:(i+ 1));

										e.GetTextArea().replaceSelection("<a href=\""+ url+ "\">"+ text+ "</a>\n");
									}
									else
									{
										e.GetTextArea().replaceSelection("<a href=\""+ s+ "\">"+ s+ "</a>\n");
									}
								}
								else
								{
									e.GetTextArea().replaceSelection(s+ "\n");
								}

								event.getDropTargetContext().dropComplete(true);
							}
							else if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
							{
								event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

								List files= (List) transferable.getTransferData(DataFlavor.javaFileListFlavor);

								for (Iterator i= files.iterator(); i.hasNext(); )
								{
									File fi= (File) i.next();

									mTabs.openFile(fi, -1, true);
								}

								event.getDropTargetContext().dropComplete(true);
							}
							else
							{
								event.rejectDrop();
							}
						}
						catch(IOException e)
						{
							event.rejectDrop();
						}
						catch(UnsupportedFlavorException e)
						{
							event.rejectDrop();
						}
					}

					public void dropActionChanged(DropTargetDragEvent e)
					{
					}
				};

			// DropTarget takes a single listener and declares TooManyListenersException; the catch
			// below ignores any failure, leaving drops unhandled.
			addDropTargetListener(drop);
		}
		catch(Exception e)
		{
		}
	}
}
