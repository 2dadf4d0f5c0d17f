/*
 * Binds the enrolled_course_schedule_card layout, a CardView root holding one schedule name
 * TextView. The inflate overloads inflate the card and pass it to bind. bind requires the
 * schedule_name child and throws if it is absent.
 */
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.renbera.general.R;

public final class EnrolledCourseScheduleCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView scheduleName;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final CardView scheduleNameCardView;

  private EnrolledCourseScheduleCardBinding(@NonNull CardView rootView,
      @NonNull TextView scheduleName, @NonNull CardView scheduleNameCardView) {
    this.rootView = rootView;
    this.scheduleName = scheduleName;
    this.scheduleNameCardView = scheduleNameCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EnrolledCourseScheduleCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EnrolledCourseScheduleCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.enrolled_course_schedule_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EnrolledCourseScheduleCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here the lookup uses the id directly, and id is assigned only on the failure path. The
      // throw below is reachable only through that break, so id is always set when it is read.
      TextView scheduleName = rootView.findViewById(R.id.schedule_name);
      if (scheduleName == null) {
        id = R.id.schedule_name;
        break missingId;
      }
      // The root doubles as the named card view. A non-CardView root throws ClassCastException
      // here.
      CardView scheduleNameCardView = (CardView) rootView;

      return new EnrolledCourseScheduleCardBinding((CardView) rootView, scheduleName,
          scheduleNameCardView);
    }
    // With a single lookup, the reported name can only be that of schedule_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
