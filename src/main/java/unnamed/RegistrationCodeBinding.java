package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FixedTextInputEditText;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Typed references to the views of the fragment_registration_code layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class RegistrationCodeBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final FixedTextInputEditText codeInput;

  @NonNull
  public final TextInputLayout codeLayout;

  @NonNull
  public final BaseButton confirmButton;

  @NonNull
  public final FixedTextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final FontableTextView privacyText;

  @NonNull
  public final BaseButton resendButton;

  public RegistrationCodeBinding(@NonNull NestedScrollView rootView,
      @NonNull FixedTextInputEditText codeInput, @NonNull TextInputLayout codeLayout,
      @NonNull BaseButton confirmButton, @NonNull FixedTextInputEditText phoneInput,
      @NonNull TextInputLayout phoneLayout, @NonNull FontableTextView privacyText,
      @NonNull BaseButton resendButton) {
    this.rootView = rootView;
    this.codeInput = codeInput;
    this.codeLayout = codeLayout;
    this.confirmButton = confirmButton;
    this.phoneInput = phoneInput;
    this.phoneLayout = phoneLayout;
    this.privacyText = privacyText;
    this.resendButton = resendButton;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static RegistrationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static RegistrationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_registration_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a NestedScrollView, or the cast in the constructor call fails.
   */
  @NonNull
  public static RegistrationCodeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_confirm;
      BaseButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.view_btn_resend;
      BaseButton resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.view_code_parent;
      TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
        break missingId;
      }

      id = R.id.view_ed_code;
      FixedTextInputEditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.view_phone_number;
      FixedTextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.view_phone_number_parent;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.view_tv_privacy;
      FontableTextView privacyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyText == null) {
        break missingId;
      }

      return new RegistrationCodeBinding((NestedScrollView) rootView, codeInput, codeLayout,
          confirmButton, phoneInput, phoneLayout, privacyText, resendButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
