/*
 * Binds the activity_student_schedule layout, a DrawerLayout root, to typed fields for its content
 * and header frames, the drawer's content and a progress spinner container. Either inflate
 * overload inflates the layout and hands the root to bind. bind checks the ids in a fixed order
 * and throws for the first one that is missing, so a caller never receives a partly filled
 * binding.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class ActivityStudentScheduleBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout contentHolder;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final NavDrawerContentBinding navigationContent;

  /**
   * Holds the same object as rootView, taken from a cast rather than a lookup.
   */
  @NonNull
  public final DrawerLayout navigationDrawer;

  /**
   * A RelativeLayout found by the progress_spinner id. It is required here, so a layout without it
   * fails in bind.
   */
  @NonNull
  public final RelativeLayout progressSpinner;

  private ActivityStudentScheduleBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout contentHolder, @NonNull FrameLayout headerContainer,
      @NonNull NavDrawerContentBinding navigationContent, @NonNull DrawerLayout navigationDrawer,
      @NonNull RelativeLayout progressSpinner) {
    this.rootView = rootView;
    this.contentHolder = contentHolder;
    this.headerContainer = headerContainer;
    this.navigationContent = navigationContent;
    this.navigationDrawer = navigationDrawer;
    this.progressSpinner = progressSpinner;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only provides layout params during inflation. A true attachToParent
    // then adds the root explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_student_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudentScheduleBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id set to the id that was just tried, so the message after the block
    // names the first view that is missing.
    missingId: {
      id = R.id.content_holder;
      FrameLayout contentHolder = rootView.findViewById(id);
      if (contentHolder == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.navigation_content;
      View navigationContent = rootView.findViewById(id);
      if (navigationContent == null) {
        break missingId;
      }
      NavDrawerContentBinding binding_navigationContent = NavDrawerContentBinding.bind(navigationContent);

      // The root view itself is the drawer. A root of any other type throws ClassCastException
      // here instead of the missing-view exception.
      DrawerLayout navigationDrawer = (DrawerLayout) rootView;

      // Checked after the drawer cast, so a missing spinner is reported only when the three
      // earlier ids were found and the root is a DrawerLayout.
      id = R.id.progress_spinner;
      RelativeLayout progressSpinner = rootView.findViewById(id);
      if (progressSpinner == null) {
        break missingId;
      }

      return new ActivityStudentScheduleBinding((DrawerLayout) rootView, contentHolder,
          headerContainer, binding_navigationContent, navigationDrawer, progressSpinner);
    }
    // Only the failure path reaches this line. For example, if header_container is absent, id
    // equals R.id.header_container and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
