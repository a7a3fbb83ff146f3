/*
 * Binds the stop_me_widget layout: an icon, a button row, a message, and the root FrameLayout
 * exposed a second time as mainContainer. inflate creates the views and passes the root to bind.
 * bind looks up three children by id and fails on the first one that is missing.
 */
package com.selritro.nopox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selritro.nopox.R;

public final class StopMeWidgetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final LinearLayout llButtonContainer;

  /**
   * Same object as the root; bind casts rootView rather than searching by id.
   */
  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final TextView txtMessage;

  private StopMeWidgetBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgIcon,
      @NonNull LinearLayout llButtonContainer, @NonNull FrameLayout mainContainer,
      @NonNull TextView txtMessage) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.llButtonContainer = llButtonContainer;
    this.mainContainer = mainContainer;
    this.txtMessage = txtMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StopMeWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StopMeWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false regardless of attachToParent, so the returned view is the layout
    // root; attaching happens below.
    View root = inflater.inflate(R.layout.stop_me_widget, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StopMeWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.imgIcon;
      ImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.llButtonContainer;
      LinearLayout llButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (llButtonContainer == null) {
        break missingId;
      }

      // This cast runs before txtMessage is checked, so a non-FrameLayout root gives
      // ClassCastException even when txtMessage is also absent.
      FrameLayout mainContainer = (FrameLayout) rootView;

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      return new StopMeWidgetBinding((FrameLayout) rootView, imgIcon, llButtonContainer,
          mainContainer, txtMessage);
    }
    // For example, with imgIcon found but llButtonContainer absent, id here is
    // R.id.llButtonContainer, whose full resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
