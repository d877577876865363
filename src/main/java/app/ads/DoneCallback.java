/*
 * Single-method callback invoked once some operation has finished.
 */
package app.ads;

public interface DoneCallback {
    void onDone();
}
