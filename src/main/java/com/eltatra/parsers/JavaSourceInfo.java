/*
 * Parses Java source into a Scope tree without a full grammar. Tokenize turns the text into word
 * and punctuation tokens with their lines. _parse then walks them with the shared cursor mPos: it
 * reads package and import statements and hands everything else to ParseMember, which recurses
 * through ParseType for nested types. Code in braces is passed over with SkipBalanced, and only
 * its end line is kept. getSuperclass, getAbsoluteType and getMemberType read what the last _parse
 * left; getMemberType gives null before any parse.
 */
package com.eltatra.parsers;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import org.jbrix.speedjava.ClassUtilities;

/**
 * Reads the structure of a Java source: its imports and the scope tree of its classes, methods
 * and fields (see Scope). Comments, strings and method bodies are skipped; half-typed code gives
 * the scopes read up to the point where it stops making sense.
 */
public class JavaSourceInfo
{
	/**
	 * Paired by index with kModifierBits, so ModifierBit needs both arrays in the same order and
	 * length.
	 */
	private static final String[] kModifiers = {"public", "protected", "private", "static", "final", "abstract",
		"native", "synchronized", "transient", "volatile", "strictfp"};
	private static final int[] kModifierBits = {Modifier.PUBLIC, Modifier.PROTECTED, Modifier.PRIVATE, Modifier.STATIC,
		Modifier.FINAL, Modifier.ABSTRACT, Modifier.NATIVE, Modifier.SYNCHRONIZED, Modifier.TRANSIENT,
		Modifier.VOLATILE, Modifier.STRICT};

	private Scope mRoot;
	private Vector mImports = new Vector();
	private String mPackage;
	private String mSuperclass;

	// tokens of the source being parsed and their 0-based lines
	private Vector mTokens;
	private Vector mLines;
	/**
	 * Cursor into mTokens; every parse method consumes tokens by advancing it.
	 */
	private int mPos;

	public void _parse(String source, String filePath)
	{
		mImports = new Vector();
		mPackage = null;
		mSuperclass = null;
		Tokenize(source);
		mPos = 0;
		// The root is named after the file name without its directory, or is empty when there is
		// no path.
		mRoot = new Scope(null, filePath == null ? "" : new File(filePath).getName(), "", 0, 0);
		while (mPos < mTokens.size())
		{
			String token = Token(0);
			if (token.equals("package") || token.equals("import"))
			{
				StringBuffer name = new StringBuffer();
				mPos++;
				while (mPos < mTokens.size() && !Token(0).equals(";"))
				{
					// Drops "static", so "import static a.B.c;" is stored as "a.B.c"; tokens are
					// joined with no spaces.
					if (!Token(0).equals("static"))
						name.append(Token(0));
					mPos++;
				}
				mPos++;
				if (token.equals("package"))
					mPackage = name.toString();
				else
					mImports.add(name.toString());
			}
			else if (token.equals("}"))
			{
				// ParseMember stops on a '}' without consuming it, so a stray top-level '}' is
				// stepped over here or the loop would stall.
				mPos++;
			}
			else
			{
				ParseMember(mRoot, false);
			}
		}
		// With no tokens the index is -1, and Line gives 0.
		mRoot.SetEndLine(Line(mTokens.size() - 1));
	}

	public Scope getRootScope()
	{
		return mRoot;
	}

	/**
	 * The class the first class of the source extends, Object when it names none, null when it
	 * cannot be loaded.
	 */
	public Class getSuperclass()
	{
		// "" means the first top-level class has no extends clause, null that no such class was
		// read; both give Object.
		if (mSuperclass == null || mSuperclass.length() == 0)
			return Object.class;
		return FindClass(mSuperclass);
	}

