/*
 * Shows the app's notification inbox as a list and stores the ids of read and deleted messages in
 * two shared preference files. onCreateView wires up pull-to-refresh, swipe-to-delete and the
 * read-all and delete-all buttons. Swipes, button presses and row clicks go through
 * markedMessageAsRead or deleteMessage, which update appSetupManager's inboxCount and save the
 * ids; deleteMessage always marks the message read first. setBadge then updates the optional badge
 * and picks between the inbox and empty-inbox views. The inner NotificationAdapter shows
 * appSetupManager.notifications, converts UTC timestamps to local time and opens a dialog per
 * message that can jump to the linked feature.
 */
package com.renbera.modules.notifications

import android.app.ProgressDialog
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.renbera.general.Aware3Application
import com.renbera.general.AppSupport
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.NotificationsFragmentBinding
import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.modules.notifications.api.model.Notification

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.apache.commons.lang3.StringUtils
import org.joda.time.DateTimeZone
import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

/**
 * appSetupManager holds the notification list and the inboxCount LiveData shared by this fragment
 * and its adapter; every change to the list is copied into adapter.notifications by hand.
 */
class NotificationsFragment : BaseFragment<FeatureViewModel,NotificationsFragmentBinding>() {
    private var notificationList: RecyclerView? = null
    var notificationAdapter: NotificationAdapter? = null
    var refresher: SwipeRefreshLayout? = null
    /**
     * Exactly one of inboxView and noMessageView is made visible by setBadge, chosen by whether
     * the notification list is empty.
     */
    private var inboxView: RelativeLayout? = null
    private var noMessageView: RelativeLayout? = null
    /**
     * Stays null unless setNotificationsBadge is called; setBadge skips the badge while it is
     * null.
     */
    private var notificationsBadge: TextView? = null
    private var dialog: ProgressDialog? = null
    var timedOut = false
    /**
     * Kept so onDestroyView can cancel the refresh coroutine; each pull replaces it, so only the
     * latest launch is tracked.
     */
    private var refreshJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.notifications_fragment, container, false)

        inboxView = view.findViewById(R.id.notifications_view)
        noMessageView  = view.findViewById(R.id.empty_inbox_view)

        notificationList = view.findViewById(R.id.notifications_table)
        // A grid with one column, so rows lay out like a plain vertical list.
        notificationList!!.layoutManager = GridLayoutManager(context, 1)
        // The adapter starts with the same list object as appSetupManager; later code reassigns
        // adapter.notifications whenever that list is edited or replaced.
        notificationAdapter = NotificationAdapter(context, appSetupManager.notifications)
        notificationList!!.adapter = notificationAdapter
        refresher = view.findViewById(R.id.notification_refresh)
        refresher!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            refresher!!.isRefreshing = true
            // The getNotifications callback stops the spinner and refreshes the rows. The fetch is
            // cancelled when the fragment's view goes away.
            refreshJob = CoroutineScope(Dispatchers.Main + Job()).launch {
                appSetupManager.getNotifications {
                    refresher!!.isRefreshing = false
                    this@NotificationsFragment.notificationAdapter!!.notifications = appSetupManager.notifications
                    this@NotificationsFragment.notificationAdapter!!.notifyDataSetChanged()
                }
            }
        })
        // Rows can be swiped left or right but not dragged, since the drag flags are 0.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            0,
            ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Returning false rejects every move, so rows cannot be reordered.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The adapter position indexes appSetupManager.notifications directly, which holds
                // because the adapter shows that same list.
                val position = viewHolder.adapterPosition
                val notification = appSetupManager.notifications!!.get(position)
                // The row is removed only when deleteMessage returns true, meaning the id was not
                // yet in the deleted set.
                if (deleteMessage(notification)) {
                    appSetupManager.notifications!!.removeAt(position)
                    notificationAdapter!!.notifications = appSetupManager.notifications
                    notificationAdapter!!.notifyItemRemoved(position)
                }
            }

            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // Painting happens only while the action state is a swipe.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val itemView = viewHolder.itemView
                    // Paint for the red area uncovered by the swiped item
                    val myPaint = Paint()
                    myPaint.color = Color.parseColor("#FF1B14")
                    // A positive dX is a rightward swipe, so the red strip runs from the row's
                    // left edge out to dX. Otherwise dX is negative and the strip spans from right
                    // + dX to the right edge; for example, dX of -120 on a row ending at 1080
                    // paints 960 to 1080.
                    if (dX > 0.0f) {
                        c.drawRect(
                            itemView.left.toFloat(),
                            itemView.top.toFloat(),
                            dX,
                            itemView.bottom.toFloat(),
                            myPaint
                        )
                    } else {
                        c.drawRect(
                            itemView.right + dX,
                            itemView.top.toFloat(),
                            itemView.right.toFloat(),
                            itemView.bottom.toFloat(),
                            myPaint
                        )
                    }
                    // super applies the dX translation to the row, moving it off the red strip
                    // drawn above.
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }
            }
        }).attachToRecyclerView(notificationList)
        val btnReadAll = view.findViewById<Button>(R.id.notifications_read_all)
        btnReadAll.setOnClickListener(View.OnClickListener {
            markAllAsRead()
        })
        val btnDeleteAll = view.findViewById<Button>(R.id.notifications_delete_all)
        btnDeleteAll.setOnClickListener(View.OnClickListener {
            // requireActivity throws if the fragment is detached; a finishing activity gets no
            // dialog.
            val activity: Activity = requireActivity()
            if (!activity.isFinishing) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage("Are you sure you wish to delete all messages?")
                builder.setCancelable(true)
                builder.setNegativeButton(
                    "Cancel"
                ) { dialog, id -> dialog.dismiss() }
                // Only Delete triggers markAllAsDeleted; Cancel, or tapping outside since the
                // dialog is cancelable, closes it with no changes.
                builder.setPositiveButton("Delete") { dialog, which -> markAllAsDeleted() }
                val alertDialog = builder.create()
                alertDialog.show()
            }
        })
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the coroutine started by the last pull-to-refresh; a null job means no refresh
        // has run.
        refreshJob?.cancel()
    }

    private fun markAllAsRead() {
        // Each call decrements inboxCount for a message not yet read and calls setBadge, so the
        // badge updates once per message before the count is set to 0 below.
        for (notification in appSetupManager.notifications!!) {
            markedMessageAsRead(notification)
        }
        // Posting 0 afterwards makes the final count zero whatever the per-message decrements
        // produced.
        appSetupManager.inboxCount.postValue(0)
        notificationAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returns true only when the id is newly added to the read set. An id already recorded leaves
     * inboxCount and the stored set unchanged, but setBadge still runs.
     */
    internal fun markedMessageAsRead(notification: Notification): Boolean {
        var markRead = false
        val nPref = requireActivity().getSharedPreferences(
            Aware3Application.NOTIFICATION_SHARED_PREF,
            Context.MODE_PRIVATE
        )
        val notePrefEditor = nPref.edit()
        var readNotifications =
            nPref.getStringSet(Aware3Application.NOTIFICATION_READ_MESSAGES, null)
        // With no stored set yet, as on first use, the method starts from an empty HashSet.
        if (readNotifications == null) {
            readNotifications = HashSet()
        }
        if (!readNotifications.contains(notification.notificationId)) {
            // Posts the current count minus one; inboxCount.value must be non-null here or the !!
            // throws.
            var count: Int = appSetupManager.inboxCount.value!!
            appSetupManager.inboxCount.postValue(count - 1)
            notification.unreadMessage = false
            //  Mark as read
            readNotifications.add(notification.notificationId)
            // Clearing the editor makes the commit first remove every key in this preference file,
            // so afterwards the file holds only the read-id set.
            notePrefEditor.clear()
            notePrefEditor.putStringSet(
                Aware3Application.NOTIFICATION_READ_MESSAGES,
                readNotifications
            )
            // commit writes synchronously, so the set is stored before the method returns.
            notePrefEditor.commit()
            markRead = true
        }
        setBadge()
        return markRead
    }

    /**
     * Records every message as read and deleted, then gives appSetupManager a fresh empty
     * ArrayList and points the adapter at it, so setBadge shows the empty-inbox view.
     */
    internal fun markAllAsDeleted() {
        for (notification in appSetupManager.notifications!!) {
            deleteMessage(notification)
        }
        appSetupManager.inboxCount.postValue(0)
        appSetupManager.notifications = ArrayList()
        notificationAdapter!!.notifications = appSetupManager.notifications
        notificationAdapter!!.notifyDataSetChanged()
        setBadge()
    }

    /**
     * Marks the message read first, so a deleted message also stops counting as unread. Returns
     * true only when the id is new to the deleted set, which is what lets onSwiped remove the row.
     */
    private fun deleteMessage(notification: Notification): Boolean {
        var deleteMessage = false
        markedMessageAsRead(notification)
        val dnPref = requireActivity().getSharedPreferences(
            Aware3Application.NOTIFICATION_DELETED_PREF,
            Context.MODE_PRIVATE
        )
        val deleteNotePrefEditor = dnPref.edit()
        var deleteNotifications: MutableSet<String>? =
            dnPref.getStringSet(Aware3Application.NOTIFICATION_DELETED_MESSAGES, null)
        if (deleteNotifications == null) {
            deleteNotifications = HashSet()
        }
        if (!deleteNotifications.contains(notification.notificationId)) {
            deleteNotifications.add(notification.notificationId)
            // As with the read set, clearing leaves the deleted-id set as the only key in its file
            // after commit.
            deleteNotePrefEditor.clear()
            deleteNotePrefEditor.putStringSet(
                Aware3Application.NOTIFICATION_DELETED_MESSAGES,
                deleteNotifications
            )
            deleteNotePrefEditor.commit()
            deleteMessage = true
        }
        return deleteMessage
    }

    /**
     * Needs onCreateView to have run, since inboxView and noMessageView are dereferenced with !!;
     * inboxCount.value must also be non-null while a badge is set.
     */
    private fun setBadge() {
        when {
            notificationsBadge!=null -> when {
                // A count of 0 or below hides the badge; a count of 3 shows the text 3.
                appSetupManager.inboxCount.value!!>0 -> {
                    notificationsBadge!!.text = appSetupManager.inboxCount.value!!.toString()
                    notificationsBadge!!.visibility = View.VISIBLE
                }
                else -> notificationsBadge!!.visibility = View.INVISIBLE
            }
        }
        if (appSetupManager.notifications!!.size > 0) {
            inboxView!!.visibility = View.VISIBLE
            noMessageView!!.visibility = View.GONE
        } else {
            inboxView!!.visibility = View.GONE
            noMessageView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Lets a host pass in a badge view; passing null turns badge updates off.
     */
    fun setNotificationsBadge(notificationsBadge: TextView?) {
        this.notificationsBadge = notificationsBadge
    }

    /**
     * Layout id handed to the base class; the views this fragment works with come from
     * notifications_fragment, inflated in onCreateView.
     */
    override fun getLayoutRes(): Int {
        return R.layout.content_only_activity
    }

    override fun getViewModelType(): Class<out FeatureViewModel> {
       return FeatureViewModel::class.java
    }
    override fun setViewModelType(viewModelType: Class<out FeatureViewModel?>) {

    }

    /**
     * An inner class, so row clicks can reach markedMessageAsRead, startActivity and
     * appSetupManager on the enclosing fragment. A null notifications list shows no rows.
     */
    inner class NotificationAdapter(var context: Context?, var notifications: List<Notification>?) :
        RecyclerView.Adapter<NotificationAdapter.CustomViewHolder>() {
        inner class CustomViewHolder internal constructor(view: View) :
            RecyclerView.ViewHolder(view) {
            var message: TextView
            var date: TextView
            var arrow: LinearLayout
            var unreadIndicator: View

            init {
                message = view.findViewById(R.id.notification_item_text)
                date = view.findViewById(R.id.notification_item_time)
                arrow = view.findViewById(R.id.notification_arrow)
                unreadIndicator = view.findViewById(R.id.notification_item_unread)
            }
        }

        override fun getItemCount(): Int {
            return if (notifications != null) {
                notifications!!.size
            } else {
                0
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CustomViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.notification_item_layout, null)
            return CustomViewHolder(view)
        }

        /**
         * Binding sets the arrow and unread marker on every call, so a recycled holder keeps
         * neither from its previous row.
         */
        override fun onBindViewHolder(customViewHolder: CustomViewHolder, position: Int) {
            val notification = notifications!![position]
            customViewHolder.message.text = notification.message
            customViewHolder.date.text = formatScheduledDate(notification.scheduledDate)
            if (notification.moduleId != null) {
                customViewHolder.arrow.visibility = View.VISIBLE
            } else customViewHolder.arrow.visibility = View.GONE
            // The unread dot defaults to visible and is hidden only when unreadMessage is false.
            customViewHolder.unreadIndicator.visibility = View.VISIBLE
            if (!notification.unreadMessage) customViewHolder.unreadIndicator.visibility =
                View.GONE
            customViewHolder.itemView.setOnClickListener {
                // All rows are refreshed only if this click newly marked the message read, which
                // hides its unread dot.
                if (markedMessageAsRead(notification)) notificationAdapter!!.notifyDataSetChanged()
                val builder = AlertDialog.Builder(context)
                builder.setMessage(notification.message)
                builder.setCancelable(true)
                builder.setNegativeButton(
                    "Close"
                ) { dialog, id -> dialog.dismiss() }
                // A View button appears only for messages tied to a module; it looks up that
                // feature and starts its intent, and does nothing if the feature or the intent is
                // null.
                if (notification.moduleId != null) {
                    builder.setPositiveButton("View") { dialog, which ->
                        val feature =
                            appSetupManager.getSingleFeature(notification.moduleId)
                        if (feature != null) {
                            val intent = AppSupport.pairAppFeatureToIntent(
                                feature,
                                context as Activity?, appSetupManager
                            )
                            if (intent != null) startActivity(intent)
                        }
                    }
                }
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }

        /**
         * Treats the stored text as a UTC wall-clock time and shows it in the device's default
         * zone; a time part of 14:05:00 on a device at UTC+2 becomes 4:05 PM. Null or empty input
         * gives an empty string, and text that does not match the pattern makes
         * LocalDateTime.parse throw.
         */
        private fun formatScheduledDate(scheduledDate: String?): String {
            var formattedString = ""
            if (StringUtils.isNotEmpty(scheduledDate)) {
                val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:mm:ss")
                val scheduledDateTime = LocalDateTime.parse(scheduledDate, formatter)
                val dateTimeUTC = scheduledDateTime.toDateTime(DateTimeZone.UTC)
                val dateTimeLocal = dateTimeUTC.toDateTime(DateTimeZone.getDefault())
                formattedString = dateTimeLocal.toString("M/dd/yy, h:mm aa")
            }
            return formattedString
        }

    }

    /**
     * Builds the view binding and hands it to the base class through setBinding.
     */
    override fun inflateViewBinding() {
        val binding= NotificationsFragmentBinding.inflate(layoutInflater)
        setBinding(binding)

    }
}
