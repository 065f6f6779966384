/*
 * Holds the latest scanner made for a view and forwards content type changes to it; the int
 * constants are the content type values.
 */
package com.eltatra.texteditor.syntax.cs;

import com.eltatra.texteditor.syntax.MyStyledDocument;

import javax.swing.text.StyleContext;

/**
 * Document object load the content type and return the correct scanner
 */

public class CSharpDocument extends MyStyledDocument
{
  SimpleScanner scanner;
  public static final int PLAIN_TEXT=0;
  public CSharpDocument(StyleContext context)
  {
    super(context);
  }
  public static final int MARKUP=2;

  /**
   * Each JavaView calls this, so only the newest scanner gets later setContentType calls. The new
   * scanner keeps the replaced one's content type.
   */
  public SimpleScanner createSimpleScanner()
  {
    int previousScannerType=-1;
    if(scanner != null && scanner instanceof SimpleScanner)
    {
        previousScannerType=scanner.getContentType();
    }
    scanner=new SimpleScanner();
    if(previousScannerType > -1){
      scanner.setContentType(previousScannerType);
    }
    return scanner;
  }
  public void setContentType(int type)
  {
    if(scanner != null)
    {
        scanner.setContentType(type);
    }
  }

  public static final int JAVA_SOURCE=1;
}
