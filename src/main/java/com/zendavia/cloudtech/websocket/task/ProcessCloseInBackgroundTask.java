/*
 * Handles a websocket close code through a listener. Before work starts the listener is told rule
 * 1, then it builds a map from the close code on the background thread. That map comes back to the
 * listener with rule 1 for its observers. Without a listener nothing is called and the result is
 * null.
 */
package com.zendavia.cloudtech.websocket.task;

import android.os.AsyncTask;

import java.util.HashMap;

public class ProcessCloseInBackgroundTask extends AsyncTask<Integer, Integer, HashMap<String,Object>>{

    private OnProcessCloseInBackgroundListener mListener;

    public ProcessCloseInBackgroundTask(OnProcessCloseInBackgroundListener listener) {
        mListener = listener;
    }

    public interface OnProcessCloseInBackgroundListener {
        void onPreNotify(int rule);
        HashMap<String, Object> onNotifyClseInBackground(int closeCode);
        void onNotifyAllObserver(int rule, HashMap<String, Object> target);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            // The text and binary message tasks pass 2 at this point, while this task uses 1 in
            // both of its notify calls.
            mListener.onPreNotify(1);
        }
    }

    @Override
    public HashMap<String, Object> doInBackground(Integer... integers) {
        if (mListener != null) {
            // Only the first code is used; the listener's returned map is passed on to observers.
            return mListener.onNotifyClseInBackground(integers[0]);
        }
        return null;
    }

    @Override
    public void onPostExecute(HashMap<String, Object> map) {
        super.onPostExecute(map);
        if (mListener != null) {
            mListener.onNotifyAllObserver(1, map);
        }
    }
}
