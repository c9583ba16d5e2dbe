/*
 * Runnable that reports its stored page id to MessagingConfig as loaded.
 */
package unnamed;

final class PageLoadRunnable implements Runnable {

    PageLoadRunnable(final int pageId){
        this.pageId = pageId;
    }

    private final int pageId;

    @Override
    public void run(){
        MessagingConfig.onPageLoaded(pageId);
    }
}
