/*
 * Finds the views of the check-in layout once and keeps typed references to them: inflate builds
 * the layout and hands its root to bind, which looks up each required view, binds the included
 * navigation content through its own binding, and fails with the name of the first id it cannot
 * find.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

/**
 * Typed view references for checkin_activity, whose DrawerLayout root is also the navigation
 * drawer.
 */
public final class CheckinActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final Button checkinSaveButton;

  @NonNull
  public final ListView checkinTable;

  @NonNull
  public final NavDrawerContentBinding navigationContent;

  @NonNull
  public final DrawerLayout navigationDrawer;

  private CheckinActivityBinding(@NonNull DrawerLayout rootView, @NonNull Button checkinSaveButton,
      @NonNull ListView checkinTable, @NonNull NavDrawerContentBinding navigationContent,
      @NonNull DrawerLayout navigationDrawer) {
    this.rootView = rootView;
    this.checkinSaveButton = checkinSaveButton;
    this.checkinTable = checkinTable;
    this.navigationContent = navigationContent;
    this.navigationDrawer = navigationDrawer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckinActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckinActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the layout's own root; when attachToParent is true
    // it is added to parent afterward.
    View root = inflater.inflate(R.layout.checkin_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckinActivityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.checkin_save_button;
      Button checkinSaveButton = rootView.findViewById(id);
      if (checkinSaveButton == null) {
        break missingId;
      }

      id = R.id.checkin_table;
      ListView checkinTable = rootView.findViewById(id);
      if (checkinTable == null) {
        break missingId;
      }

      id = R.id.navigation_content;
      View navigationContent = rootView.findViewById(id);
      if (navigationContent == null) {
        break missingId;
      }
      // The included layout's binding checks its own views and may throw for those too.
      NavDrawerContentBinding binding_navigationContent = NavDrawerContentBinding.bind(navigationContent);

      // The root itself is the drawer; a root of another type throws ClassCastException.
      DrawerLayout navigationDrawer = (DrawerLayout) rootView;

      return new CheckinActivityBinding((DrawerLayout) rootView, checkinSaveButton, checkinTable,
          binding_navigationContent, navigationDrawer);
    }
    // getResourceName gives the full name, such as package:id/checkin_table, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
