/*
 * Sorts Problem objects by line then column when criteria is 1, or by type, line, then column when
 * it is 0; any other criteria makes every pair compare equal.
 */
package com.eltatra.texteditor.sorting;

import com.eltatra.texteditor.Problem;

import java.util.Comparator;

public class ErrorComparator implements Comparator<Problem> {
	int mCriteria = 0;
	
	public ErrorComparator(int criteria) {
		mCriteria = criteria;
	}

	@Override
	public int compare(Problem p1, Problem p2) {
		int ret = 0;
		switch (mCriteria) {
		// by position: line, then column
		case 1:
			// GetLine values 5 and 9 give -4, so p1 sorts first.
			ret = p1.GetLine() - p2.GetLine();
			if(ret==0)
				ret = p1.GetColumn() - p2.GetColumn();
			break;
		// by gravity: type, then line, then column
		case 0:
			ret = p1.GetType()-p2.GetType();
			if(ret==0)
				ret = p1.GetLine() - p2.GetLine();
			if(ret==0)
				ret = p1.GetColumn() - p2.GetColumn();
			break;
		}
		return ret;
	}
}
