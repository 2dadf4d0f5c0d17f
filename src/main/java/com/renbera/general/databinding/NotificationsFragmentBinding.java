/*
 * Looks up the notifications screen's views by id once and keeps them as typed fields. inflate
 * builds the layout and passes its root to bind. bind checks each required view in turn and either
 * returns a binding or throws, naming the first id it could not find. The root is stored as a
 * FrameLayout, so the layout's root view has to be one.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

/**
 * Typed view references for notifications_fragment: the inbox list with its buttons, and the
 * empty-inbox view.
 */
public final class NotificationsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout emptyInboxView;

  @NonNull
  public final SwipeRefreshLayout notificationRefresh;

  @NonNull
  public final Button notificationsDeleteAll;

  @NonNull
  public final Button notificationsReadAll;

  @NonNull
  public final RecyclerView notificationsTable;

  @NonNull
  public final RelativeLayout notificationsView;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * present.
   */
  private NotificationsFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout emptyInboxView, @NonNull SwipeRefreshLayout notificationRefresh,
      @NonNull Button notificationsDeleteAll, @NonNull Button notificationsReadAll,
      @NonNull RecyclerView notificationsTable, @NonNull RelativeLayout notificationsView) {
    this.rootView = rootView;
    this.emptyInboxView = emptyInboxView;
    this.notificationRefresh = notificationRefresh;
    this.notificationsDeleteAll = notificationsDeleteAll;
    this.notificationsReadAll = notificationsReadAll;
    this.notificationsTable = notificationsTable;
    this.notificationsView = notificationsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller is left to add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is asked for, so the parent can still
    // supply layout params; the attaching is then done by hand with addView.
    View root = inflater.inflate(R.layout.notifications_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsFragmentBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a failed lookup breaks out of the block,
    // the code below knows which view was missing.
    int id;
    // Any lookup that returns null leaves the block at once, so reaching the return means all six
    // views were found.
    missingId: {
      id = R.id.empty_inbox_view;
      RelativeLayout emptyInboxView = rootView.findViewById(id);
      if (emptyInboxView == null) {
        break missingId;
      }

      id = R.id.notification_refresh;
      SwipeRefreshLayout notificationRefresh = rootView.findViewById(id);
      if (notificationRefresh == null) {
        break missingId;
      }

      id = R.id.notifications_delete_all;
      Button notificationsDeleteAll = rootView.findViewById(id);
      if (notificationsDeleteAll == null) {
        break missingId;
      }

      id = R.id.notifications_read_all;
      Button notificationsReadAll = rootView.findViewById(id);
      if (notificationsReadAll == null) {
        break missingId;
      }

      id = R.id.notifications_table;
      RecyclerView notificationsTable = rootView.findViewById(id);
      if (notificationsTable == null) {
        break missingId;
      }

      id = R.id.notifications_view;
      RelativeLayout notificationsView = rootView.findViewById(id);
      if (notificationsView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view error.
      return new NotificationsFragmentBinding((FrameLayout) rootView, emptyInboxView,
          notificationRefresh, notificationsDeleteAll, notificationsReadAll, notificationsTable,
          notificationsView);
    }
    // getResourceName gives the full name, in the form package:id/name, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
