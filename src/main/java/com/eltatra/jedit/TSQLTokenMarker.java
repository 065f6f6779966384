/*
 * Splits each T-SQL line into tokens in one pass, keeping the state (0, 1 in a block comment, or 3
 * in a string) across lines. The state also serves as the token id of pending text, so the flush
 * calls pass token directly. Words are looked up case-insensitively in a lazily built static map,
 * then with LookupAdditional.
 */
package com.eltatra.jedit;

import javax.swing.text.Segment;

/**
 * Marks Transact-SQL, in any case: "--" and multi-line comments 1, '...' strings 3 ('' inside,
 * N'...', also across lines), keywords 6, types 7, functions 8 (then the additional keywords) and
 * "@var"/"@@var" 7. "[...]" and "\"...\"" names stay 0. The state is 0, 1 in a comment or 3 in a
 * string.
 */
public class TSQLTokenMarker extends TokenMarker
{
	private static KeywordMap mMap;

	public byte markTokensImpl(byte token, Segment line, int lineIndex)
	{
		char[] array = line.array;
		int offset = line.offset;
		int lastOffset = offset;
		int length = line.count + offset;

		for (int i = offset; i < length; i++)
		{
			int i1 = (i + 1);
			char c = array[i];

			if (token == 1)
			{
				if (c == '*' && i1 < length && array[i1] == '/')
				{
					addToken(i1 + 1 - lastOffset, token);
					lastOffset = i1 + 1;
					token = 0;
					i++;
				}
			}
			else if (token == 3)
			{
				// A doubled quote is checked first and skipped as two characters of the string, so
				// 'it''s' stays one string.
				if (c == '\'' && i1 < length && array[i1] == '\'')
					i++;
				else if (c == '\'')
				{
					addToken(i1 - lastOffset, token);
					lastOffset = i1;
					token = 0;
				}
			}
			else if (c == '-' && i1 < length && array[i1] == '-')
			{
				// "--" ends the line's scan, and the rest of the line is one comment.
				addToken(i - lastOffset, token);
				addToken(length - i, Token.COMMENT1);
				lastOffset = length;
				break;
			}
			else if (c == '/' && i1 < length && array[i1] == '*')
			{
				addToken(i - lastOffset, token);
				lastOffset = i;
				token = 1;
				i++;
			}
			else if (c == '\'' || ((c == 'N' || c == 'n') && i1 < length && array[i1] == '\''
				&& (i == offset || !Character.isLetterOrDigit(array[i - 1]))))
			{
				addToken(i - lastOffset, token);
				lastOffset = i;
				token = 3;
				if (c != '\'')
					i++;
			}
			else if (c == '[' || c == '"')
			{
				// Bracketed and double-quoted names are skipped unmarked. Setting i to the closer
				// lets the loop step past it, and an unclosed one ends the scan.
				int j = i1;
				while (j < length && array[j] != (c == '[' ? ']' : '"'))
					j++;
				i = j;
			}
			else if (Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#')
			{
				int j = i1;
				// '#' and '@' can start a word, so "@@ROWCOUNT" is one token; names starting with
				// '@' are always variables and are not looked up.
				while (j < length && (Character.isLetterOrDigit(array[j]) || "_@#$".indexOf(array[j]) >= 0))
					j++;
				byte id = Token.NULL;
				if (c == '@')
					id = Token.KEYWORD2;
				else if (!Character.isDigit(c))
				{
					id = getKeywords().lookup(line, i, j - i);
					if (id == Token.NULL)
						id = LookupAdditional(line, i, j - i);
				}
				if (id != Token.NULL)
				{
					addToken(i - lastOffset, token);
					addToken(j - i, id);
					lastOffset = j;
				}
				i = j - 1;
			}
		}

		// Pending text takes the state as its id, so an open comment or string continues to the
		// line end.
		addToken(length - lastOffset, token);
		return token;
	}

	private static KeywordMap getKeywords()
	{
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(true);
		CTokenMarker.AddWords(mMap, "SELECT FROM WHERE INSERT INTO VALUES UPDATE SET DELETE CREATE ALTER DROP TABLE VIEW INDEX"
			+ " PROCEDURE PROC FUNCTION TRIGGER DATABASE SCHEMA AS ON JOIN INNER LEFT RIGHT FULL OUTER CROSS APPLY UNION ALL"
			+ " DISTINCT TOP ORDER BY GROUP HAVING AND OR NOT NULL IS IN EXISTS BETWEEN LIKE CASE WHEN THEN ELSE END BEGIN"
			+ " DECLARE EXEC EXECUTE RETURN IF WHILE BREAK CONTINUE GOTO TRY CATCH TRANSACTION TRAN COMMIT ROLLBACK SAVE"
			+ " GRANT REVOKE DENY PRINT RAISERROR THROW WITH MERGE USING MATCHED OUTPUT PRIMARY KEY FOREIGN REFERENCES"
			+ " CONSTRAINT DEFAULT CHECK UNIQUE IDENTITY CLUSTERED NONCLUSTERED GO USE CURSOR FETCH OPEN CLOSE DEALLOCATE", Token.KEYWORD1);
		CTokenMarker.AddWords(mMap, "int bigint smallint tinyint bit decimal numeric money smallmoney float real date datetime"
			+ " datetime2 smalldatetime time datetimeoffset char varchar nchar nvarchar text ntext binary varbinary image"
			+ " uniqueidentifier xml sql_variant timestamp rowversion", Token.KEYWORD2);
		CTokenMarker.AddWords(mMap, "COUNT SUM AVG MIN MAX CAST CONVERT ISNULL COALESCE NULLIF GETDATE DATEADD DATEDIFF DATEPART"
			+ " LEN SUBSTRING LTRIM RTRIM UPPER LOWER REPLACE CHARINDEX ROW_NUMBER RANK OVER PARTITION SCOPE_IDENTITY", Token.KEYWORD3);
		return mMap;
	}
}
