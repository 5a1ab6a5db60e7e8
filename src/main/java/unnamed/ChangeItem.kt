package unnamed

/**
 * One line of the "what's new" list: its text (a string resource) and its kind (a version
 * header, a new feature or a fixed bug).
 */
class ChangeItem(val text: Int, val type: WhatNewsDialog.ChangeType)
