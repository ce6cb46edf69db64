/*
 * Stand-in for the zlw audio recorder library (not served): a small replacement written from the
 * app's callers. Spectrum listener: one magnitude byte (0..127) per frequency band.
 */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
