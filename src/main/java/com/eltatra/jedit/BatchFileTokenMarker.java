/*
 * Colours one line of a batch file at a time. A line starting with "rem", or a line whose first
 * character is ':', is emitted whole. Any other line is scanned for quoted strings and
 * percent-sign sections, and its first word is marked. Every call returns 0, so no state carries
 * over to the next line.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * BatchFile token marker.
 */
public class BatchFileTokenMarker extends TokenMarker
{

  public byte markTokensImpl(byte token, Segment line, int lineIndex)
  {
    char[] array = line.array;
    int offset = line.offset;
    int lastOffset = offset;
    int length = line.count + offset;

    if (SyntaxUtilities.regionMatches(true, line, offset, "rem"))
    {
      addToken(line.count, Token.COMMENT1);
      return 0;
    }

    loop: for (int i = offset; i < length; i++)
    {
      int i1 = (i + 1);

      switch (token)
      {
        case 0:
          switch (array[i])
          {
            case ':':
              if (i == offset) // at start of line
              {
                addToken(line.count, Token.LABEL);
                lastOffset = length;
                break loop;
              }
              break;
            case '%':
              addToken(i - lastOffset, token);
              lastOffset = i;
              // A '%' starts a section that runs to the next '%' when more than three characters
              // remain and the character two places ahead is not a space, as in "%PATH%".
              // Otherwise, as in "%1 ", only two characters become KEYWORD2.
              if (((length - i) > 3) && (array[i + 2] != ' '))
              {
                token = 7;
              }
              else
              {
                addToken(Math.min(2, length - i), Token.KEYWORD2);
                lastOffset = Math.min(i + 2, length);
                // The minus one is needed because the loop's i++ then lands exactly on lastOffset.
                i = lastOffset - 1;
              }
              break;
            case '"':
              addToken(i - lastOffset, token);
              token = 3;
              lastOffset = i;
              break;
            case ' ':
              // Only a space met while nothing has been emitted yet marks the first word; for
              // example, "echo" in "echo hi" becomes KEYWORD1.
              if (lastOffset == offset)
              {
                addToken(i - lastOffset, Token.KEYWORD1);
                lastOffset = i;
              }
              break;
          }
          break;
        case 7:
          if (array[i] == '%')
          {
            addToken(i1 - lastOffset, token);
            token = 0;
            lastOffset = i1;
          }
          break;
        case 3:
          if (array[i] == '"')
          {
            addToken(i1 - lastOffset, token);
            token = 0;
            lastOffset = i1;
          }
          break;
        default:
          throw new InternalError("Invalid state: " + token);
      }
    }

    // An unclosed quote or percent section ends the line as token 10. A line with no split at all,
    // such as "pause", is emitted whole as token 6.
    if (lastOffset != length)
    {
      if (token != 0)
      {
        token = 10;
      }
      else if (lastOffset == offset)
      {
        token = 6;
      }
      addToken(length - lastOffset, token);
    }
    return 0;
  }

  public boolean supportsMultilineTokens()
  {
    return false;
  }

}
