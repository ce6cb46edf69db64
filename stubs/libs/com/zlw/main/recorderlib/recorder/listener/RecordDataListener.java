/*
 * Stand-in for the zlw audio recorder library (not served): a small replacement written from the
 * app's callers. Raw PCM listener.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordDataListener {
    void onData(byte[] data);
}
