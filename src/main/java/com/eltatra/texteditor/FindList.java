/*
 * A list component that adds no members to AAJList.
 */
package com.eltatra.texteditor;

import com.eltatra.ui.AAJList;

public class FindList extends AAJList
{
}
