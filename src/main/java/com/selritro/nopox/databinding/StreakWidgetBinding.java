/*
 * Binds the streak_widget layout, exposing a button row, an hours-and-minutes text and a message
 * text, plus the root FrameLayout twice, through getRoot and as mainContainer. inflate builds the
 * tree and passes its root to bind. bind checks three ids in order and throws, naming the first
 * one that is missing.
 */
package com.selritro.nopox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritro.nopox.R;

public final class StreakWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout llButtonContainer;

  /**
   * Alias of the root view, filled by a cast in bind rather than an id lookup.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView txtHoursMinutes;

  @NonNull
  public final TextView txtMessage;

  private StreakWidgetBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout llButtonContainer, @NonNull FrameLayout mainContainer,
      @NonNull TextView txtHoursMinutes, @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.llButtonContainer = llButtonContainer;
    this.mainContainer = mainContainer;
    this.txtHoursMinutes = txtHoursMinutes;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreakWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreakWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root even when attachment is asked for; addView
    // does the attaching next.
    View root = inflater.inflate(R.layout.streak_widget, parent, false);
    if (attachToParent) {
      // Fails with NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreakWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.llButtonContainer;
      LinearLayout llButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (llButtonContainer == null) {
        break missingId;
      }

      // The cast precedes the two text lookups, so a root of another type throws
      // ClassCastException before they are checked.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.txtHoursMinutes;
      TextView txtHoursMinutes = ViewBindings.findChildViewById(rootView, id);
      if (txtHoursMinutes == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      return new StreakWidgetBinding((FrameLayout) rootView, llButtonContainer, mainContainer,
          txtHoursMinutes, txtMessage);
    }
    // For example, if txtHoursMinutes is absent, the break leaves id at R.id.txtHoursMinutes and
    // its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
