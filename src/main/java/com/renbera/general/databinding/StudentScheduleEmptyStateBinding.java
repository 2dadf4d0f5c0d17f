/*
 * Holds the student schedule empty-state layout, a ConstraintLayout root with one Guideline and
 * one ImageView. inflate creates the tree from student_schedule_empty_state and hands it to bind,
 * which resolves guideline9 and then imageView, throwing a NullPointerException that names the
 * first id it cannot find.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class StudentScheduleEmptyStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind searches only the root it is given, so this is resolved within the empty-state layout
   * even though FragmentScheduleBinding looks up the same id in its own tree.
   */
  @NonNull
  public final Guideline guideline9;

  @NonNull
  public final ImageView imageView;

  private StudentScheduleEmptyStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline9, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.guideline9 = guideline9;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StudentScheduleEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StudentScheduleEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so the returned view is the empty state's own root; attachment,
    // if requested, is done by addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.student_schedule_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StudentScheduleEmptyStateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // guideline9 is checked first; if both children are missing, only guideline9 appears in the
      // error.
      id = R.id.guideline9;
      Guideline guideline9 = rootView.findViewById(id);
      if (guideline9 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after both children were found, so a root of
      // another type raises ClassCastException instead of the missing-id error.
      return new StudentScheduleEmptyStateBinding((ConstraintLayout) rootView, guideline9,
          imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
