/*
 * Drives the check-in form's ListView from a few flags that decide whether the welcome header, the
 * profile rows and the campus picker show. Each flag setter rebuilds the row keys. getView maps
 * each key to one of four row types and reuses recycled views through holders stored in their
 * tags. Edits flow back into checkinData: counts are stored as they are typed and the campus as it
 * is selected. The photo and profile buttons pass work to the listener.
 */
package com.renbera.modules.checkin.adapter

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.core.widget.doAfterTextChanged
import com.renbera.general.R
import com.renbera.general.api.model.Campus
import com.renbera.general.api.model.Checkin
import com.renbera.modules.checkin.CheckinActivity.ButtonViewHolder
import com.renbera.modules.checkin.CheckinActivity.HeaderViewHolder
import com.renbera.modules.checkin.CheckinActivity.InputViewHolder
import com.renbera.modules.checkin.CheckinActivity.SpinnerViewHolder
import com.renbera.modules.profile.ProfileActivity
import java.net.URL
import kotlin.properties.Delegates

/**
 * The check-in form rows. The row list (the adapter's items) is rebuilt from this adapter's state
 * on every notifyDataSetChanged, and the setters that change which rows exist notify, so the
 * ListView never sees the count change unannounced.
 */
class CheckinAdapter(
    context: Context,
    resource: Int,
    rows: ArrayList<String>,
    private val listener: CheckinAdapterListener
) : ArrayAdapter<String>(context, resource, rows) {

    /**
     * Callbacks into the host; the adapter never handles the photo choice or starts an activity
     * itself.
     */
    interface CheckinAdapterListener {
        fun handlePictureOptions(dialog: DialogInterface, which: Int)
        fun hideKeyboardForAdapter()
        fun startActivityForAdapter(intent: Intent)
    }

    companion object {
        /**
         * Row keys: the adapter's items are these strings, and getView decides what to draw from
         * the key.
         */
        private const val ROW_WELCOME = "welcome"
        private const val ROW_PHOTO = "photo"
        private const val ROW_NAME = "name"
        private const val ROW_ADULTS = "adults"
        private const val ROW_CHILDREN = "children"
        private const val ROW_CAMPUS = "campus"
        private const val ROW_PROFILE = "profile"

        /**
         * Four types, matching getViewTypeCount; ListView only recycles a view into a row of the
         * same type.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_INPUT = 1
        private const val TYPE_SPINNER = 2
        private const val TYPE_BUTTON = 3
    }

    var checkinData: Checkin? = null
    /**
     * Every assignment, even of the same value, rebuilds the rows.
     */
    var hasProfile: Boolean by Delegates.observable(false) { _, _, _ -> notifyDataSetChanged() }
    var hideWelcome: Boolean by Delegates.observable(false) { _, _, _ -> notifyDataSetChanged() }
    var welcomeText: String by Delegates.observable("") { _, _, _ -> notifyDataSetChanged() }
    var hasCampuses: Boolean by Delegates.observable(false) { _, _, _ -> notifyDataSetChanged() }
    /**
     * Not observed, so setting only the name does not redraw its header until something else
     * notifies.
     */
    var profileName: String? = null
    /** The profile's photo is fetched from this address and shows until a picture is chosen. */
    var profilePhotoUrl: String? = null
        set(value) {
            field = value
            // A null value clears the address but keeps any photo already fetched.
            value ?: return
            Thread {
                // Runs on its own thread because network reads are not allowed on the main thread.
                // A failed fetch or decode leaves photo null, so the placeholder shows.
                val photo = runCatching { URL(value).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
                // Posts back to the main thread, where the field and the views have to be updated
                // before the redraw.
                Handler(Looper.getMainLooper()).post {
                    profilePhoto = photo
                    notifyDataSetChanged()
                }
            }.start()
        }
    private var profilePhoto: Bitmap? = null
    var selectedPicture: Bitmap? = null
    var campuses = ArrayList<Campus>()
    var prefillCampus: String? = null

    /** Selecting a campus (or the single campus the activity picks) sets the campus to post. */
    var selectedCampus: Campus? = null
        set(value) {
            field = value
            // A null campus leaves campusId as it was, and nothing is written while checkinData is
            // null.
            if (value != null) checkinData?.campusId = value.id
        }

    init {
        // Builds the first rows from the defaults: with hasProfile false and no welcome text,
        // there is only the profile button.
        notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        // Stops clear and add from notifying on their own, which would call this override again
        // and recurse.
        setNotifyOnChange(false)
        clear()
        if (!hideWelcome && welcomeText.isNotBlank()) add(ROW_WELCOME)
        // For example, with welcome text set and hasProfile and hasCampuses true, the rows are
        // welcome, photo, name, adults, children and campus, six in all.
        if (hasProfile) {
            addAll(ROW_PHOTO, ROW_NAME, ROW_ADULTS, ROW_CHILDREN)
            if (hasCampuses) add(ROW_CAMPUS)
        } else {
            add(ROW_PROFILE)
        }
        // The base call tells the ListView about the new rows and turns notify-on-change back on.
        super.notifyDataSetChanged()
    }

    override fun getViewTypeCount() = 4

    /**
     * Photo and profile both fall to the button type, and buttonRow tells them apart by key.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        ROW_WELCOME, ROW_NAME -> TYPE_HEADER
        ROW_ADULTS, ROW_CHILDREN -> TYPE_INPUT
        ROW_CAMPUS -> TYPE_SPINNER
        else -> TYPE_BUTTON
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = getItem(position)
        return when (getItemViewType(position)) {
            TYPE_HEADER -> headerRow(row, convertView, parent)
            TYPE_INPUT -> inputRow(row, convertView, parent)
            TYPE_SPINNER -> spinnerRow(convertView, parent)
            else -> buttonRow(row, convertView, parent)
        }
    }

    private fun inflate(layout: Int, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(layout, parent, false)

    private fun headerRow(row: String?, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflate(R.layout.checkin_header_row, parent).apply {
            tag = HeaderViewHolder().also { it.title = findViewById(R.id.checkin_header_title) }
        }
        val holder = view.tag as HeaderViewHolder
        // The same header layout serves the welcome row and the profile name row.
        holder.title?.text = if (row == ROW_WELCOME) welcomeText else profileName
        return view
    }

    private fun inputRow(row: String?, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflate(R.layout.checkin_input_row, parent).apply {
            val holder = InputViewHolder()
            holder.label = findViewById(R.id.checkin_input_label)
            // The EditText's tag names the row it currently shows, so one watcher serves both.
            holder.input = findViewById<EditText>(R.id.checkin_input).also { input ->
                input.doAfterTextChanged { text ->
                    if (input.tag == ROW_ADULTS) {
                        // Counts are stored as the typed text, with no check that it is a number.
                        checkinData?.adultCount = text.toString()
                    } else {
                        checkinData?.childCount = text.toString()
                    }
                }
            }
            tag = holder
        }
        val holder = view.tag as InputViewHolder
        val adults = row == ROW_ADULTS
        holder.label?.text = if (adults) "Adults" else "Children"
        // The tag is set before setText below, so the watcher that fires stores the value into the
        // right count.
        holder.input?.let { input ->
            input.tag = row
            val value = (if (adults) checkinData?.adultCount else checkinData?.childCount).orEmpty()
            // Sets the text only when it differs, so a redraw does not retrigger the watcher or
            // move the cursor.
            if (input.text.toString() != value) input.setText(value)
        }
        return view
    }

    private fun spinnerRow(convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflate(R.layout.checkin_spinner_row, parent).apply {
            val holder = SpinnerViewHolder()
            holder.label = findViewById(R.id.checkin_spinner_label)
            holder.input = findViewById<Spinner>(R.id.checkin_spinner).also {
                it.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(spinner: AdapterView<*>, item: View?, position: Int, id: Long) {
                        // Also runs after setSelection below, so the stored campus follows
                        // whatever the spinner shows.
                        selectedCampus = spinner.getItemAtPosition(position) as Campus
                    }

                    override fun onNothingSelected(spinner: AdapterView<*>) {}
                }
            }
            tag = holder
        }
        val holder = view.tag as SpinnerViewHolder
        holder.label?.text = "Campus"
        // A new spinner adapter is built on every bind, so changes to campuses appear on the next
        // redraw.
        holder.input?.let { spinner ->
            spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, campuses).also {
                it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
            // Prefers the campus already picked, then prefillCampus. If neither matches, index -1
            // becomes 0, the first campus; for example, with campuses [A, B] and prefill set to
            // B's id, the index is 1.
            val campusId = selectedCampus?.id ?: prefillCampus
            val index = campuses.indexOfFirst { it.id == campusId }.coerceAtLeast(0)
            // With no campuses, getOrNull gives null and the setter leaves campusId untouched.
            selectedCampus = campuses.getOrNull(index)
            spinner.setSelection(index)
        }
        return view
    }

    private fun buttonRow(row: String?, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflate(R.layout.checkin_button_row, parent).apply {
            val holder = ButtonViewHolder()
            holder.imagePreview = findViewById(R.id.checkin_image_preview)
            holder.textPadding = findViewById(R.id.checkin_text_padding)
            holder.actionButton = findViewById(R.id.checkin_action_button)
            tag = holder
        }
        val holder = view.tag as ButtonViewHolder
        if (row == ROW_PHOTO) {
            holder.imagePreview?.visibility = View.VISIBLE
            // A chosen picture wins over the fetched profile photo; with neither, the placeholder
            // shows.
            val picture = selectedPicture ?: profilePhoto
            if (picture != null) {
                holder.imagePreview?.setImageBitmap(picture)
            } else {
                holder.imagePreview?.setImageResource(R.drawable.ic_profile_placeholder)
            }
            holder.actionButton?.text = "Change Photo"
            holder.actionButton?.setOnClickListener { showPictureOptions() }
        } else {
            holder.imagePreview?.visibility = View.GONE
            holder.actionButton?.text = "Complete Your Profile"
            holder.actionButton?.setOnClickListener {
                listener.startActivityForAdapter(Intent(context, ProfileActivity::class.java))
            }
        }
        return view
    }

    /** The option order is what handlePictureOptions expects: 0 gallery, 1 camera, 2 delete, 3 cancel. */
    private fun showPictureOptions() {
        listener.hideKeyboardForAdapter()
        // Every choice, Cancel included, is passed to the listener by its index.
        AlertDialog.Builder(context)
            .setTitle("Profile Photo")
            .setItems(arrayOf("Choose from Gallery", "Take Photo", "Delete", "Cancel")) { dialog, which ->
                listener.handlePictureOptions(dialog, which)
            }
            .show()
    }
}
