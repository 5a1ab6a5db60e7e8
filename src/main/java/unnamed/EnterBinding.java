/*
 * Holds the login screen's views, found once from an inflated activity_enter layout, so the screen
 * reaches them as final fields instead of looking each one up again. Both inflate methods end in
 * bind, which looks up the ten required children by id in a fixed order and builds the binding
 * only when every one is found. The root is not looked up but cast, and only after all children
 * were found. The first id that is not found stops the lookup and is reported by its resource
 * name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FixedTextInputEditText;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Binding of the activity_enter layout (login screen). The root is a ConstraintLayout because the
 * screen moves view_become_driver_parent above the keyboard through a ConstraintSet.
 */
public final class EnterBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout becomeDriverParent;

  @NonNull
  public final FontableTextView cityButton;

  @NonNull
  public final FontableTextView cityLabel;

  @NonNull
  public final TextInputLayout phoneInputLayout;

  @NonNull
  public final BaseButton primaryButton;

  @NonNull
  public final BaseButton secondaryButton;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final BaseButton submitButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final FixedTextInputEditText viewPhoneNumber;

  /**
   * Stores the views as given and checks nothing; bind is the path that guarantees each one was
   * found and the root has the right type.
   */
  public EnterBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout becomeDriverParent,
      @NonNull FontableTextView cityButton, @NonNull FontableTextView cityLabel,
      @NonNull TextInputLayout phoneInputLayout, @NonNull BaseButton primaryButton,
      @NonNull BaseButton secondaryButton, @NonNull ImageView settingsButton,
      @NonNull BaseButton submitButton, @NonNull TabLayout tabLayout,
      @NonNull FixedTextInputEditText viewPhoneNumber) {
    this.rootView = rootView;
    this.becomeDriverParent = becomeDriverParent;
    this.cityButton = cityButton;
    this.cityLabel = cityLabel;
    this.phoneInputLayout = phoneInputLayout;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.settingsButton = settingsButton;
    this.submitButton = submitButton;
    this.tabLayout = tabLayout;
    this.viewPhoneNumber = viewPhoneNumber;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EnterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout params for, so layout
    // attributes on the root element are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static EnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent even when not attaching lets the inflater build layout params for the
    // root that fit that parent's type.
    View root = inflater.inflate(R.layout.activity_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a required view is missing the exception is thrown with the
    // root already added to the parent.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a ConstraintLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static EnterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below; the return inside
    // it is the only way out with all views found.
    missingId: {
      id = R.id.view_become_driver_parent;
      LinearLayout becomeDriverParent = ViewBindings.findChildViewById(rootView, id);
      if (becomeDriverParent == null) {
        break missingId;
      }

      id = R.id.view_btn_city;
      FontableTextView cityButton = ViewBindings.findChildViewById(rootView, id);
      if (cityButton == null) {
        break missingId;
      }

      id = R.id.view_btn_primary;
      BaseButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.view_btn_secondary;
      BaseButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.view_btn_settings;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.view_btn_submit;
      BaseButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.view_phone_number;
      FixedTextInputEditText viewPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (viewPhoneNumber == null) {
        break missingId;
      }

      // The lookup order differs from the constructor's parameter order, and only the first miss
      // is reported: with both view_phone_number and view_phone_number_parent absent, the message
      // names view_phone_number.
      id = R.id.view_phone_number_parent;
      TextInputLayout phoneInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputLayout == null) {
        break missingId;
      }

      id = R.id.view_tabs;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_tv_city;
      FontableTextView cityLabel = ViewBindings.findChildViewById(rootView, id);
      if (cityLabel == null) {
        break missingId;
      }

      // The cast comes only after all children were found, so a root of the wrong type fails here
      // with ClassCastException, not with the missing-view NullPointerException.
      return new EnterBinding((ConstraintLayout) rootView, becomeDriverParent, cityButton,
          cityLabel, phoneInputLayout, primaryButton, secondaryButton, settingsButton, submitButton,
          tabLayout, viewPhoneNumber);
    }
    // getResourceName gives the full package:type/entry form, so the message shows the package and
    // the id's name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
