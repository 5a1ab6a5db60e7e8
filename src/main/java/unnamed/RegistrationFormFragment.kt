/*
 * Shows a registration form as a RecyclerView of fields, reading the field list from the host
 * activity through loadItems each time. That host is either RegistrationDriverActivity or
 * RegistrationAutoActivity. Adapter callbacks pass the tapped row view, and the fragment turns it
 * into an adapter position to find the field. Photo fields open a chooser that starts a camera or
 * gallery activity; the result comes back through onActivityResult and is matched to its row by
 * selectedIndex. Date and checkbox fields are edited in place, and only their row is refreshed.
 * The send button validates the form, then either scrolls to the first error or submits through
 * the host activity; the label and visibility of the buttons follow the registration state.
 */
package unnamed

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import androidx.recyclerview.widget.LinearLayoutManager

import java.io.File
import java.util.Calendar

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.registration.RegistrationDriverPresenter
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationAutoActivity
import ru.seltetia.android.pult.ui.activity.registration.RegistrationDriverActivity

import ru.seltetia.android.pult.utils.RegistrationCommonUtils
import unnamed.AppConfig.StorageDirs
import unnamed.HolidayManager
import unnamed.RegistrationForm2.CheckableField
import unnamed.RegistrationForm2.ChoiceField as SelectItem
import unnamed.RegistrationForm2.DateField
import unnamed.RegistrationForm2.DateLimit
import unnamed.RegistrationForm2.Field2 as FormItem
import unnamed.RegistrationForm2.PhotoField
import unnamed.RegistrationForm2.TextField

class RegistrationFormFragment : BaseFragment() {
	/**
	 * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
	 * nothing once the view is gone.
	 */
	private var binding: FragmentRegistrationFormBinding? = null
	private var adapter: FormAdapter? = null
	/**
	 * Both are created on first use and reused afterwards; onDestroyView cancels the timer and
	 * dismisses the sheet.
	 */
	private var hintPopup: ResendTimer? = null
	private var bottomSheet: SortDialog? = null

	// activity request codes
	private val cameraRequestCode = 110
	/**
	 * These codes tell the two launches apart in onActivityResult; a result with any other code
	 * changes no field but still resets selectedIndex.
	 */
	private val galleryRequestCode = 111

	// position of the item being edited
	private var selectedIndex = -1

	/**
	 * Carries the photo result from the AsyncRunner worker back to the main thread, where adapter
	 * notifications must run.
	 */
	private val mainHandler = Handler(Looper.getMainLooper())

	/**
	 * Runs off the main thread: it decodes the picked image, scales it with 1920, makes a 250
	 * thumbnail and writes the scaled bitmap to a new file. The field is updated only if the save
	 * succeeds; a null decode, a failed save or any exception shows ERROR_CODE_109 instead.
	 */
	private fun processPickedImage(intent: Intent, index: Int) {
		try {
			val ctx = requireContext()
			val bitmap = DisplayUtils.decodeBitmap(ctx, intent) ?: run {
				context?.let { ToastHelper.showError(it, ErrorCatalog.ERROR_CODE_109) }
				return
			}
			val filesSize = 1920
			val photo = DisplayUtils.scaleBitmap(bitmap, filesSize, true)
			val thumbnail = DisplayUtils.thumbnail(photo, 250)
			val target = createPhotoFile()

			if (DisplayUtils.saveBitmap(target, photo)) {
				// index is the value captured before selectedIndex was reset, so the photo lands
				// on the row that was tapped.
				mainHandler.post { applyPhotoResult(index, target, thumbnail) }
			} else {
				context?.let { ToastHelper.showError(it, ErrorCatalog.ERROR_CODE_109) }
			}

		} catch (ignored: Exception) {
			context?.let { ToastHelper.showError(it, ErrorCatalog.ERROR_CODE_109) }
		}
	}

	/**
	 * Reads the items again because the list may have changed while the image was being processed;
	 * if index is now out of range or not a photo field, the result is dropped.
	 */
	private fun applyPhotoResult(index: Int, target: File, thumbnail: Bitmap) {
		loadItems()?.getOrNull(index)?.let {
			if (it is PhotoField) {
				it.photoPath = target.absolutePath
				it.bitmap = thumbnail
				adapter?.notifyItemChanged(index)
			}
		}
	}

	// regular buttons
	private fun onErrorsButtonClick(view: View) {
		scrollToFirstError()
	}

	private fun onSubmitClick(view: View) {
		openSupport()
	}

	// "contact us": the driver picks a city and calls its office
	private val support by lazy { RegistrationCommonUtils(lifecycle) }

	/**
	 * The helper is built lazily on the first tap and is tied to the fragment's lifecycle.
	 */
	private fun openSupport() = support.show(requireContext())

