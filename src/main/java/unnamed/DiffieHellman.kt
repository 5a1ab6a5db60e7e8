package unnamed

import java.math.BigInteger
import java.security.SecureRandom

class DiffieHellman {
    val generator = BigInteger("5")

    var secret: BigInteger? = null

    var prime: BigInteger? = null

    fun computeSharedKey(integer: BigInteger): String {
        return integer.modPow(
                privateKey,
                primeBase
        ).toString()
    }

    val privateKey: BigInteger
        get() {
            if (secret == null) secret = BigInteger.probablePrime(512, SecureRandom())
            return secret!!
        }

    val primeBase: BigInteger
        get() {
            if (prime == null) prime = BigInteger.probablePrime(512, SecureRandom())
            return prime!!
        }

    fun reset() {
        prime = null
        secret = null
    }

    val publicKey: BigInteger
        get() = generator.modPow(privateKey, primeBase)
}
