/*
 * For each cache result, the given file is stored, then the cache is trimmed, then synced; the
 * update flag is ignored.
 */
package unnamed;

import java.io.File;

class CacheClearCallback implements FileLoader.ImageCacheListener {
	
	final FileCacheSession owner;
	
	CacheClearCallback(final FileCacheSession owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResult(final boolean update, final File path) {
		this.owner.cache.store(path);
		this.owner.cache.trim();
		this.owner.cache.sync();
	}
}
