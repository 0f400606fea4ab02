/*
 * Hands a binary websocket message to a listener in three steps. The listener is told rule 2
 * before work starts, then converts the first ByteString to a map on the background thread, then
 * gets that map back with rule 2 to notify its observers. With no listener, every step is skipped
 * and the result is null.
 */
package com.zendavia.cloudtech.websocket.task;

import android.os.AsyncTask;

import java.util.HashMap;

import okio.ByteString;

public class ProcessBinaryOrRawTask extends AsyncTask<ByteString,Integer,HashMap<String,Object>>{

    private OnProcessBinaryOrRawListener mListener;

    public ProcessBinaryOrRawTask(OnProcessBinaryOrRawListener listener) {
        mListener = listener;
    }

    public interface OnProcessBinaryOrRawListener {
        void onPpreNotify(int rule);
        HashMap<String, Object> onPreProcessMessage(ByteString byteString);
        void onNotifyAllObserver(int rule, HashMap<String, Object> target);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onPpreNotify(2);
        }
    }

    @Override
    public HashMap<String, Object> doInBackground(ByteString... byteStrings) {
        if (mListener != null) {
            // Only the first ByteString is read, and any further arguments are ignored.
            return mListener.onPreProcessMessage(byteStrings[0]);
        }
        return null;
    }

    /**
     * onPostExecute在ui线程
     */
    @Override
    public void onPostExecute(HashMap<String, Object> map) {
        super.onPostExecute(map);
        if (mListener != null) {
            mListener.onNotifyAllObserver(2, map);
        }
    }
}
