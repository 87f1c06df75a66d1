/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key derived from
 * a seed string rather than one given directly. encrypt returns uppercase hex and decrypt expects
 * hex, so the two only round-trip when called with the same seed; both return null instead of
 * throwing when anything fails.
 */
package com.ta.utdid2.android.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**加密解密类
 */
public class AESUtils {
    /**
     * Seeds a SHA1PRNG from the Crypto provider before its first use and lets the AES key
     * generator draw a 128-bit key from it; if that provider is unavailable, getInstance throws
     * and both callers return null.
     */
    private static byte[] deriveKey(byte[] seed) throws Exception {

        KeyGenerator keyGenerator = javax.crypto.KeyGenerator.getInstance(
                "AES");
        SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG",
                "Crypto");

        secureRandom.setSeed(seed);
        keyGenerator.init(128, secureRandom);
        return keyGenerator.generateKey().getEncoded();

    }

    /**AES 加密
     * @param encryptSeed		加密种子
     * @param encryptContent	加密内容
     * @return	返回密文
     */
    public static String encrypt(String encryptSeed, String encryptContent) {
        byte[] encryptByte = null;
        try{
            //把密钥转换成字节
            byte[] bytesenc = deriveKey(encryptSeed.getBytes());
            //把上面的字符串转换成字节
            byte[] content = encryptContent.getBytes();

            // init key
            SecretKeySpec enc_seckey = new SecretKeySpec(bytesenc, "AES");
            //加密, 大小必须是 16
            Cipher enc_cph = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is a freshly zeroed array of the cipher's block size; decrypt builds the same
            // one, and the two must match for decryption to succeed.
            enc_cph.init(Cipher.ENCRYPT_MODE, enc_seckey, new IvParameterSpec(new byte[enc_cph.getBlockSize()]));
            // encrypt
            byte[] bytesEnc = enc_cph.doFinal(content);
            encryptByte = bytesEnc;
        }catch(Exception e){
            e.printStackTrace();
        }
        String result=null;
        if(encryptByte!=null){
            result= toHex(encryptByte);
        }
        return result;
    }

    /**AES 解密
     * @param encryptSeed		加密种子
     * @param decryptContent	解密内容
     * @return 返回内容
     */
    public static String decrypt(String encryptSeed, String decryptContent){
        String result=null;
        try{
            //把密钥转换成字节
            byte[] bytesseed = deriveKey(encryptSeed.getBytes());
            // Each pair of hex digits becomes one byte and an odd trailing digit is ignored;
            // Integer.valueOf of FF gives 255, which byteValue turns into -1.
            int len = decryptContent.length() / 2;
            byte[] encryptBytes = new byte[len];
            for (int i = 0; i < len; i++) {
                encryptBytes[i] = Integer.valueOf(
                        decryptContent.substring(i * 2, i * 2 + 2), 16).byteValue();
            }
            SecretKeySpec dec_seckey = new SecretKeySpec(bytesseed, "AES");
            //解密，解密密码必须和加密密码是同一个密码。
            Cipher cipher_dec = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // init cipher
            cipher_dec.init(Cipher.DECRYPT_MODE, dec_seckey, new IvParameterSpec(new byte[cipher_dec.getBlockSize()]));
            // decrypt & decipher

            byte[] plainText = cipher_dec.doFinal(encryptBytes);
            result=new String(plainText);
        }catch(Exception e){
        }
        // A wrong seed, bad padding or non-hex input all end here as null, without the stack trace
        // that encrypt prints.
        return result;
    }
    private static final String HEX_CHARS = "0123456789ABCDEF";
    private static String toHex(byte[] data){
        if (data == null) return "";

        StringBuffer str = new StringBuffer(data.length * 2);

        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            // Masking after the shift drops sign extension, so byte -1 gives index 15 twice and
            // prints FF, and 0x1A prints 1A.
            str.append(HEX_CHARS.charAt((b >> 4) & 0x0F)).
                    append(HEX_CHARS.charAt(b & 0x0F));
        }

        return str.toString();
    }
}
