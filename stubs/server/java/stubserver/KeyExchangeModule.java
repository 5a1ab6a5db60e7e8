// Stand-in for the dispatch API server (test support, not part of the app): the AES key agreement.
package stubserver;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * api/key_exchange: the server half of the app's Diffie-Hellman agreement
 * (BaseGenerator.DiffieHellmanKeyGenerator). The client sends the prime dh_p, the generator dh_g
 * and its public value dh_a; the server picks a secret b and answers dh_b = g^b mod p, a key id
 * and the key's expiry. The key both sides then hold is md5hex of the decimal digits of
 * dh_a^b mod p; later bodies come as cr_data/cr_key with it.
 */
public final class KeyExchangeModule implements ApiModule {

    private final SecureRandom random = new SecureRandom();

    @Override
    public void install(Router router, ServerState state) {
        router.api("key_exchange", this::exchange);
    }

    private JsonObject exchange(ApiRequest request) throws ApiError {
        BigInteger p = number(request, "dh_p");
        BigInteger g = number(request, "dh_g");
        BigInteger a = number(request, "dh_a");
        if (p.bitLength() < 128 || !p.isProbablePrime(32)) throw invalid("dh_p is not a prime of at least 128 bits");
        if (g.compareTo(BigInteger.ONE) <= 0 || g.compareTo(p) >= 0) throw invalid("dh_g is out of range");
        if (a.compareTo(BigInteger.ONE) <= 0 || a.compareTo(p.subtract(BigInteger.ONE)) >= 0) throw invalid("dh_a is out of range");
        BigInteger b;
        do {
            b = new BigInteger(p.bitLength() - 1, random);
        } while (b.compareTo(BigInteger.TWO) < 0);
        BigInteger serverPublic = g.modPow(b, p);
        BigInteger shared = a.modPow(b, p);
        ServerState.AesKey key = request.state().newKey(Crypto.md5Hex(shared.toString()));
        return Answers.ok()
                .put("dh_b", serverPublic.toString())
                .put("key_id", key.id)
                .put("valid_to", key.validTo);
    }

    private static BigInteger number(ApiRequest request, String name) throws ApiError {
        String text = request.param(name);
        try {
            if (text != null) return new BigInteger(text.trim());
        } catch (NumberFormatException e) {
            // answered below
        }
        throw invalid(name + " is not a decimal number");
    }

    private static ApiError invalid(String why) {
        return new ApiError(0, "Key exchange refused: " + why, "key_exchange_invalid");
    }
}
