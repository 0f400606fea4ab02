/*
 * Captures microphone PCM on its own thread and passes each buffer, with its format, to the native
 * layer for the stored address and port. startRecoder stops any earlier capture, stores the
 * parameters and starts the thread. run opens an AudioRecord and loops while the volatile
 * mRecording_ flag stays set. stopRecoder clears the flag, waits until run has released the
 * recorder and nulled mAudioRecord_, and then tells the native side to stop.
 */
package com.ld.sdk_api.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ld.sdk_api.LdCloudSdkApi;
import com.ld.sdk_api.utils.Logging;

public class LdRecoder extends Thread {
    private static final String TAG = "sdk-LdRecoder";

    private String mIp_   = null;
    private int    mPort_ = 0;
    private int    mDevType_ = -1;

    private volatile boolean mRecording_ = false;

    private int mSampleRate_    = 44100;
    private int mChannels_      = 2;
    private int mBitsPerSample_ = 16;

    private volatile AudioRecord mAudioRecord_ = null;

    public void startRecoder(String ip, int port, int sampleRate, int channels, int bitsPerSample, int devType) {
        stopRecoder();

        Logging.i(TAG, "start recording input par, ip:" + ip + ":" + port + ", sampleRate:" + sampleRate + ", channels:" + channels + ", bitsPerSample:" + bitsPerSample + ", devType:" + devType);

        mIp_   = ip;
        mPort_ = port;

        // Non-positive arguments fall back to the defaults, so startRecoder(ip, port, 0, 0, 0, 1)
        // records at 44100 Hz, 2 channels and 16 bits.
        int newChannels      = channels > 0 ? channels : 2;
        int newBitsPerSample = bitsPerSample > 0 ? bitsPerSample : 16;
        int newSampleRate    = sampleRate > 0 ? sampleRate : 44100;

        // update real data;
        mSampleRate_ = newSampleRate;
        mChannels_ = newChannels;
        mBitsPerSample_ = newBitsPerSample;
        mDevType_ = devType;

        Logging.i(TAG, "start recording final par, ip:" + mIp_ + ":" + mPort_ + ", sampleRate:" + mSampleRate_ + ", channels:" + mChannels_ + ", bitsPerSample:" + mBitsPerSample_ + ", devType:" + mDevType_);

        synchronized (this) {
            mRecording_ = true;
        }

        start();
    }

    public void stopRecoder() {
        Logging.i(TAG, "stop record in: " + mIp_ + ":" + mPort_ + " " + mDevType_);
        synchronized (this) {
            mRecording_ = false;
        }

        // mAudioRecord_ becomes null only at the end of run, so this polls every 10 ms until the
        // capture thread has released the recorder. When no capture is running it does not wait at
        // all.
        while(mAudioRecord_ != null) {
            Logging.i(TAG, "waiting record thread exit");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LdCloudSdkApi.instance().native_stop_record(mIp_, mPort_);

        Logging.i(TAG, "stop record end!");
    }

    @Override
    public void run() {
        // Device type 0 overrides the requested format with 48000 Hz mono. mBitsPerSample_ is kept
        // as given, while capture is always 16-bit PCM.
        if (mDevType_ == 0) {
            mSampleRate_ = 48000;
            mChannels_ = 1;
        }

        // Only a channel count of 1 selects mono. The buffer below is 44100*2*2/100 = 1764 bytes
        // at the default rate, or 1920 bytes at 48000 Hz, which in mono holds 960 samples.
        int audioFormat = mChannels_ == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;

        // 10 ms of 16-bit stereo samples
        int bufferSize = mSampleRate_ * 2 * 2 / 100;

        Logging.i(TAG, "thread start recording: " + mSampleRate_ + ", " + audioFormat + ", " + bufferSize);

        mAudioRecord_ = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate_, audioFormat, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        // A recorder that fails to initialise is released without reading. run still ends by
        // nulling mAudioRecord_, so stopRecoder stops waiting.
        int recordingState = mAudioRecord_.getState();
        if (recordingState == AudioRecord.STATE_INITIALIZED) {
            byte[] outBytes = new byte[bufferSize];
            mAudioRecord_.startRecording();

            while (mRecording_) {
                int readLen = mAudioRecord_.read(outBytes, 0, bufferSize);
                // Negative values are AudioRecord error codes and are skipped. A short or
                // zero-length read is still forwarded with its actual length.
                if (readLen < 0) {
                    continue;
                }

                // Copies exactly readLen bytes into a new array for each send, which leaves
                // outBytes free for the next read.
                byte[] pData = new byte[readLen];
                System.arraycopy(outBytes, 0, pData, 0, readLen);

                LdCloudSdkApi.instance().native_send_recorddata(mIp_, mPort_, pData, readLen, mSampleRate_, mChannels_, mBitsPerSample_, mDevType_);
            }

            mAudioRecord_.stop();
            mAudioRecord_.release();

            Logging.i(TAG, "thread stop recording");
        } else {
            mAudioRecord_.release();
        }

        mAudioRecord_ = null;
    }
}
