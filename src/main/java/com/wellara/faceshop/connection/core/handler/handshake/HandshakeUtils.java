/*
 * Builds the handshake request payload and parses the JSON the server sends back. A request
 * carries a version, the connection id from the RSA key store, and an RSA-encrypted block holding
 * a token derived from a time value and a random 8-letter nonce. PublicKeyInfo reads a replacement
 * public key and its id, and KeyResponse reads the session key; both rethrow JSON errors as
 * unchecked exceptions.
 */
package com.wellara.faceshop.connection.core.handler.handshake;

import com.wellara.faceshop.connection.core.crypto.RsaKeyStore;
import com.wellara.faceshop.connection.core.primitives.UInt16;
import com.wellara.faceshop.connection.core.primitives.UInt32;
import com.wellara.faceshop.connection.core.primitives.UInt8;
import com.wellara.faceshop.update.util.FileMd5;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class HandshakeUtils {
    private static final String alphabet = "abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new SecureRandom();

    /**
     * A positive time gives the lower-cased FileMd5 text of time, "::" and the salt; for example,
     * 1700 hashes "1700::" followed by the salt. Zero or a negative value gives an empty token,
     * which is sent with length 0.
     */
    private static String buildToken(int time) {
        if (time > 0) {
            String k = "YOUR_TOKEN_SALT";
            String str = String.valueOf(time) + "::" + k;
            return FileMd5.md5Text(str).toLowerCase(Locale.ENGLISH);
        } else {
            return "";
        }
    }

    /**
     * Each character is drawn independently from the 26 lower-case letters using SecureRandom, so
     * an 8-letter nonce has 26^8 possible values.
     */
    static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i ++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    static class HandshakeRequest {
        static final UInt16 VERSION = UInt16.newArrayOf(1);
        static final Charset charset = Charset.forName("utf-8");

        UInt16 protocolVersion;
        UInt8 connectionId;

        UInt16 nonceLength;
        byte[] nonceBytes;

        UInt16 tokenLength;
        byte[] tokenBytes;

        String nonce;

        HandshakeRequest(UInt32 clientTime) {
            protocolVersion = VERSION;
            connectionId = UInt8.of(1);

            // The connection id is the first element of the stored key pair, the id saved
            // alongside the public key.
            connectionId = UInt8.of(RsaKeyStore.getPublicKeyPair().first);
            nonce = randomString(8);
            // The nonce is plain ASCII, so its UTF-8 form is exactly 8 bytes.
            nonceBytes = nonce.getBytes(charset);
            nonceLength = UInt16.newArrayOf(nonceBytes.length);

            // The time value is narrowed to int; any result at or below zero yields an empty
            // token.
            tokenBytes = buildToken((int)clientTime.getValue()).getBytes(charset);
            tokenLength = UInt16.newArrayOf(tokenBytes.length);
        }

        /**
         * Writes the version and connection id in clear, then one RSA-encrypted block holding the
         * token length, the token, the nonce length and the nonce.
         */
        void write(ByteBuf buffer) {
            protocolVersion.writeTo(buffer);
            connectionId.writeTo(buffer);

            // The capacity covers two 2-byte length prefixes plus both strings; for example, a
            // 32-byte token and the 8-byte nonce need 44 bytes.
            ByteBuf temp = Unpooled.buffer(2 + 2 + tokenBytes.length + nonceBytes.length);
            try {
                tokenLength.writeTo(temp);
                temp.writeBytes(tokenBytes);

                nonceLength.writeTo(temp);
                temp.writeBytes(nonceBytes);

                byte[] rawBytes = new byte[temp.readableBytes()];
                temp.readBytes(rawBytes);

                buffer.writeBytes(RsaKeyStore.rsaEncrypt(rawBytes));
            } finally {
                temp.clear();
                ReferenceCountUtil.release(temp);
            }
        }
    }

    static class PublicKeyInfo {
        final UInt8 connectionId;
        final String publicKey;

        PublicKeyInfo(UInt8 connectionId, String publicKey) {
            this.connectionId = connectionId;
            this.publicKey = publicKey;
        }

        /**
         * Reads "public_id" and "public_key". A missing field or malformed JSON becomes a
         * RuntimeException wrapping the JSONException.
         */
        static PublicKeyInfo parse(String json) {
            try {
                JSONObject o = new JSONObject(json);
                int connectionId = o.getInt("public_id");
                String publicKey = o.getString("public_key");
                return new PublicKeyInfo(UInt8.of(connectionId), publicKey);
            } catch (JSONException ex) {
                throw new RuntimeException("impossible", ex);
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    static class KeyResponse {
        final String key;

        KeyResponse(String key) {
            this.key = key;
        }

        /**
         * Reads the "key" field, with the same exception wrapping as PublicKeyInfo.parse.
         */
        static KeyResponse parse(String json) {
            try {
                JSONObject o = new JSONObject(json);
                String key = o.getString("key");
                return new KeyResponse(key);
            } catch (JSONException ex) {
                throw new RuntimeException("impossible", ex);
            }
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Response{");
            sb.append("key='").append(key).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }
}