	/**
	 * The full name of a type named in the source: as imported, else from java.lang, a wildcard
	 * import or the source's own package. A dotted name is returned as it is.
	 */
	public String getAbsoluteType(String name)
	{
		if (name.indexOf('.') != -1)
			return name;
		for (int i = 0; i < mImports.size(); i++)
		{
			String imported = (String)mImports.get(i);
			// The dot is part of the suffix, so "List" matches "java.util.List" but not
			// "java.util.ArrayList".
			if (imported.endsWith("." + name))
				return imported;
		}
		// Checked before wildcard imports, so a java.lang class wins over a same-named class under
		// a wildcard.
		if (Exists("java.lang." + name))
			return "java.lang." + name;
		for (int i = 0; i < mImports.size(); i++)
		{
			String imported = (String)mImports.get(i);
			// Drops only the '*': "java.io.*" with "File" tries "java.io.File".
			if (imported.endsWith(".*") && Exists(imported.substring(0, imported.length() - 1) + name))
				return imported.substring(0, imported.length() - 1) + name;
		}
		if (mPackage != null && Exists(mPackage + "." + name))
			return mPackage + "." + name;
		return name;
	}

	/**
	 * The type of a field, or the return type of a method, visible at a line; null when unknown.
	 */
	public Class getMemberType(String name, int line)
	{
		if (mRoot == null)
			return null;
		TreeMap members = mRoot.getMembers(line);
		String[] member = (String[])members.get(name);
		if (member == null)
		{
			// A method is found as the first key, in sorted order, that starts with name + "(", so
			// among overloads the first in TreeMap order gives the type.
			Iterator keys = members.keySet().iterator();
			while (keys.hasNext() && member == null)
			{
				String key = (String)keys.next();
				if (key.startsWith(name + "("))
					member = (String[])members.get(key);
			}
		}
		if (member == null)
			return null;
		return FindClass(member[3]);
	}

