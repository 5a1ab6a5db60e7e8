/*
 * Binds the views of the activity_fotoapparat layout into one holder of typed, non-null
 * references. Callers either inflate the layout through one of the two inflate methods, both of
 * which end in bind, or pass an already inflated view straight to bind. bind looks up each
 * required child by id in a fixed order and stops at the first one not found, throwing with that
 * view's resource name, so a holder is only built with every field set. The root view itself must
 * be a FrameLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

public final class ActivityFotoapparatBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView flashButton;

  @NonNull
  public final ImageView switchCameraButton;

  @NonNull
  public final ImageView takePhotoButton;

  @NonNull
  public final ImageView undoButton;

  @NonNull
  public final FragmentContainerView cameraFragment;

  @NonNull
  public final FrameLayout cameraParent;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final CircularProgressView progressView;

  public ActivityFotoapparatBinding(@NonNull FrameLayout rootView, @NonNull ImageView flashButton,
      @NonNull ImageView switchCameraButton, @NonNull ImageView takePhotoButton,
      @NonNull ImageView undoButton, @NonNull FragmentContainerView cameraFragment,
      @NonNull FrameLayout cameraParent, @NonNull ImageView imagePreview,
      @NonNull CircularProgressView progressView) {
    this.rootView = rootView;
    this.flashButton = flashButton;
    this.switchCameraButton = switchCameraButton;
    this.takePhotoButton = takePhotoButton;
    this.undoButton = undoButton;
    this.cameraFragment = cameraFragment;
    this.cameraParent = cameraParent;
    this.imagePreview = imagePreview;
    this.progressView = progressView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFotoapparatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFotoapparatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here, and any attaching is done below by hand; with
    // attachToParent true the parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.activity_fotoapparat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFotoapparatBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup jumps out of this block to the single error path while id still holds
    // the id that was not found; for example, if the flash button is found but
    // view_btn_switch_camera is not, the message names view_btn_switch_camera.
    missingId: {
      id = R.id.view_btn_flash;
      ImageView flashButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.view_btn_switch_camera;
      ImageView switchCameraButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (switchCameraButton == null) {
        break missingId;
      }

      id = R.id.view_btn_take_photo;
      ImageView takePhotoButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (takePhotoButton == null) {
        break missingId;
      }

      id = R.id.view_btn_undo;
      ImageView undoButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.view_camera_fragment;
      FragmentContainerView cameraFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (cameraFragment == null) {
        break missingId;
      }

      id = R.id.view_camera_parent;
      FrameLayout cameraParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (cameraParent == null) {
        break missingId;
      }

      id = R.id.view_image_preview;
      ImageView imagePreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.view_progress;
      CircularProgressView progressView = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new ActivityFotoapparatBinding((FrameLayout) rootView, flashButton, switchCameraButton,
          takePhotoButton, undoButton, cameraFragment, cameraParent, imagePreview, progressView);
    }
    // getResourceName turns the numeric id into its readable package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
