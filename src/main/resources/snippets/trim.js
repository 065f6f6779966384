function trim(text)
{
	return text.replace(/^\s+|\s+$/g, "");
}
