package progress

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.event.UploadProgressEvent
import com.zendavia.cloudtech.utils.Tool
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.WeakHashMap

/**
 * Keeps upload rows up to date: a bound row shows the sent and total size and the percent of the
 * task it was last bound to, as UploadProgressEvents arrive.
 */
object UploadProgressBinder {

    // Ids, not views, so that the weakly held row view is not kept alive by its own entry.
    private class Row(val taskId: String, val sizeId: Int, val barId: Int)

    private val rows = WeakHashMap<View, Row>()

    @JvmStatic
    fun bind(context: Context, taskId: String, view: View, size: TextView, bar: ProgressBar) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        rows[view] = Row(taskId, size.id, bar.id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProgress(event: UploadProgressEvent) {
        for ((view, row) in rows) {
            if (row.taskId != event.taskId || event.total <= 0) continue
            view.findViewById<TextView>(row.sizeId).text = view.context.getString(R.string.title_progress1,
                Tool.floatTwo(event.current / 1024 / 1024.0), Tool.floatTwo(event.total / 1024 / 1024.0))
            view.findViewById<ProgressBar>(row.barId).progress = (event.current * 100 / event.total).toInt()
        }
    }
}
