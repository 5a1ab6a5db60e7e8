/*
 * Plain holder of a stored card's id, number, last four digits and placeholder text.
 */
package unnamed

class SavedCard(
    val id: String,
    val number: String, val lastFourDigits: String, val placeHolder: String)
