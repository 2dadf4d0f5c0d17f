/*
 * Binds the fragment_enrolled_courses layout, a ConstraintLayout root, to the RecyclerView that
 * lists enrolled courses. Both inflate overloads inflate the layout and pass its root to bind.
 * bind throws if the recycler id is not found under the root.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class FragmentEnrolledCoursesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView enrolledCoursesRecyclerView;

  private FragmentEnrolledCoursesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView enrolledCoursesRecyclerView) {
    this.rootView = rootView;
    this.enrolledCoursesRecyclerView = enrolledCoursesRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnrolledCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnrolledCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent adds the root to parent after inflation, so parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.fragment_enrolled_courses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnrolledCoursesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findViewById also matches the root itself, so the search covers the whole tree under
      // rootView.
      RecyclerView enrolledCoursesRecyclerView = rootView.findViewById(R.id.enrolled_courses_recycler_view);
      if (enrolledCoursesRecyclerView == null) {
        id = R.id.enrolled_courses_recycler_view;
        break missingId;
      }
      // The root must be a ConstraintLayout. Otherwise the cast throws ClassCastException even
      // though the recycler was found.
      return new FragmentEnrolledCoursesBinding((ConstraintLayout) rootView,
          enrolledCoursesRecyclerView);
    }
    // Reached only when the recycler is absent, with id set just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
