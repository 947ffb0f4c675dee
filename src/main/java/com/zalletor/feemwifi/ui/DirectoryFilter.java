/*
 * File filter that FolderLoader passes to listFiles so that only directories come back. The stored
 * loader is not read by accept.
 */
package com.zalletor.feemwifi.ui;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter{
	
	final FolderLoader owner;
	
	DirectoryFilter(FolderLoader folderLoader){ this.owner=folderLoader;}

	@Override
	public final boolean accept(File pathname) {
	
		return pathname.isDirectory();
	}

}
