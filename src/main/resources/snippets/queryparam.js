function getQueryParam(name)
{
	var pairs = window.location.search.substring(1).split("&");
	for (var i = 0; i < pairs.length; i++)
	{
		var pair = pairs[i].split("=");
		if (decodeURIComponent(pair[0]) == name)
			return pair.length > 1 ? decodeURIComponent(pair[1]) : "";
	}
	return null;
}
