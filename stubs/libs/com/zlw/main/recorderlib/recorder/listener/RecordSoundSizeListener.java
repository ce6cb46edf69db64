/*
 * Stand-in for the zlw audio recorder library (not served): a small replacement written from the
 * app's callers. Volume listener (0..100).
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
