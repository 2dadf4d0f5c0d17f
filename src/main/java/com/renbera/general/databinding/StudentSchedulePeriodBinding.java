/*
 * Gives typed access to the four text views of one schedule period row. inflate creates the row
 * layout and hands its root to bind. bind looks up each text view by id and either builds the
 * binding or throws for the first one that is absent. Instances come only from bind, so every
 * field is known to be present, and the root has to be a LinearLayout.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

/**
 * Typed view references for one student_schedule_period row: header and time, then title and
 * subtitle.
 */
public final class StudentSchedulePeriodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cellHeader;

  @NonNull
  public final TextView cellStartEndTime;

  @NonNull
  public final TextView cellSubtitle;

  @NonNull
  public final TextView cellTitle;

  private StudentSchedulePeriodBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cellHeader, @NonNull TextView cellStartEndTime,
      @NonNull TextView cellSubtitle, @NonNull TextView cellTitle) {
    this.rootView = rootView;
    this.cellHeader = cellHeader;
    this.cellStartEndTime = cellStartEndTime;
    this.cellSubtitle = cellSubtitle;
    this.cellTitle = cellTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentSchedulePeriodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentSchedulePeriodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that it can supply layout params; when attaching is asked for,
    // it is done afterwards with addView.
    View root = inflater.inflate(R.layout.student_schedule_period, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentSchedulePeriodBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup, so the error after the block can name the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.cell_header;
      TextView cellHeader = rootView.findViewById(id);
      if (cellHeader == null) {
        break missingId;
      }

      id = R.id.cell_start_end_time;
      TextView cellStartEndTime = rootView.findViewById(id);
      if (cellStartEndTime == null) {
        break missingId;
      }

      id = R.id.cell_subtitle;
      TextView cellSubtitle = rootView.findViewById(id);
      if (cellSubtitle == null) {
        break missingId;
      }

      id = R.id.cell_title;
      TextView cellTitle = rootView.findViewById(id);
      if (cellTitle == null) {
        break missingId;
      }

      // All four lookups succeeded. The root itself is cast, so a root of another type fails with
      // ClassCastException, not the missing-view error.
      return new StudentSchedulePeriodBinding((LinearLayout) rootView, cellHeader,
          cellStartEndTime, cellSubtitle, cellTitle);
    }
    // Builds the message from the full resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
