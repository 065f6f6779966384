/*
 * Prints the attribute names that a lazy regular expression captures from one sample HTML start
 * tag, numbered from 1; this input yields class and width.
 */
package com.eltatra.texteditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestRegEx
{
  public static void main(String[] args)
  {
    String input =  "<table class=\"lined\" width=\"900\">";

    String patternEx = "\\s+(.*?)(?:=|>)"; // find attributes in start tags

    Pattern pattern = Pattern.compile(patternEx, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    Matcher matcher = pattern.matcher(input);

    int i = 0;
    while (matcher.find())
      System.out.println(++ i + ". " + matcher.group(1));

  }
}
