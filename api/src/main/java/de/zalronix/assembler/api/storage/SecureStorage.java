package de.zalronix.assembler.api.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * A secure storage is used to store name and value pairs as a byte array.
 */
public class SecureStorage {

    /**
     * the block offset for a {@link SecretKeyFactory} using algorithm DES
     */
    private static final int BLOCK_OFFSET_DES = 8;

    /**
     * the length of the byte array the DESede key is built from
     */
    private static final int DES_KEY_LENGTH = 192;

    /**
     * the encryption algorithm
     */
    public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
    /**
     * cipher and sha are shared by all callers. Every use is inside a synchronized static method
     * that locks the class, so the init and doFinal of one call cannot interleave with another.
     */
    private static Cipher cipher;
    private static MessageDigest sha;
    /**
     * The password is read once, when the class loads, and the property is then overwritten.
     * Setting the property later has no effect on keys.
     */
    private static String password = System.getProperty("de.zalronix.assembler.password", "CHANGE_ME");

    static {
        // Disable stored password as soon as possible.
        System.setProperty("de.zalronix.assembler.password", "unset");
        // If either getInstance fails, the exception is only printed and the field stays null.
        // Later encrypt or decrypt calls then throw NullPointerException.
        try {
            cipher = Cipher.getInstance(DESEDE_ENCRYPTION_SCHEME);
            sha = MessageDigest.getInstance("SHA-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static byte[] encrypt(Serializable obj) throws Exception {
        if (obj == null) {
            return null;
        }
        // The value is wrapped before it is serialized. decrypt(byte[]) casts back to this
        // container, so data not written by encrypt(Serializable) fails there.
        SecureStorageContainer container = new SecureStorageContainer(obj);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(container);
        oos.flush();
        return encrypt(password, out.toByteArray());
    }

    public static Serializable decrypt(byte[] data) throws Exception {
        if (data == null) {
            return null;
        }
        byte[] decrypted = decrypt(password, data);
        ByteArrayInputStream in = new ByteArrayInputStream(decrypted);
        ObjectInputStream ois = new ObjectInputStream(in);
        SecureStorageContainer container = (SecureStorageContainer) ois.readObject();
        return container.getValue();
    }

    /**
     * Hashes the source String using the algorithm "SHA-1" and encodes the result using Base64 Apache helper class.
     *
     * @param source
     * @return
     */
    synchronized private static String createSHA(String source) {
        sha.reset();
        // getBytes() uses the platform default charset, so a non-ASCII password can give different
        // keys on JVMs with different defaults.
        sha.update(source.getBytes());
        // A SHA-1 digest is 20 bytes, which Base64 turns into 28 characters.
        byte[] b = Base64.encodeBase64(sha.digest());
        return new String(b);
    }

    /**
     * Creates a secret key for use with the DESede algorithm based on the provided
     * plainKey
     *
     * @param plainKey
     * @return a key instance
     * @throws UnsupportedEncodingException
     * @throws InvalidKeySpecException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     */
    private static SecretKey createKey(String plainKey) throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        String shaKey = createSHA(plainKey);
        byte[] arrayBytes = shaKey.getBytes("UTF8");
        byte[] des = new byte[DES_KEY_LENGTH];
        // The 28 hash characters fill des[0..27], and the rest up to 192 is filled with each
        // index. DESedeKeySpec reads only the first 24 bytes, so the key comes only from the hash
        // text.
        for (int i = 0; i < des.length; i++) {
            if (arrayBytes.length >= i + 1) {
                des[i] = arrayBytes[i];
            } else {
                des[i] = (byte) i;
            }
        }
        return createKey(des);
    }

    /**
     * Creates a the key for a predefined set of bytes.
     *
     * @param des the byte array having at least 24 Elements; the first 24 are used.
     * @return the key instance
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private static SecretKey createKey(byte[] des) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        DESedeKeySpec ks = new DESedeKeySpec(des);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(DESEDE_ENCRYPTION_SCHEME);
        return skf.generateSecret(ks);
    }

    /**
     * Encrypts the plaintext using the key having the provided plainKey.
     *
     * @param key
     * @param plain
     */
    synchronized static public byte[] encrypt(final String key, byte[] plain) throws Exception {
        cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
        byte[] plainText = normalize(plain);
        return cipher.doFinal(plainText);
    }

    /**
     * Prefixes the text with its length and pads it with zero bytes to a multiple of BLOCK_OFFSET_DES bytes.
     *
     * @param plain
     * @return
     * @throws IOException
     */
    private static byte[] normalize(byte[] plain) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream dos = new DataOutputStream(out)) {
            // A 4-byte length goes first, so denormalize can drop the padding. For example, 13
            // plain bytes make 17 bytes, padded with zeros to 24. 4 plain bytes make exactly 8 and
            // get no padding.
            dos.writeInt(plain.length);
            dos.write(plain);
            dos.flush();
            while (out.size() % BLOCK_OFFSET_DES != 0) {
                dos.write(0);
            }
        }
        return out.toByteArray();
    }

    /**
     * Decrypts a byte array having a length of a multiple of BLOCK_OFFSET_DES to a byte array using an
     * encryption key.
     *
     * @param key
     * @param encrypted
     * @return
     * @throws Exception
     */
    synchronized static public byte[] decrypt(final String key, byte[] encrypted) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, createKey(key));
        byte[] plain = cipher.doFinal(encrypted);
        return denormalize(plain);
    }

    /**
     * Reverts the operation done by calling the method
     * {@link #normalize(byte[])}
     *
     * @param plain
     * @return
     * @throws IOException
     */
    private static byte[] denormalize(byte[] plain) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(plain);
        DataInputStream dis = new DataInputStream(in);
        // Only the prefixed number of bytes is read, so trailing zero padding is ignored. A length
        // larger than the remaining data makes readFully throw EOFException.
        int length = dis.readInt();
        byte[] buffer = new byte[length];
        dis.readFully(buffer);
        return buffer;
    }
}
