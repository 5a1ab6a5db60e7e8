/*
 * Binds the registration form fragment layout: a nested scroll view at the root holding two
 * checkboxes, a send button, an included contact block, an error text and a recycler view. inflate
 * ends in bind, which looks up the six children by ID in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The contact block is wrapped by
 * ContactUsParentBinding.bind, so its own children are resolved at the same time and its failures
 * come from that call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Класс привязки View для разметки {@code fragment_registration_form.xml}.
 */
public final class FragmentRegistrationFormBinding {
    public final NestedScrollView rootView;

    public final CheckBox dontSendApplication;
    public final CheckBox fillDataAuto;
    public final BaseButton sendButton;
    /**
     * Binding of the included contact layout rather than the raw view, so its children are reached
     * through this object.
     */
    public final ContactUsParentBinding contactUsParent;
    public final FontableTextView errorMessage;
    public final RecyclerView recyclerView;

    public FragmentRegistrationFormBinding(
            NestedScrollView rootView,
            CheckBox dontSendApplication,
            CheckBox fillDataAuto,
            BaseButton sendButton,
            ContactUsParentBinding contactUsParent,
            FontableTextView errorMessage,
            RecyclerView recyclerView
    ) {
        this.rootView = rootView;
        this.dontSendApplication = dontSendApplication;
        this.fillDataAuto = fillDataAuto;
        this.sendButton = sendButton;
        this.contactUsParent = contactUsParent;
        this.errorMessage = errorMessage;
        this.recyclerView = recyclerView;
    }

    public NestedScrollView getRoot() {
        return rootView;
    }

    public static FragmentRegistrationFormBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent
    ) {
        // Inflated with the parent only for layout params. addView below attaches it, which
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_registration_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentRegistrationFormBinding bind(View rootView) {
        int id;
        // On each failed lookup the break skips to the code after this block, where id still holds
        // the ID being resolved, so the message names it. Lookups after a failed one are never
        // tried.
        missingId:
        {
            id = R.id.test_dont_send_application;
            CheckBox dontSendApplication = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (dontSendApplication == null) {
                break missingId;
            }

            id = R.id.test_fill_data_auto;
            CheckBox fillDataAuto = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (fillDataAuto == null) {
                break missingId;
            }

            id = R.id.view_btn_send;
            BaseButton sendButton = (BaseButton) ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            id = R.id.viewContactUsParent;
            View viewContactUsParent = ViewBindings.findChildViewById(rootView, id);
            if (viewContactUsParent == null) {
                break missingId;
            }
            // Runs only after the include was found, so a missing include is reported by its own
            // ID. An exception thrown inside ContactUsParentBinding.bind passes straight out of
            // this method.
            ContactUsParentBinding contactUsParent = ContactUsParentBinding.bind(viewContactUsParent);

            id = R.id.view_error_message;
            FontableTextView errorMessage =
                    (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (errorMessage == null) {
                break missingId;
            }

            id = R.id.view_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new FragmentRegistrationFormBinding((NestedScrollView) rootView,
                    dontSendApplication, fillDataAuto, sendButton, contactUsParent, errorMessage,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
