/*
 * Builds the C++ keyword table and hands it, with the cpp flag on, to the C marker, so lines
 * starting with '#' are also marked as directives.
 */
package com.eltatra.jedit;

/**
 * C++ token marker: the C marker with the C and C++ keywords.
 */
public class CCTokenMarker extends CTokenMarker
{
	/**
	 * Built on the first constructor call and then shared by every instance.
	 */
	private static KeywordMap mMap;

	public CCTokenMarker()
	{
		super(true, getCCKeywords());
	}

	private static KeywordMap getCCKeywords()
	{
		// Later calls return the same map instead of building a new one.
		if (null != mMap)
			return mMap;

		mMap = new KeywordMap(false);
		AddWords(mMap, "auto break case const continue default do else enum extern for goto if inline register restrict return"
			+ " sizeof static struct switch typedef union volatile while asm catch class const_cast delete dynamic_cast"
			+ " explicit export friend mutable namespace new operator private protected public reinterpret_cast static_cast"
			+ " template this throw try typeid typename using virtual constexpr decltype noexcept static_assert thread_local"
			+ " alignas alignof", Token.KEYWORD1);
		AddWords(mMap, "char double float int long short signed unsigned void _Bool bool wchar_t char16_t char32_t", Token.KEYWORD2);
		// These words get the literal id rather than a keyword id.
		AddWords(mMap, "NULL true false nullptr", Token.LITERAL2);
		return mMap;
	}
}
