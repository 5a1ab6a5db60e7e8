package unnamed

/**
 * The id of a registration form field (what the server receives as "id"), as RegistrationForm and
 * the form screen name it.
 */
typealias FieldType = RegistrationForm2.FieldId
