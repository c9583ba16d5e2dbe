/*
 * Runnable that tries to delete every file in the given array, in order, without checking each
 * delete() result.
 */
package unnamed;

import java.io.File;

class FileDeleteTask implements Runnable {

	final CacheManager owner;
	final File[] files;

	FileDeleteTask(CacheManager owner, File[] candidates) {
		this.owner = owner;
		this.files = candidates;
	}

	@Override
	public void run() {
		for (File file : files) {
			file.delete();
		}
	}
}
