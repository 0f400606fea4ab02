/*
 * Base for a file-list item action in the path selector: it carries a FontBean label from
 * FontBeanHolder plus a needReturnNow flag, leaves onClick to subclasses, and defaults
 * setViewStyle and onLongClick to returning false.
 */
package ui.pathselector;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.molihuan.pathselector.entity.FileBean;
import com.molihuan.pathselector.entity.FontBean;
import com.molihuan.pathselector.fragment.BasePathSelectFragment;

import java.util.List;

public abstract class BaseFileItemHandler extends FontBeanHolder {

    public Boolean needReturnNow;


    public BaseFileItemHandler(CharSequence textLabel) {
        // The label constructors wrap the text in a new FontBean, and needReturnNow defaults to
        // FALSE.
        this(textLabel, Boolean.FALSE);
    }

    public BaseFileItemHandler(CharSequence textLabel, Boolean needReturnNow) {
        super(textLabel);
        this.needReturnNow = needReturnNow;
    }


    public BaseFileItemHandler(FontBean fontBean) {
        this(fontBean, false);
    }

    public BaseFileItemHandler(FontBean fontBean, Boolean needReturnNow) {
        super(fontBean);
        this.needReturnNow = needReturnNow;
    }

    public boolean setViewStyle(RelativeLayout displayLayout, ImageView iconImageView, TextView txtTextView) {
        return false;
    }

    /**
     * Receives the clicked view, its text view, the current file list, the root path and the
     * owning fragment.
     */
    public abstract boolean onClick(View view, TextView txtTextView, List<FileBean> fileBeanList, String rootPath, BasePathSelectFragment fragment);

    public boolean onLongClick(View view, TextView txtTextView, List<FileBean> fileBeanList, String rootPath, BasePathSelectFragment fragment) {
        return false;
    }

}
