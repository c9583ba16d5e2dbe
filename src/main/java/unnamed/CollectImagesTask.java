/*
 * Keeps the "messageImages" file cache in step with the current hits. Each hit's image groups are
 * lists of URL strings; every URL is cached and collected, then the cache keeps only those URLs.
 * When no hits exist, or none carries any image, the whole group is cleared.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

class CollectImagesTask implements Runnable {
	final Analytics analytics;

	CollectImagesTask(Analytics analytics) {
		this.analytics = analytics;
	}

	public void run() {
		if((analytics.hits != null) && (analytics.hits.size() > 0)) {
			ArrayList images = new ArrayList();
			Iterator hits = analytics.hits.iterator();
			while(hits.hasNext()) {
				Hit h = (Hit) hits.next();
				if((h.imageGroups != null) && (h.imageGroups.size() > 0)) {
					Iterator imageList = h.imageGroups.iterator();
					while(imageList.hasNext()) {
						ArrayList list = (ArrayList) imageList.next();
						if(list.size() > 0) {
							Iterator images1 = list.iterator();
							while(images1.hasNext()) {
								String url = (String) images1.next();
								images.add(url);
								// Each URL is cached into the same group name that keepOnly and
								// clear use below.
								FileCacheManager.cacheImage(url, 10000, 10000, null, "messageImages");
							}
						}
					}
				}
			}
			if(images.size() > 0) {
				// Any image cached earlier whose URL no hit references any more is dropped here.
				FileCacheManager.keepOnly("messageImages", images);
				return;
			} else {
				FileCacheManager.clear("messageImages");
				return;
			}
		} else {
			FileCacheManager.clear("messageImages");
			return;
		}
	}
}
