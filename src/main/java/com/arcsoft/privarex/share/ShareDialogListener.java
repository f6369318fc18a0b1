/*
 * Callbacks for web page start, begin, finish and load errors, plus three integer status constants
 * for implementers.
 */
package com.arcsoft.privarex.share;

public interface ShareDialogListener {
    public int PROCCESSED = 1;

    public int UNPROCCESS = 0;
    public int DIALOG_PROCCESS = 2;

    public boolean onPageStart(String url);

    public int onPageBegin(String url);

    public void onPageFinished(String url);

    public void onReceivedError(int errorCode, String description, String failingUrl);
}
