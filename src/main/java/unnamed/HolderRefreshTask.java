/*
 * Runnable that only calls refresh on the holder it was built with.
 */
package unnamed;

class HolderRefreshTask implements Runnable {
    final Holder holder;

    HolderRefreshTask(Holder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.refresh();
    }
}
