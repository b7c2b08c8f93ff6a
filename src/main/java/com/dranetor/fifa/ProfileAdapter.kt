/*
 * Recycler adapter that lists proxy profiles with measured delays. Setting a new list starts
 * NetUtils.ping, whose callbacks write each item's delay by position and rebind that row, with -1
 * marking a failure. Binding highlights the item whose profile id equals DataStore.profileId
 * unless MainActivity is in free mode, and it posts that item's delay as a PingChangeEvent.
 * Tapping a row leaves free mode, switches the core profile, rebinds the old and new rows, starts
 * the connection through MainActivity and closes the right drawer. The context must be a
 * MainActivity.
 */
package com.dranetor.fifa

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.dranetor.fifa.databinding.ItemProfileBinding
import com.dranetor.fifa.event.PingChangeEvent
import com.dranetor.fifa.event.ProfileChooseStatusChangeEvent
import com.dranetor.fifa.utils.NetUtils
import com.kyle.baserecyclerview.BaseAdapter
import com.kyle.shadowsocks.core.Core
import com.kyle.shadowsocks.core.database.ProfileManager
import com.kyle.shadowsocks.core.preference.DataStore

import org.greenrobot.eventbus.EventBus

class ProfileAdapter : BaseAdapter<DelayProfile, ItemProfileBinding>(R.layout.item_profile) {

    /**
     * True when any listed item holds the profile currently selected in DataStore.
     */
    fun hasChoose(): Boolean {
        return data.any { it.profile?.id == DataStore.profileId }
    }

    /**
     * Drops timed-out items (-1) and returns the one with the smallest delay. For example, delays
     * 120, -1 and 45 give the 45 item, and a list where every item failed gives null.
     */
    fun getFastestDelayProfile(): DelayProfile? {
       return data.filter {
            it.delay != -1L
       }.sortedBy {
           it.delay
       }.firstOrNull()
    }

    fun getCurChoose(): DelayProfile? {
        return data.firstOrNull {
            it.profile?.id == DataStore.profileId
        }
    }

    /**
     * The ping callbacks index data by position, so a result lands on the wrong item if the list
     * is replaced or reordered before pinging ends.
     */
    override fun setNewInstance(list: MutableList<DelayProfile>?) {
        super.setNewInstance(list)
        Log.e("MainActivity", "${list?.map { it.profile?.id }?.joinToString(",")}")
        NetUtils.ping(list, object : NetUtils.OnPingListener {
            override fun success(position: Int, ms: Long) {
                data[position].delay = ms
                notifyItemChanged(position)
            }

            override fun fail(position: Int, e: Throwable) {
                data[position].delay = -1L
                notifyItemChanged(position)
            }
        })
    }

    /**
     * Each rebind of the selected row posts its delay again, so every ping result for that row
     * reaches PingChangeEvent subscribers.
     */
    override fun convert(binding: ItemProfileBinding, position: Int, item: DelayProfile) {
        val activity = context as MainActivity
        val delayStr = getDelayStr(item.delay)
        val delayColor = getDelayColor(item.delay)
        binding.tvDelay.setTextColor(delayColor)
        binding.tvDelay.text = delayStr

        binding.tvProfile.text =
            if (TextUtils.isEmpty(item.profile?.name)) {
                "${item.profile?.host}:${item.profile?.remotePort}"
            } else {
                item.profile?.name
            }
        val chooseId = DataStore.profileId
        // In free mode no row is highlighted and no delay is posted, even for the stored profile.
        if (chooseId == item.profile?.id && !activity.isInFreeMode) {
            EventBus.getDefault().post(PingChangeEvent(item.delay))
            binding.imgSelect.visibility = View.VISIBLE
            binding.rlRoot.delegate.setBackgroundColor(Color.parseColor("#E9FCF3"))
            binding.rlRoot.delegate.setStrokeWidth(1)
        } else {
            binding.imgSelect.visibility = View.INVISIBLE
            binding.rlRoot.delegate.setBackgroundColor(Color.TRANSPARENT)
            binding.rlRoot.delegate.setStrokeWidth(0)
        }
        binding.root.setOnClickListener {
            activity.isInFreeMode = false
            onChooseProfile(position)
            activity.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(Gravity.RIGHT)
        }
    }

    fun getDelayStr(delay: Long): String {
        return when (delay) {
            -1L -> "超时"
            else -> "${delay}ms"
        }
    }

    /**
     * Maps a delay to a color: -1 is red, 0 to 99 uses the primary color, 100 to 999 is orange,
     * and 1000 or more or any other negative is red. For example, 250 gives orange.
     */
    fun getDelayColor(delay: Long): Int {
        return when (delay) {
            -1L -> Color.parseColor("#FF3131")
            in 100L until 1000L -> Color.parseColor ("#FF8C22")
            in 0 until 100L -> ContextCompat.getColor(context, R.color.colorPrimary)
            else -> Color.parseColor("#FF3131")
        }
    }

    /**
     * The previous profile id is read before switchProfile so its row can be rebound afterwards.
     */
    fun onChooseProfile(position: Int) {
        val oldProfileId = DataStore.profileId
        data[position].profile?.let { Core.switchProfile(it.id) }
        // The old index comes from ProfileManager.getAllProfiles(), so it points at the right row
        // only when that list and data share the same order.
        val oldIndex = ProfileManager.getAllProfiles()?.toMutableList()?.indexOfFirst {
            it.id == oldProfileId
        } ?: -1
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex)
        }
        // convert reads DataStore.profileId again, so this row shows whatever switchProfile
        // stored.
        notifyItemChanged(position)
        (context as MainActivity).startOpen()
        EventBus.getDefault().post(ProfileChooseStatusChangeEvent())
    }
}
