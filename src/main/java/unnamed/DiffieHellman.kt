/*
 * Implements one side of a Diffie-Hellman exchange over a fixed prime with generator 2. The
 * private exponent and the prime are created lazily on first read and cached, so the public key
 * and every shared key computed before `reset` use the same secret. After `reset`, the next read
 * draws a fresh secret, and any public key sent earlier no longer matches it.
 */
package unnamed

import java.math.BigInteger
import java.security.SecureRandom

class DiffieHellman {
    val generator = BigInteger("2")

    var secret: BigInteger? = null

    var prime: BigInteger? = null

    /**
     * Raises the peer's public value to our private exponent modulo the prime and returns the
     * result as a decimal string.
     */
    fun computeSharedKey(integer: BigInteger): String {
        return integer.modPow(
                privateKey,
                primeBase
        ).toString()
    }

    val privateKey: BigInteger
        get() {
            // The secret is a random 512-bit probable prime, made once and reused until `reset`.
            if (secret == null) secret = BigInteger.probablePrime(512, SecureRandom())
            return secret!!
        }

    val primeBase: BigInteger
        get() {
            if (prime == null) prime = BigInteger(MODP_2048, 16)
            return prime!!
        }

    /**
     * Clearing both fields makes the next key read generate a new secret and parse the prime
     * again.
     */
    fun reset() {
        prime = null
        secret = null
    }

    /**
     * Computed on every read as 2^secret mod prime; it is not cached.
     */
    val publicKey: BigInteger
        get() = generator.modPow(privateKey, primeBase)

    companion object {
        /** The 2048-bit safe prime of RFC 3526's MODP group 14, whose generator is 2. */
        private const val MODP_2048 =
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
            "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
            "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
            "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
            "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
            "15728E5A8AACAA68FFFFFFFFFFFFFFFF"
    }
}
