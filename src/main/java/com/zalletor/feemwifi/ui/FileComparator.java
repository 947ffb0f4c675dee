/*
 * Orders files for listing: directories come before files, and within each group names are
 * compared after lowercasing.
 */
package com.zalletor.feemwifi.ui;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {

	@Override
	public final int compare(Object object1, Object object2) {

		File file1 = (File)object1;
		File file2 = (File)object2;

		// For example, a directory "b" compared with a file "a.txt" returns -1, so the directory
		// comes first; two files "Beta" and "alpha" fall through to the name compare, and "alpha"
		// comes first.
		if(file1.isDirectory()) {
			if(!file2.isDirectory())
				return -1;
		} else {
			if(file2.isDirectory())
				return 1;
		}

		return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
	}
}