	// form
	private fun onDatePicked(item: FormItem?, index: Int, view: DatePicker?, year: Int, month: Int, day: Int) {
		// The cast is unchecked; showDatePicker only calls this for a DateField. An existing
		// Calendar is kept, so its time of day survives, and a new one starts at the current
		// moment. month is 0-based, as DatePicker delivers it.
		if ((item as DateField).date == null) {
			item.date = Calendar.getInstance()
		}
		item.date?.set(Calendar.YEAR, year)
		item.date?.set(Calendar.MONTH, month)
		item.date?.set(Calendar.DAY_OF_MONTH, day)
		adapter?.notifyItemChanged(index)
	}

	// adapter recyclers

	fun refreshAdapter() {
		// Stops early after the view is destroyed, which also ends any chain of delayed retries.
		if (binding == null) return
		// the adapter can't be updated while the recycler computes its layout
		if (binding?.recyclerView?.isComputingLayout == false) {
			adapter?.submit(loadItems() ?: listOf())
		} else {
			// Hands a retry to Logger.postDelayed with 150 ms and keeps retrying until a pass
			// finds the layout idle.
			Logger.postDelayed(150L) { refreshAdapter() }
		}
	}


	/**
	 * indexes must not be empty, because first() throws on an empty set. Only the first element
	 * and the count are used, so {4, 5, 6} with visible true reports 3 rows inserted at 4. The
	 * adapter's list is replaced after the notification.
	 */
	fun updateRangeVisibility(indexes: Set<Int>, visible: Boolean) {
		if (visible) {
			adapter?.notifyItemRangeInserted(indexes.first(), indexes.size)
		} else {
			adapter?.notifyItemRangeRemoved(indexes.first(), indexes.size)
		}
		adapter?.update(loadItems() ?: listOf())
	}

	override fun onResume() {
		super.onResume()
		AnalyticsLogger.trackFragmentScreen(this, "RegistrationFormFragment")
	}

	// utils
	fun createPhotoFile(): File {
		val folder: File = File(StorageDirs.REGISTRATION.getDir(requireContext()))
		// The result of mkdirs is not checked here.
		if (!folder.exists()) folder.mkdirs()

		// The name is the current time in milliseconds plus .jpg, so two photos taken within the
		// same millisecond get the same name.
		val filename = System.currentTimeMillis().toString() + ".jpg"
		return File(folder, filename)
	}

