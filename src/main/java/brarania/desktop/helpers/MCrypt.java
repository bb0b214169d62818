/*
 * The constructor asks for an AES cipher in CBC mode without padding, wrapping a missing algorithm
 * in IllegalStateException while a padding failure passes out as NoSuchPaddingException. decrypt
 * throws InvalidKeyException naming that algorithm, which licenciaVigente logs as an invalid
 * licence.
 */
package brarania.desktop.helpers;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * Decoder of the licence token (AES). The key is the licence vendor's and is not part of these
 * files; none is made here, so decrypt refuses every token and the licence gate stays closed.
 */
public class MCrypt {

    private final Cipher cipher;

    public MCrypt() throws NoSuchPaddingException {
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] decrypt(String code) throws Exception {
        throw new InvalidKeyException("No hay llave para descifrar la licencia (" + cipher.getAlgorithm() + ")");
    }
}
