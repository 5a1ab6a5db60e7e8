package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Binding of the view_address layout that AddressView inflates into itself: the point letter, the
 * address lines, the notes and the distance.
 */
public final class AddressViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FontableTextView additionalNoteText;

  @NonNull
  public final FontableTextView addressText;

  @NonNull
  public final LinearLayout distanceContainer;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final FontableTextView distanceText;

  @NonNull
  public final FontableTextView letterText;

  @NonNull
  public final LinearLayout noteContainer;

  @NonNull
  public final FontableTextView noteText;

  @NonNull
  public final FontableTextView parentText;

  public AddressViewBinding(@NonNull LinearLayout rootView,
      @NonNull FontableTextView additionalNoteText, @NonNull FontableTextView addressText,
      @NonNull LinearLayout distanceContainer, @NonNull ImageView distanceIcon,
      @NonNull FontableTextView distanceText, @NonNull FontableTextView letterText,
      @NonNull LinearLayout noteContainer, @NonNull FontableTextView noteText,
      @NonNull FontableTextView parentText) {
    this.rootView = rootView;
    this.additionalNoteText = additionalNoteText;
    this.addressText = addressText;
    this.distanceContainer = distanceContainer;
    this.distanceIcon = distanceIcon;
    this.distanceText = distanceText;
    this.letterText = letterText;
    this.noteContainer = noteContainer;
    this.noteText = noteText;
    this.parentText = parentText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static AddressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static AddressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a LinearLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static AddressViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_address_additional_note;
      FontableTextView additionalNoteText = ViewBindings.findChildViewById(rootView, id);
      if (additionalNoteText == null) {
        break missingId;
      }

      id = R.id.view_address_distance;
      FontableTextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.view_address_distance_container;
      LinearLayout distanceContainer = ViewBindings.findChildViewById(rootView, id);
      if (distanceContainer == null) {
        break missingId;
      }

      id = R.id.view_address_distance_icon;
      ImageView distanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (distanceIcon == null) {
        break missingId;
      }

      id = R.id.view_address_letter;
      FontableTextView letterText = ViewBindings.findChildViewById(rootView, id);
      if (letterText == null) {
        break missingId;
      }

      id = R.id.view_address_note;
      FontableTextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.view_address_note_container;
      LinearLayout noteContainer = ViewBindings.findChildViewById(rootView, id);
      if (noteContainer == null) {
        break missingId;
      }

      id = R.id.view_address_parent_text;
      FontableTextView parentText = ViewBindings.findChildViewById(rootView, id);
      if (parentText == null) {
        break missingId;
      }

      id = R.id.view_address_text;
      FontableTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      return new AddressViewBinding((LinearLayout) rootView, additionalNoteText, addressText,
          distanceContainer, distanceIcon, distanceText, letterText, noteContainer, noteText,
          parentText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
