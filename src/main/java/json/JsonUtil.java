package json;

import app.json.JsonHelper;

/** JSON to and from objects (Gson), as app.json.JsonHelper. */
public class JsonUtil extends JsonHelper {
}
