/*
 * Exception for a missing element, carrying a details message.
 */
package unnamed

class ElementNotFoundException(details: String) : NoSuchElementException(details)
