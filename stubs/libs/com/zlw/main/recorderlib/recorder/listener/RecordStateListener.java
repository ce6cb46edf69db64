/*
 * Stand-in for the zlw audio recorder library (not served): a small replacement written from the
 * app's callers. Recorder state listener.
 */
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
