// Stand-in for the Baidu PlayMCI SDK's com.nortetec.play.localinput.DeviceInputEditText (vendor SDK, not served by
// any registry): the hidden field the local keyboard types into; its input connection forwards to a listener.
package com.nortetec.play.localinput;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.nortetec.play.localinput.connection.DeviceInputConnection;
import com.nortetec.play.localinput.connection.InputListener;

public class DeviceInputEditText extends EditText {
    InputListener inputListener;

    public DeviceInputEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        DeviceInputConnection connection = new DeviceInputConnection(this, false);
        connection.setListener(inputListener);
        return connection;
    }
}
