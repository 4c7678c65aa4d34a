/*
 * Stand-in for coreprogress (io.github.lizhangqu): the download progress listener that
 * HTTPCaller reports to on the main thread.
 */
package io.github.lizhangqu.coreprogress;

public abstract class ProgressUIListener {

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }
}
