/*
 * Builds and at once shows a help window: it loads index.html from the help folder under the
 * editor's install folder into a browser component, puts a right-aligned Close button below it,
 * and sizes and centres itself on the main editor window.
 */
package com.eltatra.help;

import com.eltatra.texteditor.TextEditor;
import com.eltatra.texteditor.ui.CobraBrowser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class HelpDialog extends JFrame
{
	private CobraBrowser mContent;
	
	public HelpDialog(Image img)
	{
	  super("WebTide Help");
	  setIconImage(img);

	  mContent = new CobraBrowser();
	  String name = ClassLoader.getSystemResource("com/eltatra/imgs/add.png").toString();
	  String inst = null;
	  name.indexOf("te.jar!");
	  // "help" is appended straight onto the folder string, so that string must end with a path
	  // separator for the file to resolve.
	  File file = new File(TextEditor.GetInstallFolder() + "help", "index.html");

	  try{
	    mContent.SetURL(file.toURL().toString());
	  }catch(IOException e){
	  }
	  getContentPane().setLayout(new BorderLayout());
	  getContentPane().add(new JScrollPane(mContent), BorderLayout.CENTER);
	  JPanel pnl = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	  pnl.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	  JButton btn = new JButton("Close");
	  btn.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e)
	    {
	      // Close only hides the frame, so the same window can be shown again later.
	      setVisible(false);
	    }
	  });
	  pnl.add(btn);
	  getContentPane().add(pnl, BorderLayout.SOUTH);
	  // Each side is 100 pixels smaller than the editor window; for example, a 1000x700 editor
	  // gives a 900x600 help window.
	  setSize(TextEditor.GetInstance().getWidth() - 100, TextEditor.GetInstance().getHeight() - 100);
	  setLocationRelativeTo(TextEditor.GetInstance());
	  setVisible(true);
	}
}
