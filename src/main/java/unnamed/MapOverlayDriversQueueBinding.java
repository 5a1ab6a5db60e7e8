package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Typed references to the views of the fragment_map_overlay_drivers_queue layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class MapOverlayDriversQueueBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView detailsButton;

  @NonNull
  public final ImageView placeholderIcon;

  @NonNull
  public final FontableTextView placeholderText;

  @NonNull
  public final RecyclerView positionsList;

  @NonNull
  public final View queueActiveIndicator;

  @NonNull
  public final FontableTextView queueTitle;

  @NonNull
  public final LinearLayout timerContainer;

  @NonNull
  public final FontableTextView timerText;

  public MapOverlayDriversQueueBinding(@NonNull CardView rootView, @NonNull ImageView detailsButton,
      @NonNull ImageView placeholderIcon, @NonNull FontableTextView placeholderText,
      @NonNull RecyclerView positionsList, @NonNull View queueActiveIndicator,
      @NonNull FontableTextView queueTitle, @NonNull LinearLayout timerContainer,
      @NonNull FontableTextView timerText) {
    this.rootView = rootView;
    this.detailsButton = detailsButton;
    this.placeholderIcon = placeholderIcon;
    this.placeholderText = placeholderText;
    this.positionsList = positionsList;
    this.queueActiveIndicator = queueActiveIndicator;
    this.queueTitle = queueTitle;
    this.timerContainer = timerContainer;
    this.timerText = timerText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static MapOverlayDriversQueueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static MapOverlayDriversQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_map_overlay_drivers_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a CardView, or the cast in the constructor call fails.
   */
  @NonNull
  public static MapOverlayDriversQueueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_details;
      ImageView detailsButton = ViewBindings.findChildViewById(rootView, id);
      if (detailsButton == null) {
        break missingId;
      }

      id = R.id.view_iv_placeholder;
      ImageView placeholderIcon = ViewBindings.findChildViewById(rootView, id);
      if (placeholderIcon == null) {
        break missingId;
      }

      id = R.id.view_queue_active_indicator;
      View queueActiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (queueActiveIndicator == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView positionsList = ViewBindings.findChildViewById(rootView, id);
      if (positionsList == null) {
        break missingId;
      }

      id = R.id.view_timer_container;
      LinearLayout timerContainer = ViewBindings.findChildViewById(rootView, id);
      if (timerContainer == null) {
        break missingId;
      }

      id = R.id.view_tv_placeholder;
      FontableTextView placeholderText = ViewBindings.findChildViewById(rootView, id);
      if (placeholderText == null) {
        break missingId;
      }

      id = R.id.view_tv_queue_title;
      FontableTextView queueTitle = ViewBindings.findChildViewById(rootView, id);
      if (queueTitle == null) {
        break missingId;
      }

      id = R.id.view_tv_timer;
      FontableTextView timerText = ViewBindings.findChildViewById(rootView, id);
      if (timerText == null) {
        break missingId;
      }

      return new MapOverlayDriversQueueBinding((CardView) rootView, detailsButton, placeholderIcon,
          placeholderText, positionsList, queueActiveIndicator, queueTitle, timerContainer,
          timerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
