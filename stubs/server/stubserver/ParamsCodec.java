package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server part: decodes the common request parameters that the app sends in the "params"
 * field: Base64 of a 16-byte IV followed by the AES/CBC/PKCS5Padding cipher text of a JSON object,
 * under the key shared with the app (the app's HttpConfig setting).
 */
public class ParamsCodec {

    private final byte[] key;

    public ParamsCodec(String key) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
    }

    /** The decoded parameters, or null when the value is missing or does not decode under the key. */
    public Map<String, Object> decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            byte[] all = Base64.getDecoder().decode(encoded);
            if (all.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            String json = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
