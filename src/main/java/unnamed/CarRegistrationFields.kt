/*
 * Builds the vehicle section of a driver registration form by appending field objects to the
 * inherited items list while the object is constructed. A when over the service type picks one
 * branch, and each branch adds its fields in a fixed order. Most branches add a category header, a
 * licence-plate text field, choice fields for car data, a second header and photo fields, but
 * which fields appear and their order differ per service. The city id is read only to decide
 * whether one photo is mandatory. The companion's set lists the services that get fields, so
 * callers can check isSupported before building the form.
 */
package unnamed

import android.content.Context
import ru.citymobil.cargo.R
import unnamed.RegistrationValidator.CharacterClass

/**
 * Service, context and both callbacks go straight to RegistrationForm2. The constructor keeps
 * cityId only for use inside init. This class adds fields only during construction, so a different
 * service or city needs a new instance.
 */
class CarRegistrationFields(service: AppType, cityId: Int, context: Context, redrawRequired: () -> Unit,
                            itemsChanged: (Set<Int>, Boolean) -> Unit)
	: RegistrationForm2(service, context, redrawRequired, itemsChanged) {

	/**
	 * Kotlin runs the RegistrationForm2 constructor before this block, so the inherited items
	 * collection already exists when fields are appended here.
	 */
	init {
		// Any AppType not named in a branch falls to the empty else, and this class adds no fields
		// for it.
		when (service) {
			// These three services form the only branch with a debug switch and the only one that
			// reads cityId.
			AppType.TAXI, AppType.TAXI_LULU, AppType.TAXI_CTMB -> {
				// With the debug flag on, the normal list is replaced entirely by three plate
				// inputs for trying out character filters. In that mode there are no headers,
				// choices or photos.
				if (DebugFlags.isTestRegAutoFields) {
					// This input accepts letters and digits, the same filter most production plate
					// fields use. Its hard-coded hint states the rule for whoever is testing.
					items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER, // for test test
							context.getString(R.string.registration_auto_license_plate_number),
							"Только буквы и цифры",
							1,
							RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
									service.validationRegion()),
							allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))

					// It has the same id, label and validator as the field above. Only the
					// allowedCharacters filter changes, narrowed to letters.
					items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER, // for test test
							context.getString(R.string.registration_auto_license_plate_number),
							"Только буквы",
							1,
							RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
									service.validationRegion()),
							allowedCharacters = arrayOf(CharacterClass.LETTERS)))

					// This input passes both LETTERS and UPPER_CASE and sets maxNumberOfChars to
					// 7. It is the only field in this class with a length cap.
					items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER, // for test test
							context.getString(R.string.registration_auto_license_plate_number),
							"Только буквы в верхнем регистре, макс длина 7 букв",
							1,
							RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
									service.validationRegion()),
							maxNumberOfChars = 7,
							allowedCharacters = arrayOf(CharacterClass.LETTERS, CharacterClass.UPPER_CASE)))

				} else {
					// The production layout opens with the auto category header, ahead of the
					// plate field and the five choice fields.
					items.add(CategoryField(context.getString(R.string.registration_category_auto))) // 6
					// A validator is created separately for each plate field from
					// service.validationRegion(), so the same FieldId is checked by
					// region-specific rules. This branch shows the _ru helper text.
					items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
							context.getString(R.string.registration_auto_license_plate_number),
							context.getString(R.string.registration_license_plate_helper_ru),
							1,
							RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
									service.validationRegion()),
							allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
					// Each choice field takes only an id, a label and the shared press-to-select
					// prompt. In this branch they come in the order brand, model, colour, year,
					// class.
					items.add(ChoiceField(FieldId.AUTO_BRAND,
							context.getString(R.string.registration_auto_brand),
							context.getString(R.string.registration_press_for_select)))
					items.add(ChoiceField(FieldId.AUTO_MODEL,
							context.getString(R.string.registration_auto_model),
							context.getString(R.string.registration_press_for_select)))
					items.add(ChoiceField(FieldId.AUTO_COLOR,
							context.getString(R.string.registration_auto_color),
							context.getString(R.string.registration_press_for_select)))
					items.add(ChoiceField(FieldId.AUTO_YEAR,
							context.getString(R.string.registration_auto_year),
							context.getString(R.string.registration_press_for_select)))
					items.add(ChoiceField(FieldId.AUTO_TYPE,
							context.getString(R.string.registration_auto_car_class),
							context.getString(R.string.registration_press_for_select)))
					// The second category header opens the group of document and car photos.
					items.add(CategoryField(context.getString(R.string.registration_category_documents_photos)))
					// The front and back of the registration document are two photo fields. They
					// share one label and differ only by FieldId and the front/back helper string.
					items.add(PhotoField(FieldId.AUTO_SRTS_FRONT_PIC,
							context.getString(R.string.registration_auto_srts_pic),
							context.getString(R.string.registration_pic_front_side_helper)))
					items.add(PhotoField(FieldId.AUTO_SRTS_BACKSIDE_PIC,
							context.getString(R.string.registration_auto_srts_pic),
							context.getString(R.string.registration_pic_back_side_helper)))
					// the taxi license photo is required only for city 147
					val required = (cityId == 147)
					// The fourth argument makes this photo mandatory. For example, cityId 147
					// gives required = true and the take-a-photo hint, while cityId 2 gives false
					// and the not-required hint. Every other PhotoField in this class omits the
					// argument and gets the PhotoField default.
					items.add(PhotoField(FieldId.AUTO_TAXI_LICENSE_PIC,
							context.getString(R.string.registration_auto_taxi_license_pic),
							context.getString(if (required) R.string.registration_take_a_photo
							else R.string.registration_not_required),
							required))

					// This branch asks for four car views and is the only one that adds a second
					// side shot, AUTO_PIC_SIDE2.
					items.add(PhotoField(FieldId.AUTO_PIC_FRONT, context.getString(R.string.registration_auto_pic_front),
							context.getString(R.string.registration_take_a_photo)))
					items.add(PhotoField(FieldId.AUTO_PIC_SIDE, context.getString(R.string.registration_auto_pic_side),
							context.getString(R.string.registration_take_a_photo)))
					items.add(PhotoField(FieldId.AUTO_PIC_SIDE2, context.getString(R.string.registration_auto_pic_side2),
							context.getString(R.string.registration_take_a_photo)))
					items.add(PhotoField(FieldId.AUTO_PIC_REAR, context.getString(R.string.registration_auto_pic_rear),
							context.getString(R.string.registration_take_a_photo)))
				}
			}

			// The _KZ services get only the header, the plate field and four choices. There is no
			// car class choice, no second header and no photo fields at all.
			AppType.TAXI_KZ, AppType.TAXI_LULU_KZ,
			AppType.TAXI_CTMB_KZ -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto))) // 5
				// The plate field uses the _kz helper string, with the filter left at
				// LETTER_OR_DIGIT.
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper_kz),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				// The choice order here matches the home taxi branch, minus the trailing
				// AUTO_TYPE.
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
			}

			// These two services follow the home taxi choice order and then add document photos
			// only, with no car photos.
			AppType.TAXI_AM, AppType.TAXI_CTMB_AM -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto)))
				// The plate filter combines LETTER_OR_DIGIT with UPPER_CASE and shows the _am
				// hint. Every other production plate field here uses LETTER_OR_DIGIT alone.
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper_am),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT, CharacterClass.UPPER_CASE)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos)))
				// The document sides are labelled with the tech-passport string instead of the
				// srts string used by the home taxi, BY and GRUZ branches.
				items.add(PhotoField(FieldId.AUTO_SRTS_FRONT_PIC,
						context.getString(R.string.registration_auto_tech_passport_pic),
						context.getString(R.string.registration_pic_front_side_helper)))
				items.add(PhotoField(FieldId.AUTO_SRTS_BACKSIDE_PIC,
						context.getString(R.string.registration_auto_tech_passport_pic),
						context.getString(R.string.registration_pic_back_side_helper)))
			}


			// This branch puts the car class choice first, ahead of brand. Its car photos come in
			// the order front, rear, side, and it asks for no document photos.
			AppType.TAXI_TH, AppType.GRUZ_TH -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto))) // 6
				// The plate field uses the generic helper string, shared with the TAXI_TJ, TAXI_KG
				// and TAXI_TR branches.
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				// Moving AUTO_TYPE here changes only its position in items. The field itself is
				// built the same way as in the other branches.
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos))) // 3
				items.add(PhotoField(FieldId.AUTO_PIC_FRONT,
						context.getString(R.string.registration_auto_pic_front),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_REAR, context.getString(R.string.registration_auto_pic_rear),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_SIDE,
						context.getString(R.string.registration_auto_pic_side),
						context.getString(R.string.registration_take_a_photo)))
			}

			// TAXI_TJ keeps the common choice order and asks for both document sides plus front,
			// side and rear car photos. The document sides carry the tech-passport label.
			AppType.TAXI_TJ -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto)))
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				// This header starts five photo fields: two document sides followed by three car
				// views.
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos))) // 5
				items.add(PhotoField(FieldId.AUTO_SRTS_FRONT_PIC,
						context.getString(R.string.registration_auto_tech_passport_pic),
						context.getString(R.string.registration_pic_front_side_helper)))
				items.add(PhotoField(FieldId.AUTO_SRTS_BACKSIDE_PIC,
						context.getString(R.string.registration_auto_tech_passport_pic),
						context.getString(R.string.registration_pic_back_side_helper)))
				items.add(PhotoField(FieldId.AUTO_PIC_FRONT,
						context.getString(R.string.registration_auto_pic_front),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_SIDE,
						context.getString(R.string.registration_auto_pic_side),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_REAR,
						context.getString(R.string.registration_auto_pic_rear),
						context.getString(R.string.registration_take_a_photo)))
			}

			// The _BY group uses the _by plate hint. Its document photos use the srts label like
			// the home taxi branch.
			AppType.TAXI_BY, AppType.TAXI_CTMB_BY, AppType.GRUZ_BY -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto)))
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper_by),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos))) // 5
				items.add(PhotoField(FieldId.AUTO_SRTS_FRONT_PIC,
						context.getString(R.string.registration_auto_srts_pic),
						context.getString(R.string.registration_pic_front_side_helper)))
				items.add(PhotoField(FieldId.AUTO_SRTS_BACKSIDE_PIC,
						context.getString(R.string.registration_auto_srts_pic),
						context.getString(R.string.registration_pic_back_side_helper)))
				// All three car photos here share the generic registration_auto_pic label and the
				// take-a-photo hint, so only the FieldId tells front, side and rear apart.
				items.add(PhotoField(FieldId.AUTO_PIC_FRONT,
						context.getString(R.string.registration_auto_pic),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_SIDE,
						context.getString(R.string.registration_auto_pic),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_REAR,
						context.getString(R.string.registration_auto_pic),
						context.getString(R.string.registration_take_a_photo)))
			}

			// The list is header, plate field with the generic hint, all five choices, a second
			// header and three car photos, with no document photos.
			AppType.TAXI_KG -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto)))
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR, context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos))) // 3
				items.add(PhotoField(FieldId.AUTO_PIC_FRONT,
						context.getString(R.string.registration_auto_pic_front),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_SIDE,
						context.getString(R.string.registration_auto_pic_side),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_REAR,
						context.getString(R.string.registration_auto_pic_rear),
						context.getString(R.string.registration_take_a_photo)))
			}

			// The field list is identical to the TAXI_KG branch, but the two are written
			// separately, so an edit to one does not reach the other.
			AppType.TAXI_TR -> {
				items.add(CategoryField(context.getString(R.string.registration_category_auto)))
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos))) // 3
				items.add(PhotoField(FieldId.AUTO_PIC_FRONT,
						context.getString(R.string.registration_auto_pic_front),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_SIDE,
						context.getString(R.string.registration_auto_pic_side),
						context.getString(R.string.registration_take_a_photo)))
				items.add(PhotoField(FieldId.AUTO_PIC_REAR,
						context.getString(R.string.registration_auto_pic_rear),
						context.getString(R.string.registration_take_a_photo)))
			}

			// The GRUZ services and EVC share one branch: the _ru plate hint, the five choices,
			// both document sides and a single car photo.
			AppType.GRUZ, AppType.GRUZ_KZ, AppType.GRUZ_LULU_KZ, AppType.EVC,
			AppType.GRUZ_LULU, AppType.GRUZ_CTMB ->              {
				items.add(CategoryField(context.getString(R.string.registration_category_auto))) // 6
				items.add(TextField(FieldId.AUTO_LICENSE_PLATE_NUMBER,
						context.getString(R.string.registration_auto_license_plate_number),
						context.getString(R.string.registration_license_plate_helper_ru),
						1,
						RegistrationValidator.createValidator(context, FieldId.AUTO_LICENSE_PLATE_NUMBER,
								service.validationRegion()),
						allowedCharacters = arrayOf(CharacterClass.LETTER_OR_DIGIT)))
				items.add(ChoiceField(FieldId.AUTO_BRAND,
						context.getString(R.string.registration_auto_brand),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_MODEL,
						context.getString(R.string.registration_auto_model),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_COLOR,
						context.getString(R.string.registration_auto_color),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_YEAR,
						context.getString(R.string.registration_auto_year),
						context.getString(R.string.registration_press_for_select)))
				items.add(ChoiceField(FieldId.AUTO_TYPE,
						context.getString(R.string.registration_auto_car_class),
						context.getString(R.string.registration_press_for_select)))
				// The three photos that follow are the two document sides, then one front car view
				// with the generic label.
				items.add(CategoryField(context.getString(R.string.registration_category_documents_photos))) // 3
				items.add(PhotoField(FieldId.AUTO_SRTS_FRONT_PIC,
						context.getString(R.string.registration_auto_srts_pic),
						context.getString(R.string.registration_pic_front_side_helper)))
				items.add(PhotoField(FieldId.AUTO_SRTS_BACKSIDE_PIC,
						context.getString(R.string.registration_auto_srts_pic),
						context.getString(R.string.registration_pic_back_side_helper)))
				items.add(PhotoField(FieldId.AUTO_PIC_FRONT,
						context.getString(R.string.registration_auto_pic),
						context.getString(R.string.registration_take_a_photo)))
			}

			else -> {
			}
		}
	}

	/**
	 * The companion holds the service list and can be used without building a form.
	 */
	companion object {

		/**
		 * This set holds the same 22 services that have a non-empty branch in init. A service
		 * added to the when but not here is reported unsupported. A service added here but left in
		 * else yields no vehicle fields.
		 */
		val plateServices = hashSetOf(AppType.TAXI,
				AppType.TAXI_KZ,
				AppType.TAXI_TJ,
				AppType.TAXI_BY,
				AppType.TAXI_KG,
				AppType.TAXI_TR,
				AppType.GRUZ,
				AppType.GRUZ_BY,
				AppType.GRUZ_KZ,
				AppType.EVC,
				AppType.TAXI_LULU,
				AppType.GRUZ_LULU,
				AppType.TAXI_LULU_KZ,
				AppType.GRUZ_LULU_KZ,
				AppType.TAXI_TH,
				AppType.GRUZ_TH,
				AppType.TAXI_CTMB,
				AppType.GRUZ_CTMB,
				AppType.TAXI_CTMB_BY,
				AppType.TAXI_CTMB_KZ,
				AppType.TAXI_AM,
				AppType.TAXI_CTMB_AM
		)

		/**
		 * This is a hash lookup on plateServices. For example, TAXI_TH returns true and any
		 * AppType outside the set returns false. It neither builds fields nor reads the debug flag
		 * or a city.
		 */
		fun isSupported(cityType: AppType): Boolean {
			return plateServices.contains(cityType)
		}
	}

}
