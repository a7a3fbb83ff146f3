/*
 * Wraps the page_porn_block layout, giving callers typed access to its ad container, two images,
 * rating row with its RotationRatingBar, close control and its container, and four text views.
 * inflate builds the view tree and hands its root to bind, and bind can also be called on a root
 * inflated elsewhere. bind finds all eleven children by id before constructing, so an instance
 * exists only when every view was found. The root is cast to FrameLayout only at construction, and
 * unlike the other bindings here, no field aliases the root.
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
import com.willy.ratingbar.RotationRatingBar;

public final class PagePornBlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final ImageView imgMotivation;

  @NonNull
  public final ImageView imgPuBanner;

  @NonNull
  public final LinearLayout llRatingContainer;

  /**
   * A RotationRatingBar from the ratingbar library, so the layout must declare that class at this
   * id or the generic lookup fails with ClassCastException at assignment.
   */
  @NonNull
  public final RotationRatingBar ratingBar;

  @NonNull
  public final TextView txtClose;

  @NonNull
  public final FrameLayout txtCloseContainer;

  @NonNull
  public final TextView txtPageMessage;

  @NonNull
  public final TextView txtRatingMessage;

  @NonNull
  public final TextView txtWhy;

  /**
   * Typed as TextView despite its name, so the layout must hold a TextView at this id.
   */
  @NonNull
  public final TextView txtWhyContainer;

  /**
   * Private; only bind creates instances, and only after every lookup succeeds.
   */
  private PagePornBlockBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull ImageView imgMotivation,
      @NonNull ImageView imgPuBanner, @NonNull LinearLayout llRatingContainer,
      @NonNull RotationRatingBar ratingBar, @NonNull TextView txtClose,
      @NonNull FrameLayout txtCloseContainer, @NonNull TextView txtPageMessage,
      @NonNull TextView txtRatingMessage, @NonNull TextView txtWhy,
      @NonNull TextView txtWhyContainer) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.imgMotivation = imgMotivation;
    this.imgPuBanner = imgPuBanner;
    this.llRatingContainer = llRatingContainer;
    this.ratingBar = ratingBar;
    this.txtClose = txtClose;
    this.txtCloseContainer = txtCloseContainer;
    this.txtPageMessage = txtPageMessage;
    this.txtRatingMessage = txtRatingMessage;
    this.txtWhy = txtWhy;
    this.txtWhyContainer = txtWhyContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePornBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagePornBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, which bind needs; the parent
    // only contributes layout params.
    View root = inflater.inflate(R.layout.page_porn_block, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since this call runs on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePornBlockBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The order of these checks sets which id is reported when several are missing: the earliest
      // one wins.
      id = R.id.adViewContainer;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.imgMotivation;
      ImageView imgMotivation = ViewBindings.findChildViewById(rootView, id);
      if (imgMotivation == null) {
        break missingId;
      }

      id = R.id.imgPuBanner;
      ImageView imgPuBanner = ViewBindings.findChildViewById(rootView, id);
      if (imgPuBanner == null) {
        break missingId;
      }

      id = R.id.llRatingContainer;
      LinearLayout llRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRatingContainer == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RotationRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.txtClose;
      TextView txtClose = ViewBindings.findChildViewById(rootView, id);
      if (txtClose == null) {
        break missingId;
      }

      id = R.id.txtCloseContainer;
      FrameLayout txtCloseContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtCloseContainer == null) {
        break missingId;
      }

      id = R.id.txtPageMessage;
      TextView txtPageMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtPageMessage == null) {
        break missingId;
      }

      id = R.id.txtRatingMessage;
      TextView txtRatingMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingMessage == null) {
        break missingId;
      }

      id = R.id.txtWhy;
      TextView txtWhy = ViewBindings.findChildViewById(rootView, id);
      if (txtWhy == null) {
        break missingId;
      }

      id = R.id.txtWhyContainer;
      TextView txtWhyContainer = ViewBindings.findChildViewById(rootView, id);
      if (txtWhyContainer == null) {
        break missingId;
      }

      // The FrameLayout cast happens only here, after every lookup, so a missing child is reported
      // before a wrong root type would be.
      return new PagePornBlockBinding((FrameLayout) rootView, adViewContainer, imgMotivation,
          imgPuBanner, llRatingContainer, ratingBar, txtClose, txtCloseContainer, txtPageMessage,
          txtRatingMessage, txtWhy, txtWhyContainer);
    }
    // id holds the last id tried, for example R.id.txtWhy if that lookup returned null, and its
    // resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
