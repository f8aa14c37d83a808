package unnamed;

import java.io.IOException;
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
    public final int type;

    public ResponseParser(int type) {
        this.type = type;
    }

    public List<JSONObject> parse(Response response) throws IOException, JSONException {
        if (!response.isSuccessful() || response.body == null) {
            throw new IOException("DoH HTTP " + response.code);
        }
        JSONObject json = new JSONObject(response.body.readString());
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
