/*
 * Encrypts a text with AES in CBC mode and formats the result as lowercase hex. The key and IV
 * come from ASCII constants and are built once per instance. encrypt pads the text with zero bytes
 * itself, because the cipher is set to NoPadding.
 */
package com.galvelor.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request field the way the server expects: AES/CBC with the fixed key and IV below,
 * the text zero-padded to the 16-byte block.
 */
public class MCrypt {

    private static final String SECRET_KEY = "sPqNrCwCyXlFaE94";
    private static final String IV = "iVsPiNwInEaRn016";

    /**
     * AES accepts a 16, 24 or 32 byte key; any other length makes cipher.init throw.
     */
    private final SecretKeySpec keySpec =
            new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.US_ASCII), "AES");
    /**
     * CBC needs exactly 16 IV bytes.
     */
    private final IvParameterSpec ivSpec =
            new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII));

    public byte[] encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        // Rounds up to a multiple of 16: 5 bytes become 16, 16 stay 16, 17 become 32. Trailing
        // zero bytes in the text cannot be told apart from this padding.
        byte[] padded = Arrays.copyOf(plain, (plain.length + 15) / 16 * 16);
        // A new Cipher on every call, so an instance keeps no cipher state between calls.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(padded);
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // The mask stops sign extension, so a byte of -1 prints as "ff" instead of a negative
            // number; each byte gives exactly two characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
