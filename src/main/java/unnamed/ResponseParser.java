package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a DNS-JSON answer ({"Status":0,"Answer":[{"name","type","TTL","data"}]}) and keeps the
 * answers of the asked record type. CNAME entries and the other sections are skipped.
 */
public final class ResponseParser {
    // A DoH answer for one name is a few hundred bytes; anything this large is not one.
    public static final int MAX_BODY = 65536;
    public final int type;

    public ResponseParser(int type) {
        this.type = type;
    }

    public List<JSONObject> parse(Response response) throws IOException, JSONException {
        if (!response.isSuccessful() || response.body == null) {
            throw new IOException("DoH HTTP " + response.code);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.body.source().inputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (out.size() > MAX_BODY) {
                    throw new IOException("DoH answer too large");
                }
            }
        }
        JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        ArrayList<JSONObject> answers = new ArrayList<>();
        // Status 0 is NOERROR; NXDOMAIN and the other codes carry no usable answer.
        if (json.optInt("Status", 0) != 0) {
            return answers;
        }
        JSONArray array = json.optJSONArray("Answer");
        if (array == null) {
            return answers;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject answer = array.optJSONObject(i);
            if (answer != null && answer.optInt("type", -1) == this.type) {
                answers.add(answer);
            }
        }
        return answers;
    }
}
