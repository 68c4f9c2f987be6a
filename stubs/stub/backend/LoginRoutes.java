/*
 * Part of the stub backend (see StubBackend): logins. PHONE_CODE_SEND makes a 6-digit code for a number and keeps it
 * for 5 minutes (the log line "[sms]" is what an SMS gateway would deliver; sentCode() reads the same outbox),
 * ACCOUNT_PHONE_LOGIN checks it and answers uid + session, ACCOUNT_CODE_LOGIN logs in with a WeChat auth code,
 * ACCOUT_VISITOR_LOGIN gives a device (its client_id, signed with the client version) a visitor id, and
 * USER_SESSION_CHECK tells whether uid + session are a live login.
 * The app sends numbers and credentials RSA-encrypted with assets/rsa_public_key.pem; the matching private key is
 * stubs/data/rsa_private_key.pem (system property stub.rsa.key). A new account gets a profile in ProfileRoutes.
 */
package stub.backend;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginRoutes {

    public static final String KEY_FILE = System.getProperty("stub.rsa.key", "stubs/data/rsa_private_key.pem");
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_UID = new AtomicInteger(100001);
    private static final AtomicInteger NEXT_VISITOR = new AtomicInteger(1);
    /** account ("86138..." or "weixin:<code>") -> uid */
    private static final Map<String, Integer> ACCOUNTS = new ConcurrentHashMap<>();
    /** client_id -> visitor id of that device */
    private static final Map<String, Integer> VISITORS = new ConcurrentHashMap<>();
    /** request_id -> code sent */
    private static final Map<String, SmsCode> CODES = new ConcurrentHashMap<>();
    private static PrivateKey privateKey;

    private LoginRoutes() {
    }

    static final class SmsCode {
        final String phone;
        final String code;
        final long expiresAt;

        SmsCode(String phone, String code, long expiresAt) {
            this.phone = phone;
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    /** The last code sent to the number ("86" + 11 digits) that is still valid, or null: the SMS the user reads. */
    public static String sentCode(String phone) {
        SmsCode last = null;
        for (SmsCode c : CODES.values()) {
            if (c.phone.equals(phone) && c.expiresAt > System.currentTimeMillis() && (last == null || c.expiresAt > last.expiresAt)) {
                last = c;
            }
        }
        return last == null ? null : last.code;
    }

    /** The visitor id the device with that client id was given, or null. */
    public static Integer visitorId(String clientId) {
        return VISITORS.get(clientId);
    }

    static void register(StubBackend b) {
        b.route("PHONE_CODE_SEND", req -> {
            String phone = decrypt(req.param("phone"));
            if (phone == null || !phone.matches("861[0-9]{10}")) {
                return StubBackend.error(1001, "invalid phone number");
            }
            if (!md5(phone).equalsIgnoreCase(String.valueOf(req.param("secret")))) {
                return StubBackend.error(1002, "bad signature");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            String requestId = UUID.randomUUID().toString();
            CODES.put(requestId, new SmsCode(phone, code, System.currentTimeMillis() + CODE_LIFETIME_MS));
            System.out.println("[sms] to +" + phone + ": your login code is " + code);
            Map<String, Object> answer = StubBackend.ok();
            answer.put("request_id", requestId);
            return answer;
        });

        b.route("ACCOUNT_PHONE_LOGIN", req -> {
            String phone = decrypt(req.param("phone"));
            SmsCode sent = CODES.get(String.valueOf(req.param("request_id")));
            if (phone == null || sent == null || !sent.phone.equals(phone)) {
                return StubBackend.error(1003, "request a code first");
            }
            if (sent.expiresAt < System.currentTimeMillis()) {
                CODES.remove(req.param("request_id"));
                return StubBackend.error(1004, "code expired, request a new one");
            }
            if (!sent.code.equals(req.param("code"))) {
                return StubBackend.error(1005, "wrong code");
            }
            if (!md5(phone + "#" + sent.code).equalsIgnoreCase(String.valueOf(req.param("secret")))) {
                return StubBackend.error(1002, "bad signature");
            }
            CODES.remove(req.param("request_id"));
            return login(req.backend, phone, "user" + phone.substring(phone.length() - 4));
        });

        b.route("ACCOUNT_CODE_LOGIN", req -> {
            String code = req.param("code");
            String credentials = decrypt(req.param("secret"));
            if (!"weixin".equals(req.param("platform")) || code == null || code.isEmpty()) {
                return StubBackend.error(1006, "unknown platform or empty code");
            }
            if (credentials == null || credentials.split("#", -1).length != 3) {
                return StubBackend.error(1002, "bad credentials");
            }
            return login(req.backend, "weixin:" + code, "wx" + Integer.toHexString(code.hashCode() & 0xffff));
        });

        b.route("ACCOUT_VISITOR_LOGIN", req -> {
            String clientId = String.valueOf(req.param("client_id"));
            if (!md5("visitor_login#" + clientId + "#" + req.param("cv")).equalsIgnoreCase(String.valueOf(req.param("secret")))) {
                return StubBackend.error(1002, "bad secret");
            }
            Map<String, Object> answer = StubBackend.ok();
            answer.put("visitor_id", VISITORS.computeIfAbsent(clientId, c -> NEXT_VISITOR.getAndIncrement()));
            return answer;
        });

        b.route("USER_SESSION_CHECK", req -> req.uid() != 0 ? StubBackend.ok() : StubBackend.error(604, "session expired, log in again"));
    }

    private static Map<String, Object> login(StubBackend b, String account, String nick) {
        boolean first = !ACCOUNTS.containsKey(account);
        int uid = ACCOUNTS.computeIfAbsent(account, a -> NEXT_UID.getAndIncrement());
        ProfileRoutes.createUser(uid, nick);
        String session = UUID.randomUUID().toString().replace("-", "");
        b.sessions.put(session, uid);
        Map<String, Object> answer = StubBackend.ok();
        answer.put("uid", uid);
        answer.put("session", session);
        answer.put("first_login", first ? 1 : 0);
        return answer;
    }

    /** The RSA text the app sent (Base64 of PKCS#1 blocks), decrypted; null when it does not decrypt. */
    static String decrypt(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            PrivateKey key = privateKey();
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.getDecoder().decode(base64);
            int block = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
            StringBuilder out = new StringBuilder();
            for (int off = 0; off < data.length; off += block) {
                out.append(new String(cipher.doFinal(data, off, Math.min(block, data.length - off)), StandardCharsets.UTF_8));
            }
            return out.toString();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static synchronized PrivateKey privateKey() throws GeneralSecurityException {
        if (privateKey == null) {
            String pem;
            try {
                pem = new String(Files.readAllBytes(new File(KEY_FILE).toPath()), StandardCharsets.US_ASCII);
            } catch (IOException e) {
                throw new IllegalStateException("stub RSA key " + new File(KEY_FILE).getAbsolutePath(), e);
            }
            String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        }
        return privateKey;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