	// override

	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?,
	) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == cameraRequestCode) {
			// A photo is accepted only when the result code is OK and EXTRA_RESULT equals
			// "RESULT_OK"; an OK result without that extra shows the disk-full error.
			if (resultCode == Activity.RESULT_OK && selectedIndex != -1) {
				if (data?.getStringExtra("EXTRA_RESULT") == "RESULT_OK") {
					val path = data.getStringExtra("RESULT_FILE_PATH")
					val thumb = data.getParcelableExtra<Bitmap?>("RESULT_THUMB_BITMAP")

					// path and thumb are stored even if the extras are missing and therefore null.
					val item = loadItems()?.getOrNull(selectedIndex)
					if (item is PhotoField) {
						item.photoPath = path
						item.bitmap = thumb
					}

					// tester 
					// auto filling
					if (HolidayManager.hasRole(HolidayManager.Role.TESTER)) {
						// With the tester checkbox on, every field is filled: each photo field
						// gets this same photo, each choice field its first option's value, and
						// each signed-number text field keeps only the digits of its text. Other
						// text fields get their hint as text, and date fields get now; the whole
						// list is then redrawn.
						if (binding?.fillDataAuto?.isChecked == true) {
							loadItems()?.forEach {
								when (it) {
									is PhotoField -> {
										it.photoPath = path
										it.bitmap = thumb
									}
									is SelectItem -> {
										val p = it.options?.firstOrNull()?.second
										it.value = p
									}
									is TextField -> {
										if (it.inputType == InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED) {
											it.text2 = FormatUtils.keepDigits(it.text2 ?: "")
										} else {
											it.text2 = it.hint
										}
									}
									is DateField -> {
										it.date = Calendar.getInstance()
									}
								}
							}
							adapter?.notifyDataSetChanged()
						}
					}

					// Refreshes only the picked row; if autofill already redrew the whole list,
					// this is a repeat.
					if (item is PhotoField) {
						adapter?.notifyItemChanged(selectedIndex)
					}
				} else {
					context?.let { ToastHelper.showError(it, ErrorCatalog.PHOTO_MAYBE_DISK_FULL) }
				}
			}
		} else if (requestCode == galleryRequestCode && data != null) {
			// Copied first because selectedIndex is reset below, before the async work runs.
			val index = selectedIndex
			if (index != -1) {
				// decode bitmap and create file from this
				AsyncRunner.run { processPickedImage(data, index) }
			}
		}
		// Reset for every request code, so a later result with no fresh tap on a photo field is
		// ignored.
		selectedIndex = -1
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = FragmentRegistrationFormBinding.inflate(inflater, container, false)

		// configure items
		adapter = FormAdapter(inflater.context, itemListener = { view -> openPhotoPicker(view) },
			datePickerListener = { view: View -> showDatePicker(view) },
			checkboxListener = { view: View -> toggleCheckbox(view) })

		with(binding) {
			this?.recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
			this?.recyclerView?.isFocusable = false
			this?.recyclerView?.adapter = adapter
			this?.recyclerView?.isNestedScrollingEnabled = false
			this?.recyclerView?.addItemDecoration(SpaceItemDecoration(DimensionHelper.toPx(inflater.context, 12), 0))
		}
		binding?.sendButton?.setOnClickListener {
			onErrorsButtonClick(it)
		}
		binding?.contactUsParent?.contactUsButton?.setOnClickListener {
			onSubmitClick(it)
		}
		// Uses the same label rule as refreshButtons, so the button shows the right text before
		// onViewCreated runs.
		binding?.sendButton?._text = if ((activity as? RegistrationDriverActivity)?.presenterState == RegistrationDriverPresenter.DriverScreenState.NEED_FIXING) {
			getString(R.string.action_save)
		} else {
			getString(R.string.action_send_application)
		}
		(activity as? RegistrationDriverActivity)?.supportActionBar?.setTitle(R.string.registration_application)

		// These controls appear only for the tester role, with autofill checked by default.
		if (HolidayManager.hasRole(HolidayManager.Role.TESTER)) {
			binding?.dontSendApplication?.visibility = View.VISIBLE
			binding?.fillDataAuto?.visibility = View.VISIBLE
			binding?.fillDataAuto?.isChecked = true
		}

		return binding?.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The binding is dropped before the timer and sheet are stopped, so any late callback
		// finds no view and does nothing.
		binding = null
		hintPopup?.cancel()
		bottomSheet?.dismiss()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		refreshButtons()
	}

	/**
	 * Pushes the current items, redraws the whole list, then shows the error message and contact
	 * block and sets the save label only for NEED_FIXING. A null state counts as not needing
	 * fixes.
	 */
	fun refreshButtons() {
		val state = getRegistrationState()
		adapter?.update(loadItems() ?: listOf())
		adapter?.notifyDataSetChanged()

		// buttons toggle
		binding?.errorMessage?.visibility = if (state == RegistrationDriverPresenter.DriverScreenState.NEED_FIXING) {
			View.VISIBLE
		} else {
			View.GONE
		}

		binding?.sendButton?._text = if (state == RegistrationDriverPresenter.DriverScreenState.NEED_FIXING) {
			getString(R.string.action_save)
		} else {
			getString(R.string.action_send_application)
		}
		binding?.contactUsParent?.root?.visibility = if (state == RegistrationDriverPresenter.DriverScreenState.NEED_FIXING) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}

	fun openPhotoPicker(c: View) {
		// A view that is detached or being removed gives -1, and the tap is ignored.
		val pos = binding?.recyclerView?.getChildAdapterPosition(c) ?: -1
		if (pos < 0) return
		selectedIndex = pos
		if (bottomSheet == null) {
			// The sheet and its action are built only once, so the action reads selectedIndex
			// rather than pos. It uses c, the view from the first call, only for its context.
			bottomSheet = SortDialog.builder(requireContext()).setItems(listOf(
				getString(R.string.action_take_photo), getString(R.string.action_pick_from_gallery)
			)).setAction(R.string.action_select) {
				val which = bottomSheet?.selectedItem ?: -1
				if (which == 0) {
					val i = Intent(c.context, FotoapparatActivity::class.java)
						.putExtra("EXTRA_FILE_PATH", StorageDirs.REGISTRATION.getDir(c.context))
					val item = loadItems()?.getOrNull(selectedIndex)
					// A selfie field asks the camera for the face placeholder and the front
					// camera.
					if (item?.field == FieldType.SELFIE) {
						// facecontrol
						i.putExtra("EXTRA_PLACEHOLDER", "PLACEHOLDER_FACE")
						i.putExtra("EXTRA_SHOW_FRONT_CAMERA", true)
					}
					startActivityForResult(i, cameraRequestCode)
				} else if (which == 1) {
					val i = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
					try {
						startActivityForResult(i, galleryRequestCode)
					} catch (e: ActivityNotFoundException) {
						System.currentTimeMillis()
					}
				}
			}.setCancel(R.string.action_close).build()
		}
		val item = loadItems()?.getOrNull(pos)
		// The choice goes back to the first option, taking a photo, each time the sheet opens.
		bottomSheet?.select(0)
		bottomSheet?.setTitle((item as? PhotoField)?.hint ?: "")
		bottomSheet?.show()
	}

	fun submitForm() {
		// For testers with "don't send" checked, a toast saying "OK" stands in for submission.
		// Otherwise the driver activity is tried first, then the auto activity.
		if (HolidayManager.hasRole(HolidayManager.Role.TESTER)) {
			if (binding?.dontSendApplication?.isChecked == true) {
				ToastHelper.showMessage(requireContext(), "OK")
				return
			}
		}
		val driverActivity = (activity as? RegistrationDriverActivity)
		if (driverActivity != null) {
			driverActivity.onSendApplication()
		} else {
			val act = (activity as? RegistrationAutoActivity)
			act?.sendApplication()
		}
	}

	fun scrollToFirstError() {
		activity?.let { Logger.hideKeyboard(it) }
		// Old error marks are cleared before validate, which returns a pair: whether the form is
		// valid, and the index of the first error.
		adapter?.clearErrors()
		val valid = adapter?.validate()
		if (valid?.first == true) {
			// submit
			submitForm()
		} else {
			// scroll to error
			val errorIndex = valid?.second ?: -1
			if (errorIndex >= 0) {
				// let's scroll
				val recyclerY = binding?.recyclerView?.y ?: 0.0f
				// error y
				val elementY = binding?.recyclerView?.getChildAt(errorIndex)?.y ?: 0.0f
				// For example, a recycler at y 300 and an error child at y 450 scroll the root to
				// 750. A missing child gives 0 and may prevent the scroll.
				val scrollY = (recyclerY) + (elementY)
				if (scrollY > 0.0f) {
					binding?.root?.smoothScrollTo(0, scrollY.toInt())
				}
			}
		}
	}

	/**
	 * The dialog opens on the field's date or on today, and the limits use that same "now"
	 * calendar, c.
	 */
	fun showDatePicker(view: View) {
		val pos = binding?.recyclerView?.getChildAdapterPosition(view) ?: -1
		if (pos < 0) return
		val item = loadItems()?.getOrNull(pos)
		if (item == null || item !is DateField) return
		val c = Calendar.getInstance()
		val year: Int = (item.date ?: c).get(Calendar.YEAR)
		val month: Int = (item.date ?: c).get(Calendar.MONTH)
		val day: Int = (item.date ?: c).get(Calendar.DAY_OF_MONTH)
		val ctx = context ?: return
		val picker = DatePickerDialog(ctx, { datePicker, y, m, d ->
			onDatePicked(item, pos, datePicker, y, m, d)
		}, year, month, day)

		// min and max
		when (item.dateLimit) {
			DateLimit.MAX_CURRENT_DATE -> {
				picker.datePicker.maxDate = c.timeInMillis
			}
			DateLimit.MIN_CURRENT_DATE -> {
				picker.datePicker.minDate = c.timeInMillis
			}
			else -> {}
		}
		picker.show()
	}

	fun toggleCheckbox(view: View) {
		val pos = binding?.recyclerView?.getChildAdapterPosition(view) ?: -1
		if (pos < 0) return
		val item = loadItems()?.getOrNull(pos)
		if (item == null || item !is CheckableField) return
		// Flips the stored value and redraws only that row.
		item.checked = !item.checked
		adapter?.notifyItemChanged(pos)
	}

	fun showHint() {
		// One timer is kept and reused; each time it starts, its callback runs the same validation
		// as the send button.
		if (hintPopup == null) {
			val ctx = context ?: return
			hintPopup = ResendTimer(ctx)
		}
		hintPopup?.start {
			scrollToFirstError()
		}
	}

	fun loadItems(): List<FormItem>? {
		// A driver host with non-null formFields wins; otherwise the auto host's fields are used,
		// and the result is null when the host is neither.
		val d = (activity as? RegistrationDriverActivity)
		if (d != null) {
			val fields = d.formFields
			if (fields != null) {
				return fields
			}
		}
		val a = (activity as? RegistrationAutoActivity)
		return a?.fields
	}

	fun getRegistrationState(): RegistrationDriverPresenter.DriverScreenState? {
		// Same lookup order as loadItems: the driver presenter state first, then the auto
		// activity's driverState.
		val d = (activity as? RegistrationDriverActivity)
		if (d != null) {
			val state = d.presenterState
			if (state != null) {
				return state
			}
		}
		val a = (activity as? RegistrationAutoActivity)
		return a?.driverState
	}
}
