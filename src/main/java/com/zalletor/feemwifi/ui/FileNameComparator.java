package com.zalletor.feemwifi.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders directories before files, then by name ignoring case, for example "Music" before
 * "alarms.txt".
 */
final class FileNameComparator implements Comparator<File> {
	
	/* 
	 * Natural comparison of two files.
	 * Directories come before files (ie report as (less <0) for files).
	 */
	@Override
	public final int compare(File left, File right) {
		
		if(left.isDirectory()){
			if(!right.isDirectory()) return -1;
		} else
		if(right.isDirectory()) return 1;
		
		// Both names are lower-cased so "b" and "B" compare equal.
		return String.valueOf(left.getName().toLowerCase()).compareTo(right.getName().toLowerCase());
	}
}
