/*
 * Each call puts the given token into the body as "h9".
 */
package unnamed

class H9SetterD(private val body: RequestBody) : (String) -> Unit {
    override fun invoke(token: String) {
        body.addParam("h9", token)
    }
}
