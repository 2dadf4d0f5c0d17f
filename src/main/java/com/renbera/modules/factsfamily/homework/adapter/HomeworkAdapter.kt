/*
 * Shows homework records in a RecyclerView as cards, one per HomeworkDetail, with each description
 * rendered as HTML in a WebView. The constructor copies the given list into items, a ListItem
 * list. getItemViewType reads each entry's own type, onCreateViewHolder builds a card holder for
 * the Homework type, and onBindViewHolder fills that holder from items at the same position. The
 * row count is taken from homework rather than from items.
 */
package com.renbera.modules.factsfamily.homework.adapter

import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.databinding.HomeworkHeaderRowBinding
import com.renbera.general.databinding.HomeworkItemCardBinding
import com.renbera.helpers.ListItem
import com.renbera.modules.factsfamily.api.model.homework.HomeworkDetail
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class HomeworkAdapter(
    homework: List<HomeworkDetail>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object{
        /**
         * Month without padding, day padded to two digits, then the Joda year of era, so the ninth
         * day of the third month prints as "3/09/" followed by the four-digit year.
         */
        val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern("M/dd/YYYY")
    }

    var homework: List<HomeworkDetail> = homework
    //This holds everything - the HomeworkDetail data, and headers
    var items = ArrayList<ListItem>()

    init {
        items.addAll(homework)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var returnableViewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)

        when (viewType){
            HomeworkItemType.Homework.ordinal -> {
                val binding = HomeworkItemCardBinding.inflate(inflater, parent, false)
                returnableViewHolder = HomeworkItemViewHolder(binding)
            }
        }

        // Only the Homework ordinal assigns a holder; any other view type leaves it null and the
        // !! throws NullPointerException.
        return returnableViewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            holder.bind("", "")
        } else if (holder is HomeworkItemViewHolder) {
            // The cast holds because only Homework-typed entries reach a HomeworkItemViewHolder.
            holder.bind(items[position] as HomeworkDetail)
        }
    }

    override fun getItemCount(): Int {
        return homework.size
    }

    /**
     * Takes the position of an item in the Recyclerview and returns its item type,
     * so that onCreateViewHolder can instantiate the correct ViewHolder object
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].getItemType()
    }

    class HeaderViewHolder(val binding: HomeworkHeaderRowBinding): RecyclerView.ViewHolder(binding.root)
    {
        fun bind(title: String, subtitle: String?){
            binding.headerTitle.text = title
            binding.headerSubtitle.text = subtitle
        }
    }

    class HomeworkItemViewHolder(val binding: HomeworkItemCardBinding)
        : RecyclerView.ViewHolder(binding.root){
        fun bind(item: HomeworkDetail){
            //set title, description, and footer fields
            binding.title.text = item.title
            setWebviewText(binding.description, item.description)

            // A null dateDue makes the safe call yield null, which the template prints as "Due
            // null".
            binding.footer.text = "Due ${item.dateDue?.toString(dateFormat)}"
        }

    /**
     * Runs on every bind, so a recycled WebView is reconfigured and reloaded each time it shows a
     * new record.
     */
    private fun setWebviewText(webView: WebView, content: String?) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = false
        webSettings.builtInZoomControls = false
        webSettings.allowFileAccess = true
        webSettings.domStorageEnabled = true

        // mixedContentMode exists only from API 21 (Lollipop), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // With a null base URL the string is loaded directly as UTF-8 HTML, and about:blank is
        // recorded as its history entry.
        webView.loadDataWithBaseURL(
            null,
            content,
            "text/html",
            "utf-8",
            "about:blank"
        )
        // Transparent so the card's own background shows behind the HTML.
        webView.setBackgroundColor(Color.TRANSPARENT)
    }
}
}
