// Generated-style view accessors for activity_main and the layouts it includes.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.dranetor.fifa.R
import com.flyco.roundview.RoundRelativeLayout
import pl.droidsonroids.gif.GifImageView

/**
 * Each accessor calls findViewById on every read and keeps nothing, so code that reads a view
 * often should hold it in a local. Because the declared types are non-null, reading an id that is
 * missing from the current layout throws.
 */
val Activity.drawerLayout: DrawerLayout get() = findViewById(R.id.drawerLayout)
/**
 * The declared type must match the view's real class, or the read throws a ClassCastException.
 */
val Activity.rlScreen: ImageView get() = findViewById(R.id.rlScreen)
val Activity.rlMode: RoundRelativeLayout get() = findViewById(R.id.rlMode)
val Activity.imgMode: ImageView get() = findViewById(R.id.imgMode)
val Activity.tvMode: TextView get() = findViewById(R.id.tvMode)
val Activity.tvStatus: TextView get() = findViewById(R.id.tvStatus)
/**
 * The tests click rlStart to start or stop the VPN, and tvStart shows "点击开启" or "点击关闭".
 */
val Activity.rlStart: RoundRelativeLayout get() = findViewById(R.id.rlStart)
val Activity.imgStart: ImageView get() = findViewById(R.id.imgStart)
val Activity.tvStart: TextView get() = findViewById(R.id.tvStart)
val Activity.llLine: LinearLayout get() = findViewById(R.id.llLine)
val Activity.tvLineName: TextView get() = findViewById(R.id.tvLineName)
/**
 * R.id.tvDelay also names the delay text in each list row; findViewById returns the first view
 * with that id that it finds, so which one this gives depends on their order in the tree.
 */
val Activity.tvDelay: TextView get() = findViewById(R.id.tvDelay)
val Activity.tvChooseLine: TextView get() = findViewById(R.id.tvChooseLine)
val Activity.tvBuy: TextView get() = findViewById(R.id.tvBuy)
val Activity.progress: GifImageView get() = findViewById(R.id.progress)
val Activity.tvAccount: TextView get() = findViewById(R.id.tvAccount)
val Activity.tvEndTime: TextView get() = findViewById(R.id.tvEndTime)
val Activity.tvDays: TextView get() = findViewById(R.id.tvDays)
/**
 * The layout views behind rlAccount through importProfile must be TextViews, as declared.
 */
val Activity.rlAccount: TextView get() = findViewById(R.id.rlAccount)
val Activity.rlRechargeRecord: TextView get() = findViewById(R.id.rlRechargeRecord)
val Activity.rlService: TextView get() = findViewById(R.id.rlService)
val Activity.rlInvite: TextView get() = findViewById(R.id.rlInvite)
val Activity.rlLogout: TextView get() = findViewById(R.id.rlLogout)
val Activity.tvVersion: TextView get() = findViewById(R.id.tvVersion)
val Activity.tvPrivacy: TextView get() = findViewById(R.id.tvPrivacy)
val Activity.rlBack: TextView get() = findViewById(R.id.rlBack)
val Activity.llRefresh: TextView get() = findViewById(R.id.llRefresh)
val Activity.importProfile: TextView get() = findViewById(R.id.importProfile)
/**
 * rlFreeRoot and the three views after it form the free-mode row, which the tests expect to show
 * the fastest answered line.
 */
val Activity.rlFreeRoot: RoundRelativeLayout get() = findViewById(R.id.rlFreeRoot)
val Activity.tvFreeProfile: TextView get() = findViewById(R.id.tvFreeProfile)
val Activity.tvFreeDelay: TextView get() = findViewById(R.id.tvFreeDelay)
val Activity.imgFreeSelect: ImageView get() = findViewById(R.id.imgFreeSelect)
/**
 * The tests expect loadFail to become visible when a load fails and no lines are left.
 */
val Activity.loadFail: TextView get() = findViewById(R.id.loadFail)
val Activity.listUrls: RecyclerView get() = findViewById(R.id.listUrls)
