/*
 * Processes a websocket text message through a listener. It sends rule 2 before starting, turns
 * the first string into a map in the background, and returns that map to the listener with rule 2
 * for its observers. When no listener is set, nothing is called and null is the result.
 */
package com.zendavia.cloudtech.websocket.task;

import android.os.AsyncTask;

import java.util.HashMap;

public class ProcessTextTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
    private OnProcessTextTaskListener mListener;

    public ProcessTextTask(OnProcessTextTaskListener listener) {
        mListener = listener;
    }

    public interface OnProcessTextTaskListener {
        void onPreNotify(int rule);
        HashMap<String, Object> onPreProcessMessage(String text);
        void onNotifyAllObserver(int rule, HashMap<String, Object> target);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onPreNotify(2);
        }
    }

    @Override
    public HashMap<String, Object> doInBackground(String... strings) {
        if (mListener != null) {
            // A null map returned by the listener still reaches onPostExecute and is passed on
            // unchanged.
            return mListener.onPreProcessMessage(strings[0]);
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
