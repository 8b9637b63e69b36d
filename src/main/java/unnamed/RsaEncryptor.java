/*
 * Encrypts a UTF-8 string with an RSA public key supplied as Base64 text. createPublicKey decodes
 * that text into X.509 key bytes and builds the key, and rsaEncrypt feeds the plaintext through an
 * RSA cipher with PKCS#1 padding. The plaintext is split into chunks of at most the cipher's block
 * size, each chunk is encrypted on its own, and the results are concatenated. Any failure is
 * logged and not thrown, so callers receive null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密算法
 */

public class RsaEncryptor {
    /**
     * Rsa加密
     */
    public static byte[] rsaEncrypt(String plaintext, String publicKeyStr) {

        // Stays null unless the whole loop completes, which is what callers see on failure.
        byte[] cipher = null;
        ByteArrayOutputStream out = null;
        try {
            // Get public key from publicKeyStr
            PublicKey publicKey = RsaEncryptor.createPublicKey("RSA", publicKeyStr);
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] plainBytes = plaintext.getBytes("UTF-8");

            int inputLen = plainBytes.length;
            int blockSize = c.getBlockSize();
            // Encrypt block by block
            out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // Example: with a 117-byte block size and 300 bytes of input, chunks of 117, 117 and
            // 66 bytes are encrypted, and each one adds a separate ciphertext block to the output.
            while (offSet < inputLen) {
                int inputLength = (inputLen - offSet);
                if (inputLength > blockSize) {
                    inputLength = blockSize;
                }
                // doFinal resets the cipher after each call, so the same instance can encrypt the
                // next chunk with the same key.
                cache = c.doFinal(plainBytes, offSet, inputLength);
                out.write(cache);
                i++;
                offSet = i * blockSize;
            }
            cipher = out.toByteArray();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
        return cipher;

    }

    /**
     * The string is expected to be Base64 of an X.509 SubjectPublicKeyInfo encoding, and the
     * algorithm name is passed straight to KeyFactory.
     */
    public static PublicKey createPublicKey(String algorithm, String publicKeyStr) throws NoSuchAlgorithmException,
            Exception {
        byte[] publicKeyByte = Base64Util.decode(publicKeyStr);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByte);
        KeyFactory keyfactory = KeyFactory.getInstance(algorithm);
        return keyfactory.generatePublic(x509KeySpec);
    }
}
