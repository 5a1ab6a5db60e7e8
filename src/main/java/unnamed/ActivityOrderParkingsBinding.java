/*
 * Gives typed access to each view of the R.layout.activity_order_parkings layout, so callers use
 * fields instead of repeated ID lookups. The inflate overloads build the view tree from that
 * layout and pass it to bind. bind finds each child by ID and either returns a filled binding or
 * throws at the first ID it cannot find. Every reference is final and set once in the constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FixedTextInputEditText;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

public final class ActivityOrderParkingsBinding {
	/**
	 * root and rootLayout end up as the same object: bind passes the inflated top view once as the
	 * root argument and once as the rootLayout argument.
	 */
	public final MScrimInsetsFrameLayout root;

	public final MScrimInsetsFrameLayout rootLayout;

	public final ConstraintLayout contentHeader;

	public final FontableTextView tvCostLabel;

	public final FontableTextView tvParkingTypesLabel;

	public final FontableTextView btnAdd;

	public final BaseButton btnSave;

	public final ConstraintLayout content;

	public final EditText edCost;

	public final FixedTextInputEditText edNote;

	public final TextInputLayout edNoteParent;

	public final MMessageBox messageBox;

	public final CircularProgressView progress;

	public final RecyclerView recyclerView;

	public final Spinner spParkingTypes;

	public final Toolbar toolbar;

	public final FontableTextView tvCurrency;

	public final FontableTextView tvNoParking;

	/**
	 * The argument order is fixed by the call in bind, where rootLayout sits between messageBox
	 * and progress rather than next to root. A new view must be inserted at the matching position
	 * in both places.
	 */
	public ActivityOrderParkingsBinding(MScrimInsetsFrameLayout root,
			ConstraintLayout contentHeader, FontableTextView tvCostLabel,
			FontableTextView tvParkingTypesLabel, FontableTextView btnAdd, BaseButton btnSave,
			ConstraintLayout content, EditText edCost, FixedTextInputEditText edNote,
			TextInputLayout edNoteParent, MMessageBox messageBox, MScrimInsetsFrameLayout rootLayout,
			CircularProgressView progress, RecyclerView recyclerView, Spinner spParkingTypes,
			Toolbar toolbar, FontableTextView tvCurrency, FontableTextView tvNoParking) {
		this.root = root;
		this.contentHeader = contentHeader;
		this.tvCostLabel = tvCostLabel;
		this.tvParkingTypesLabel = tvParkingTypesLabel;
		this.btnAdd = btnAdd;
		this.btnSave = btnSave;
		this.content = content;
		this.edCost = edCost;
		this.edNote = edNote;
		this.edNoteParent = edNoteParent;
		this.messageBox = messageBox;
		this.rootLayout = rootLayout;
		this.progress = progress;
		this.recyclerView = recyclerView;
		this.spParkingTypes = spParkingTypes;
		this.toolbar = toolbar;
		this.tvCurrency = tvCurrency;
		this.tvNoParking = tvNoParking;
	}

	public MScrimInsetsFrameLayout getRoot() {
		return root;
	}

	/**
	 * With no parent, the layout's own root layout parameters are not built from any container,
	 * and nothing is attached.
	 */
	public static ActivityOrderParkingsBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static ActivityOrderParkingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// Inflation always passes false for attaching, so a given parent only supplies layout
		// parameters. Attaching happens through the explicit addView below, which needs a non-null
		// parent whenever attachToParent is true.
		View root = inflater.inflate(R.layout.activity_order_parkings, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ActivityOrderParkingsBinding bind(View rootView) {
		// id always holds the ID being looked up, so when the labeled block is left early it names
		// the view that was not found.
		int id;
		// Lookups run in a fixed order and stop at the first null, so only that one ID is reported
		// even if several are absent. A view of the wrong class fails with a ClassCastException at
		// its cast instead of taking the missing-ID path.
		missingId: {
			id = R.id._view_content_header;
			ConstraintLayout contentHeader = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (contentHeader == null) {
				break missingId;
			}

			id = R.id._view_tv_cost_label;
			FontableTextView tvCostLabel = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvCostLabel == null) {
				break missingId;
			}

			id = R.id._view_tv_parking_types_label;
			FontableTextView tvParkingTypesLabel = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvParkingTypesLabel == null) {
				break missingId;
			}

			id = R.id.view_btn_add;
			FontableTextView btnAdd = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
			if (btnAdd == null) {
				break missingId;
			}

			id = R.id.view_btn_save;
			BaseButton btnSave = (BaseButton) ViewBindings.findChildViewById(rootView, id);
			if (btnSave == null) {
				break missingId;
			}

			id = R.id.view_content;
			ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (content == null) {
				break missingId;
			}

			id = R.id.view_ed_cost;
			EditText edCost = (EditText) ViewBindings.findChildViewById(rootView, id);
			if (edCost == null) {
				break missingId;
			}

			id = R.id.view_ed_note;
			FixedTextInputEditText edNote = (FixedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
			if (edNote == null) {
				break missingId;
			}

			id = R.id.view_ed_note_parent;
			TextInputLayout edNoteParent = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
			if (edNoteParent == null) {
				break missingId;
			}

			id = R.id.view_message_box;
			MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
			if (messageBox == null) {
				break missingId;
			}

			// rootLayout is not looked up but is the root view itself. The cast runs only after
			// ten lookups have succeeded, so a root of another class is reported only when those
			// views exist.
			MScrimInsetsFrameLayout rootLayout = (MScrimInsetsFrameLayout) rootView;

			id = R.id.view_progress;
			CircularProgressView progress = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
			if (progress == null) {
				break missingId;
			}

			id = R.id.view_recycler_view;
			RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (recyclerView == null) {
				break missingId;
			}

			id = R.id.view_sp_parking_types;
			Spinner spParkingTypes = (Spinner) ViewBindings.findChildViewById(rootView, id);
			if (spParkingTypes == null) {
				break missingId;
			}

			id = R.id.view_toolbar;
			Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
			if (toolbar == null) {
				break missingId;
			}

			id = R.id.view_tv_currency;
			FontableTextView tvCurrency = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvCurrency == null) {
				break missingId;
			}

			id = R.id.view_tv_no_parking;
			FontableTextView tvNoParking = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvNoParking == null) {
				break missingId;
			}

			// Reached only when all sixteen lookups returned a view. The root is cast a second
			// time for the root argument.
			return new ActivityOrderParkingsBinding((MScrimInsetsFrameLayout) rootView, contentHeader, tvCostLabel, tvParkingTypesLabel, btnAdd, btnSave, content, edCost, edNote, edNoteParent, messageBox, rootLayout, progress, recyclerView, spParkingTypes, toolbar, tvCurrency, tvNoParking);
		}
		// The last attempted ID is turned into its resource name for the message, and the error is
		// unchecked, so callers need not declare it.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
