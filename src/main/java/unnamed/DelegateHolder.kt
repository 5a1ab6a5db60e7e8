/*
 * Lets an object expose the SqliteLibrary instance it delegates to.
 */
package unnamed

interface DelegateHolder {
    fun getDelegate(): SqliteLibrary
}
