/*
 * Defers storing the given message in SessionStore until run is called.
 */
package unnamed;

final class LogRunnable2 implements Runnable {

        final String message;

        LogRunnable2(String message) {
            this.message = message;
        }


        @Override
        public void run() {
            SessionStore.store(this.message);
        }
    }
