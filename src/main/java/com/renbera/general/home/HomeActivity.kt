/*
 * Shows the app's features as a two-column grid of tiles. Tapping a tile turns its feature into an
 * intent, which is started if one comes back. The overrides give the FeatureActivity base its
 * layout, navigation list and drawer, and onCreate uses the binding and appSetupManager that the
 * base provides. The unread icon follows the inbox count.
 */
package com.renbera.general.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.AppSupport
import com.renbera.general.R
import com.renbera.general.appsetup.models.AppFeature
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.HomeLayoutTileBinding

/**
 * The home screen: the app's features as tiles, and the unread-message icon.
 */
class HomeActivity : FeatureActivity<HomeLayoutTileBinding>() {

    override fun getLayoutRes() = R.layout.home_layout_tile

    /**
     * The drawer's list lives in the included navigation layout and is reached through its nested
     * binding.
     */
    override fun getNavigationList(): ExpandableListView = binding.navigationContent.rightDrawer

    override fun getNavigationDrawer(): DrawerLayout = binding.navigationDrawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.homeTileRecyclerView.layoutManager = GridLayoutManager(this, 2)
        // A null feature list gives an empty grid rather than a crash.
        binding.homeTileRecyclerView.adapter = TileAdapter(appSetupManager.getFeatures() ?: emptyList())
        // The emitted count is ignored; each change asks hasUnreadNotifications again. Observing
        // with this activity means updates stop once it is destroyed.
        appSetupManager.inboxCount.observe(this) {
            binding.unreadMessageIcon.visibility = if (appSetupManager.hasUnreadNotifications()) View.VISIBLE else View.GONE
        }
    }

    private inner class TileAdapter(private val features: List<AppFeature>) : RecyclerView.Adapter<TileViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_tile_item, parent, false))

        override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
            val feature = features[position]
            holder.title.text = feature.title
            holder.itemView.setOnClickListener {
                // When pairAppFeatureToIntent returns null, the tap does nothing.
                AppSupport.pairAppFeatureToIntent(feature, this@HomeActivity, appSetupManager)?.let { startActivity(it) }
            }
        }

        /**
         * One tile per feature, in list order.
         */
        override fun getItemCount() = features.size
    }

    private class TileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder, so binding a recycled tile only sets its text and click
         * listener.
         */
        val title: TextView = view.findViewById(R.id.tile_title)
    }
}
