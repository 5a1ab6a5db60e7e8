/*
 * Wraps an HTTPS connection as a function that returns its error stream when invoked.
 */
package unnamed

import java.io.InputStream
import javax.net.ssl.HttpsURLConnection

class ErrorStreamSupplier(private val connection: HttpsURLConnection): () -> InputStream? {

    override fun invoke(): InputStream? {
        return connection.getErrorStream()
    }
}
