/*
 * Shows a list of DeviceStateInfo rows in a RecyclerView, using one of four row layouts chosen by
 * mCurrentType, and sends row actions back through INewCloudPhoneView. onCreateViewHolder inflates
 * the layout for the current view type and saves the label's default background in a view tag, and
 * convert later reads that tag. convert fills in the name, the time left, a status label and a
 * thumbnail, then sets the menu, drag and click listeners. updateType switches every row's layout
 * at once, setType picks the label wording, and swapItems reorders the backing list for drag
 * moves.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.RoundImageView
import java.util.Collections

/**
 * The constructor values are copied into the fields in init, and the adapter registers itself as
 * an observer of the owner's lifecycle.
 */
class NewCloudPhoneAdapter(
    mContext: Context,
    owner: LifecycleOwner,
    mView: INewCloudPhoneView,
    rv: RecyclerView
) :
    BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {

    /**
     * HOME_NORMAL is compared with mType. The TYPE_ constants are both the values of mCurrentType
     * and the RecyclerView view types.
     */
    companion object {
        const val HOME_NORMAL = 0
        private const val TYPE_ONE = 1
        private const val TYPE_BIG = 3
        private const val TYPE_CENTER = 4
        private const val TYPE_SMALL = 5
    }

    var mView: INewCloudPhoneView
    /**
     * Defaults to 0, which equals HOME_NORMAL, so rows get the "授权中" wording until setType passes
     * a different value.
     */
    private var mType = 0
    private var itemTouchHelper: ItemTouchHelper? = null
    private var isEdit = false //编辑状态
    var mContext: Context
    var rv: RecyclerView
    /**
     * The same value applies to every row, so the whole list always uses one layout.
     */
    private var mCurrentType = TYPE_BIG
    /**
     * Ignores position and returns mCurrentType when it is one of the known constants, otherwise
     * TYPE_BIG; for example, updateType(2) still gives TYPE_BIG and the big layout.
     */
    override fun getItemViewType(position: Int): Int {
        var type = 0
        when (mCurrentType) {
            TYPE_ONE -> type =
                TYPE_ONE
            TYPE_CENTER -> type =
                TYPE_CENTER
            TYPE_SMALL -> type =
                TYPE_SMALL
            else -> type =
                TYPE_BIG
        }
        return type
    }


    /**
     * Without a helper, a long press only notifies the view and no drag starts.
     */
    fun setItemTouchHelper(helper: ItemTouchHelper) {
        itemTouchHelper = helper
    }

    fun setType(type: Int) {
        mType = type
    }

    /**
     * Both positions must be inside the list, or Collections.swap throws
     * IndexOutOfBoundsException. For neighbouring rows, such as 3 and 4, the swap gives the same
     * order as the move that notifyItemMoved reports.
     */
    fun swapItems(fromPosition: Int, toPosition: Int) {
        Collections.swap(
            getDataList(),
            fromPosition,
            toPosition
        )
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * A full refresh is needed because every row's view type changes, so RecyclerView has to
     * create holders with the new layout.
     */
    fun updateType(currentType: Int) {
        mCurrentType = currentType
        notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        holder.containerView.findViewById<TextView>(R.id.tv_name).setText(data.server_title)
        val currentTime: Long =
            Tool.getMinute(Tool.getCurrentDate())
        // A null end_time leaves time null, and the !! below then throws NullPointerException, so
        // each bound item needs an end_time.
        var time = data.end_time?.let {
            Tool.getMinute(it)
        }?.minus(currentTime)
        //毫秒转秒
        var second = time!! / 1000
        // Holders are reused, so both icons are reset on every bind. The release icon is shown
        // again only for rows that have a trade_no when mType is HOME_NORMAL.
        holder.containerView.findViewById<ImageView>(R.id.iv_status).visibility =
            GONE

        holder.containerView.findViewById<ImageView>(R.id.iv_release).visibility =
            GONE

        // The background comes back from the tag because a reused holder may still carry an orange
        // or blue resource set by the repair-status branch below.
        if (!TextUtils.isEmpty(data.trade_no)) {
            holder.containerView.findViewById<TextView>(R.id.tv_label).visibility =
                VISIBLE
            holder.containerView.findViewById<TextView>(R.id.tv_label).background =
                holder.containerView.findViewById<TextView>(R.id.tv_label).getTag(R.id.tv_label) as? Drawable
            if (mType == HOME_NORMAL) { //正常
                holder.containerView.findViewById<ImageView>(R.id.iv_release).visibility =
                    VISIBLE
                // The label depends on whether Tool.getTime returns exactly this literal for the
                // remaining seconds.
                if (Tool.getTime(second.toInt()) == "即将到期") {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text = "即将到期"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setTextColor(Color.parseColor("#D08317"))
                } else {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text = "授权中"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setTextColor(Color.parseColor("#FF4000"))
                }
            } else {
                // When mType is not HOME_NORMAL, the same check chooses between the near-expiry
                // text and "被授权".
                if (Tool.getTime(
                        second.toInt()
                    ) == "即将到期"
                ) {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text = "即将到期"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setTextColor(Color.parseColor("#D08317"))
                } else {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text = "被授权"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setTextColor(Color.parseColor("#44D1FD"))
                }
            }
        } else {
            // Rows without a trade_no get white text and a label chosen from repair_status. Any
            // other repair_status falls through to the use_status check.
            holder.containerView.findViewById<TextView>(R.id.tv_label)
                .setTextColor(Color.parseColor("#ffffff"))
            //维修状态 1.即将维护 2.维护中 3.硬件故障 4.迁移中
            when (data.repair_status) {
                1 -> {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).visibility =
                        VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                        "即将维护"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setBackgroundResource(R.drawable.bg_label_orange)
                }
                4 -> {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).visibility =
                        VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                        "迁移中"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setBackgroundResource(R.drawable.bg_label_blue)
                }
                3 -> {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).visibility =
                        VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                        "硬件故障"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setBackgroundResource(R.drawable.bg_label_blue)
                }
                2 -> {
                    holder.containerView.findViewById<TextView>(R.id.tv_label).visibility =
                        VISIBLE
                    holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                        "维护中"
                    holder.containerView.findViewById<TextView>(R.id.tv_label)
                        .setBackgroundResource(R.drawable.bg_label_blue)
                }
                else -> {
                    // use_status 3 shows a blue label, and every other value hides the label.
                    if (data.use_status == 3) {
                        holder.containerView.findViewById<TextView>(R.id.tv_label).visibility =
                            VISIBLE
                        holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                            "换机中"
                        holder.containerView.findViewById<TextView>(R.id.tv_label)
                            .setBackgroundResource(R.drawable.bg_label_blue)
                    } else {
                        holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = GONE
                    }
                }
            }
        }
        // The near-expiry literal is shown unchanged. Any other result is wrapped in the
        // surplus_time format string.
        holder.containerView.findViewById<TextView>(R.id.tv_des).text =
            if (Tool.getTime(second.toInt()) == "即将到期"
            ) Tool.getTime(
                second.toInt()
            ) else mContext.getString(
                R.string.surplus_time,
                Tool.getTime(second.toInt())
            )
        // For res_factory 3, the tag holds f_serid and a placeholder is shown before
        // Tool.loadLDPic is called. Other rows are tagged with server_sn and load url at size 300,
        // falling back to the placeholder when url is empty or loading throws.
        if (data.res_factory == 3) {
            holder.containerView.findViewById<RoundImageView>(R.id.iv_label)
                .setTag(data.f_serid.toString())
            holder.containerView.findViewById<RoundImageView>(R.id.iv_label)
                .setImageResource(R.mipmap.ic_prepare_phone)
            Tool.loadLDPic(
                data.f_serid.toString(), holder.containerView.findViewById<RoundImageView>(
                    R.id.iv_label
                )
            )
        } else {
            holder.containerView.findViewById<RoundImageView>(R.id.iv_label)
                .setTag(data.server_sn)
            if (!TextUtils.isEmpty(data.url)) {
                try {
                    Tool.loadImage(
                        holder.containerView.findViewById<RoundImageView>(
                            R.id.iv_label
                        ), data.url, 300
                    )
                } catch (e: Exception) {
                    holder.containerView.findViewById<RoundImageView>(R.id.iv_label)
                        .setImageResource(R.mipmap.ic_prepare_phone)
                }
            } else {
                holder.containerView.findViewById<RoundImageView>(R.id.iv_label)
                    .setImageResource(R.mipmap.ic_prepare_phone)
            }
        }
        //释放
        holder.containerView.findViewById<ImageView>(R.id.iv_release).onClick {
            mView.releaseShare()
        }
        // Each tap flips iv_menu's selected state, and ll_menu is shown only while it is selected.
        holder.containerView.findViewById<ImageView>(R.id.iv_menu).onClick {
            holder.containerView.findViewById<ImageView>(R.id.iv_menu).isSelected =
                !holder.containerView.findViewById<ImageView>(R.id.iv_menu).isSelected
            holder.containerView.findViewById<LinearLayout>(R.id.ll_menu).visibility =
                if (holder.containerView.findViewById<ImageView>(R.id.iv_menu).isSelected) VISIBLE else GONE
        }
        // The menu is collapsed before the view is told to move the item to the top.
        holder.containerView.findViewById<ImageView>(R.id.tv_move_top).onClick {
            holder.containerView.findViewById<ImageView>(R.id.iv_menu).isSelected =
                false
            holder.containerView.findViewById<LinearLayout>(R.id.ll_menu).visibility =
                GONE
            mView.moveTopOrBottom(data, 0, holder.adapterPosition, 0)
        }
        // The last list index is passed as the target for moving the item to the bottom.
        holder.containerView.findViewById<ImageView>(R.id.tv_move_bottom).onClick {
            holder.containerView.findViewById<ImageView>(R.id.iv_menu).isSelected =
                false
            holder.containerView.findViewById<LinearLayout>(R.id.ll_menu).visibility =
                GONE
            mView.moveTopOrBottom(data, 1, holder.adapterPosition, getDataList().size - 1)
        }
        holder.containerView.findViewById<ImageView>(R.id.iv_detail).onClick {
            // In the single-row layout the menu is left as it is; other layouts collapse it before
            // opening the detail screen.
            if (mCurrentType != TYPE_ONE) {
                holder.containerView.findViewById<ImageView>(R.id.iv_menu).isSelected =
                    false
                holder.containerView.findViewById<LinearLayout>(R.id.ll_menu).visibility =
                    GONE
            }
            // The device is stored before startDetail so the detail screen can read it from
            // AppDataManager.
            AppDataManager.getInstance().setCurrentDevice(data)
            mView.startDetail()
        }
        // The view is notified before the drag starts. Returning true consumes the long press so
        // the normal click does not also fire.
        holder.containerView.setOnLongClickListener {
            mView.onLongClickSelectData(data)
            itemTouchHelper?.startDrag(holder)
            true
        }
        // The tapped device is stored in AppDataManager first, then startPhone is called with the
        // same item.
        holder.containerView.setOnClickListener { v: View? ->
            AppDataManager.getInstance().setCurrentDevice(data)
            mView.startPhone(data)
        }

    }

    /**
     * Layouts are chosen in onCreateViewHolder below by view type, so this id is not used for
     * inflation there.
     */
    override fun getLayoutId() = 0

    /**
     * Fills in the fields declared without initializers and registers the adapter with the owner's
     * lifecycle.
     */
    init {
        this.mContext = mContext
        this.rv = rv
        owner.lifecycle.addObserver(this)
        this.mView = mView
    }

    /**
     * Maps the view type to a layout, using the big layout for any unknown type. The row is
     * inflated with attachToRoot set to false so RecyclerView can attach it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            BaseViewHolder {
        var mLayoutId = R.layout.item_cloud_phone_big
        when (viewType) {
            TYPE_ONE -> {
                mLayoutId = R.layout.item_cloud_phone_one
            }
            TYPE_BIG -> {
                mLayoutId = R.layout.item_cloud_phone_big
            }
            TYPE_CENTER -> {
                mLayoutId = R.layout.item_cloud_phone_center
            }
            TYPE_SMALL -> {
                mLayoutId = R.layout.item_cloud_phone_small
            }
        }
        val itemView = with(ViewExtension) { mLayoutId.inflate(
            parent, false
        ) }
        // Keeps the layout's own label background so rows with a trade_no can restore it.
        itemView.findViewById<TextView>(R.id.tv_label)?.let { it.setTag(R.id.tv_label, it.background) }
        return BaseViewHolder(
            itemView
        )
    }

}