	private Class FindClass(String type)
	{
		String base = type;
		// Only the base name is resolved; the generic part is appended unchanged, so
		// "List<String>" is looked up as "java.util.List<String>".
		if (base.indexOf('<') != -1)
			base = base.substring(0, base.indexOf('<'));
		try
		{
			return ClassUtilities.findClass(getAbsoluteType(base.trim()) + type.substring(base.length()));
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	private boolean Exists(String className)
	{
		try
		{
			// initialize false checks that the class loads without running its static
			// initializers.
			Class.forName(className, false, getClass().getClassLoader());
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * One declaration at mPos inside a class body (or at the top level): a type, an initializer
	 * block, a method or constructor, or fields. Stops before a '}' that closes the body.
	 */
	private void ParseMember(Scope parent, boolean isInterface)
	{
		int modifiers = 0;
		while (mPos < mTokens.size())
		{
			String token = Token(0);
			int bit = ModifierBit(token);
			if (bit != 0)
			{
				modifiers |= bit;
				mPos++;
			}
			else if (token.equals("@") && !Token(1).equals("interface"))
			{
				// Skips '@' and the name, then each "." and name pair, then any argument list.
				mPos += 2;
				while (Token(0).equals(".") && mPos < mTokens.size())
					mPos += 2;
				if (Token(0).equals("("))
					SkipBalanced("(", ")");
			}
			else if (token.equals("default") || token.equals("sealed"))
			{
				mPos++;
			}
			else
			{
				break;
			}
		}
		if (mPos >= mTokens.size())
			return;

		String token = Token(0);
		// The closing '}' is left for the caller, which ends the type body on it.
		if (token.equals("}"))
			return;
		if (token.equals(";"))
		{
			mPos++;
			return;
		}
		if (token.equals("@") || token.equals("class") || token.equals("interface") || token.equals("enum") ||
			(token.equals("record") && IsIdentifier(Token(1)) && Token(2).equals("(")))
		{
			ParseType(parent, modifiers);
			return;
		}
		if (token.equals("{"))
		{
			Scope block = new Scope(parent, null, null, modifiers, Line(mPos));
			block.SetEndLine(SkipBalanced("{", "}"));
			return;
		}

		// type and name of a method or field, up to '(' or the end of the first declarator
		Vector header = new Vector();
		// Counts angle depth, so the ',' in "Map<K, V> m" does not end the header.
		int angles = 0;
		while (mPos < mTokens.size())
		{
			token = Token(0);
			if (token.equals("<"))
				angles++;
			else if (token.equals(">"))
				angles--;
			else if (token.equals(";") || token.equals("{") || token.equals("}") ||
				(angles <= 0 && (token.equals("(") || token.equals("=") || token.equals(","))))
				break;
			header.add(new Integer(mPos));
			mPos++;
		}
		if (mPos >= mTokens.size() || token.equals("}"))
			return;
		// Nothing precedes the stopping token, such as a lone ',' or '=', so it is skipped to keep
		// moving.
		if (header.size() == 0)
		{
			mPos++;
			return;
		}
		if (token.equals("{"))
		{
			SkipBalanced("{", "}");
			return;
		}

		int nameIndex = ((Integer)header.lastElement()).intValue();
		// Steps back over "[]" after the name, as in "int a[]", so name is "a" and type is "int".
		while (nameIndex > 0 && (Token(nameIndex - mPos).equals("]") || Token(nameIndex - mPos).equals("[")))
			nameIndex--;
		String name = (String)mTokens.get(nameIndex);
		String type = Join(((Integer)header.firstElement()).intValue(), nameIndex);
		// Cuts a leading type-parameter list: "<T> T get()" is joined as "<T>T", and the depth
		// count stops after the '>', leaving "T".
		if (type.startsWith("<"))
		{
			int depth = 0;
			int end = 0;
			do
				depth += type.charAt(end) == '<' ? 1 : type.charAt(end) == '>' ? -1 : 0;
			while (++end < type.length() && depth > 0);
			type = type.substring(end).trim();
		}

		if (token.equals("("))
		{
			String kind = type.length() == 0 ? "constructor" : "method";
			String parameters = ParseParameters();
			int line = Line(nameIndex);
			// Skips a throws clause or anything else up to the body, ';' or '}'.
			while (mPos < mTokens.size() && !Token(0).equals("{") && !Token(0).equals(";") && !Token(0).equals("}"))
				mPos++;
			// Interface methods that are neither static nor private become public, and also
			// abstract when no body follows.
			if (isInterface && (modifiers & (Modifier.STATIC | Modifier.PRIVATE)) == 0)
				modifiers |= Modifier.PUBLIC | (Token(0).equals(";") ? Modifier.ABSTRACT : 0);
			// A method with a body gets the line of its '{', otherwise the line of its name.
			Scope method = new Scope(parent, name, kind, modifiers, Token(0).equals("{") ? Line(mPos) : line);
			method.mParameters = parameters;
			method.mType = type;
			if (Token(0).equals("{"))
				method.SetEndLine(SkipBalanced("{", "}"));
			else if (Token(0).equals(";"))
				mPos++;
			return;
		}

		if (isInterface)
			modifiers |= Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
		parent.AddField(modifiers, name, Line(nameIndex), type);
		while (mPos < mTokens.size())
		{
			token = Token(0);
			if (token.equals(";"))
			{
				mPos++;
				return;
			}
			if (token.equals("}"))
				return;
			if (token.equals(","))
			{
				mPos++;
				// a next declarator, not a type argument as in "new HashMap<String, Integer>()"
				if (IsIdentifier(Token(0)) && ";=,[}".indexOf(Token(1)) != -1)
					parent.AddField(modifiers, Token(0), Line(mPos), type);
			}
			else if (token.equals("(") || token.equals("{") || token.equals("["))
				SkipBalanced(token, token.equals("(") ? ")" : token.equals("{") ? "}" : "]");
			else
				mPos++;
		}
	}

	/**
	 * A class, interface, enum, record or annotation type at mPos, with its body.
	 */
	private void ParseType(Scope parent, int modifiers)
	{
		if (Token(0).equals("@"))
			mPos++;
		String keyword = Token(0);
		String name = Token(1);
		mPos += 2;
		String superclass = null;
		int angles = 0;
		while (mPos < mTokens.size() && !Token(0).equals("{"))
		{
			angles += Token(0).equals("<") ? 1 : Token(0).equals(">") ? -1 : 0;
			// angles is updated first, so the "extends" in "<T extends X>" is not taken as the
			// superclass; only the first one at depth 0 counts.
			if (Token(0).equals("extends") && angles == 0 && superclass == null)
			{
				superclass = Token(1);
				for (int i = 2; Token(i).equals("."); i += 2)
					superclass += "." + Token(i + 1);
			}
			// A record's component list is skipped. A ';' or '}' before any '{' means no body, and
			// the type is dropped without a scope.
			if (Token(0).equals("(") || Token(0).equals(";") || Token(0).equals("}"))
			{
				if (!Token(0).equals("("))
					return;
				SkipBalanced("(", ")");
			}
			else
			{
				mPos++;
			}
		}
		if (mPos >= mTokens.size())
			return;
		// Only the first class at the top level sets mSuperclass.
		if (parent == mRoot && mSuperclass == null && keyword.equals("class"))
			mSuperclass = superclass == null ? "" : superclass;

		Scope type = new Scope(parent, name, keyword.equals("class") ? "class" : keyword + " class", modifiers, Line(mPos));
		mPos++;
		if (keyword.equals("enum"))
		{
			// the constants, up to ';' or the end of the body
			while (mPos < mTokens.size() && !Token(0).equals(";") && !Token(0).equals("}"))
			{
				// Each enum constant becomes a public static final field typed by the enum; its
				// arguments and body are skipped.
				if (IsIdentifier(Token(0)))
					type.AddField(Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL, Token(0), Line(mPos), name);
				mPos++;
				while (Token(0).equals("(") || Token(0).equals("{"))
					SkipBalanced(Token(0), Token(0).equals("(") ? ")" : "}");
				if (Token(0).equals(","))
					mPos++;
			}
			if (Token(0).equals(";"))
				mPos++;
		}
		// The body ends at its '}'. In source cut short it ends at the last token, which the min
		// keeps in range.
		while (mPos < mTokens.size() && !Token(0).equals("}"))
		{
			ParseMember(type, keyword.equals("interface"));
		}
		type.SetEndLine(Line(Math.min(mPos, mTokens.size() - 1)));
		mPos++;
	}

	/**
	 * The parameter list at mPos, as its types: "(int, String[])".
	 */
	private String ParseParameters()
	{
		StringBuffer result = new StringBuffer("(");
		// SkipBalanced leaves mPos just past ')', so close is the index of that ')'.
		int start = mPos + 1;
		int end = start;
		SkipBalanced("(", ")");
		int close = mPos - 1;
		int depth = 0;
		for (int i = start; i <= close; i++)
		{
			String token = (String)mTokens.get(i);
			// Depth counts '<' and '(', so the comma in "Map<K, V> m" does not split parameters.
			// The last parameter is closed by i == close.
			if (token.equals("<") || token.equals("("))
				depth++;
			else if (token.equals(">") || token.equals(")"))
				depth--;
			if (i == close || (depth == 0 && token.equals(",")))
			{
				int last = i - 1;
				// Backs up to the parameter's name, its last identifier, and Join stops before it:
				// "final int x" gives "final int". An empty "()" joins to "" and is skipped.
				while (last > end && !IsIdentifier((String)mTokens.get(last)))
					last--;
				String parameter = Join(end, last);
				// Strips leading "final " and annotations: "@Nullable String" becomes "String".
				while ((parameter.startsWith("final ") || parameter.startsWith("@")) && parameter.indexOf(' ') != -1)
					parameter = parameter.substring(parameter.indexOf(' ') + 1);
				if (parameter.length() > 0)
					result.append(result.length() > 1 ? ", " : "").append(parameter);
				end = i + 1;
			}
		}
		return result.append(")").toString();
	}

	/**
	 * Skips the bracketed group at mPos with the ones nested in it; returns the line of its close.
	 */
	private int SkipBalanced(String open, String close)
	{
		// Expects mPos on the opening token; depth returns to 0 just after its matching close. On
		// any other plain token it consumes that one token and returns.
		int depth = 0;
		while (mPos < mTokens.size())
		{
			String token = Token(0);
			if (token.equals(open))
				depth++;
			else if (token.equals(close))
				depth--;
			mPos++;
			if (depth == 0)
				return Line(mPos - 1);
		}
		// For an unclosed group, everything to the end is consumed and the last token's line is
		// returned.
		return Line(mTokens.size() - 1);
	}

	/**
	 * The tokens from..to-1 as text, a space between words.
	 */
	private String Join(int from, int to)
	{
		StringBuffer result = new StringBuffer();
		for (int i = from; i < to; i++)
		{
			String token = (String)mTokens.get(i);
			// A space goes only between two word tokens and after each comma: "Map < K , V >"
			// becomes "Map<K, V>".
			if (result.length() > 0 && IsIdentifier(token) && IsIdentifier((String)mTokens.get(i - 1)))
				result.append(' ');
			result.append(token);
			if (token.equals(","))
				result.append(' ');
		}
		return result.toString().trim();
	}

	private String Token(int ahead)
	{
		int index = mPos + ahead;
		// Out-of-range lookahead gives "", so callers compare with equals without bounds checks.
		return index >= 0 && index < mTokens.size() ? (String)mTokens.get(index) : "";
	}

	private int Line(int index)
	{
		if (mLines.size() == 0)
			return 0;
		// The index is clamped, so -1 gives the first token's line and past-end gives the last.
		return ((Integer)mLines.get(Math.max(0, Math.min(index, mLines.size() - 1)))).intValue();
	}

	private static boolean IsIdentifier(String token)
	{
		// Digits cannot start an identifier, so number tokens and literal tokens such as "\"\""
		// are not identifiers.
		return token.length() > 0 && Character.isJavaIdentifierStart(token.charAt(0));
	}

	private static int ModifierBit(String token)
	{
		for (int i = 0; i < kModifiers.length; i++)
		{
			if (kModifiers[i].equals(token))
				return kModifierBits[i];
		}
		return 0;
	}

	/**
	 * Words, numbers and single punctuation characters with their lines; comments dropped,
	 * string and character literals kept as "" and ''.
	 */
	private void Tokenize(String source)
	{
		mTokens = new Vector();
		mLines = new Vector();
		int line = 0;
		int i = 0;
		int length = source.length();
		while (i < length)
		{
			char c = source.charAt(i);
			if (c == '\n')
			{
				line++;
				i++;
			}
			else if (Character.isWhitespace(c))
			{
				i++;
			}
			else if (source.startsWith("//", i))
			{
				while (i < length && source.charAt(i) != '\n')
					i++;
			}
			else if (source.startsWith("/*", i))
			{
				int end = source.indexOf("*/", i + 2);
				// An unclosed comment runs to the end. Newlines inside a comment are counted so
				// later tokens keep their lines.
				end = end == -1 ? length : end + 2;
				line += Count(source, i, end);
				i = end;
			}
			else if (c == '"' || c == '\'')
			{
				int start = i;
				// Text blocks end only at the triple quote and may span lines; other literals also
				// stop at a newline. A backslash skips the next character, so \" does not end a
				// string.
				String quote = source.startsWith("\"\"\"", i) ? "\"\"\"" : String.valueOf(c);
				i += quote.length();
				while (i < length && !source.startsWith(quote, i) && (quote.length() == 3 || source.charAt(i) != '\n'))
					i += source.charAt(i) == '\\' ? 2 : 1;
				i = Math.min(length, i + quote.length());
				// Only the quote pair is kept as the token: "abc" becomes "\"\"" and 'a' becomes
				// "''".
				mTokens.add(String.valueOf(c) + c);
				mLines.add(new Integer(line));
				// The literal's token carries its starting line; newlines inside a text block move
				// later tokens down.
				line += Count(source, start, i);
			}
			else if (Character.isJavaIdentifierPart(c))
			{
				int start = i;
				// Digits are identifier parts, so 42 is one token, but 3.14 becomes "3", ".",
				// "14".
				while (i < length && Character.isJavaIdentifierPart(source.charAt(i)))
					i++;
				mTokens.add(source.substring(start, i));
				mLines.add(new Integer(line));
			}
			else
			{
				// Every other character is a token of its own, so "->" arrives as '-' then '>'.
				mTokens.add(String.valueOf(c));
				mLines.add(new Integer(line));
				i++;
			}
		}
	}

	private static int Count(String source, int from, int to)
	{
		int count = 0;
		// Counts newlines in from..to-1, never reading past the source's end.
		for (int i = from; i < to && i < source.length(); i++)
		{
			if (source.charAt(i) == '\n')
				count++;
		}
		return count;
	}
}
