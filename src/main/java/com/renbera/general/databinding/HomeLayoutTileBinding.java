/*
 * Holds typed references to the home tile screen's views, handed in once through the constructor
 * and then kept as final fields. The included navigation drawer layout arrives as its own
 * NavDrawerContentBinding rather than as a raw view. That nested binding is registered with this
 * one so the two are handled together. HomeActivity reads the tile grid, the unread icon, the
 * drawer and the drawer's list from here.
 */
package com.renbera.general.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of the home_layout_tile layout; HomeLayoutTileBindingImpl binds them.
 */
public abstract class HomeLayoutTileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bannerspace;

  @NonNull
  public final ConstraintLayout homeLayoutMainView;

  @NonNull
  public final RelativeLayout homeLayoutTileBanner;

  @NonNull
  public final FrameLayout homeLayoutTileSpacer;

  @NonNull
  public final RecyclerView homeTileRecyclerView;

  @NonNull
  public final ImageView homescreenBackgroundImageview;

  @NonNull
  public final ImageButton navigationButton;

  /**
   * A nested binding, not a view; its rightDrawer list is what the home screen hands on as its
   * navigation list.
   */
  @NonNull
  public final NavDrawerContentBinding navigationContent;

  @NonNull
  public final DrawerLayout navigationDrawer;

  @NonNull
  public final ImageView unreadMessageIcon;

  protected HomeLayoutTileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bannerspace, ConstraintLayout homeLayoutMainView, RelativeLayout homeLayoutTileBanner,
      FrameLayout homeLayoutTileSpacer, RecyclerView homeTileRecyclerView,
      ImageView homescreenBackgroundImageview, ImageButton navigationButton,
      NavDrawerContentBinding navigationContent, DrawerLayout navigationDrawer,
      ImageView unreadMessageIcon) {
    // The local field count tells the base class how many observable fields it must track for this
    // binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerspace = bannerspace;
    this.homeLayoutMainView = homeLayoutMainView;
    this.homeLayoutTileBanner = homeLayoutTileBanner;
    this.homeLayoutTileSpacer = homeLayoutTileSpacer;
    this.homeTileRecyclerView = homeTileRecyclerView;
    this.homescreenBackgroundImageview = homescreenBackgroundImageview;
    this.navigationButton = navigationButton;
    this.navigationContent = navigationContent;
    // Makes this binding the container of the included layout's binding, so the child's rebind
    // requests go through this one. It comes after the assignment because it is passed the field.
    setContainedBinding(this.navigationContent);
    this.navigationDrawer = navigationDrawer;
    this.unreadMessageIcon = unreadMessageIcon;
  }
}
