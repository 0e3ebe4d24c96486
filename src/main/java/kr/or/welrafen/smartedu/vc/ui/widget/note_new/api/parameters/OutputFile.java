/*
 * Parameters for OutputFile, filled by parse with json-simple, which flattens the nested
 * option.encoding value into the encoding field.
 */
package kr.or.welrafen.smartedu.vc.ui.widget.note_new.api.parameters;

import app.util.AppLog;

import org.json.simple.parser.JSONParser;

import java.io.Serializable;

import org.json.simple.JSONObject;

public class OutputFile implements Serializable {

    public String _pobj;
    public String dest;
    public String encoding;
    public String content;

    /**
     * Returns this on success, so {"dest":"d","option":{"encoding":"utf8"}} sets encoding to
     * "utf8". A missing option object or a non-string value throws, is logged and returns null,
     * and fields assigned before the failure keep their values.
     */
    public OutputFile parse(String jsonStr) {
        try {
            JSONParser jsonParser = new JSONParser();
            JSONObject jsonObject = (JSONObject) jsonParser.parse(jsonStr);
            _pobj = (String) jsonObject.get("_pobj");
            dest = (String) jsonObject.get("dest");

            JSONObject encodingObject = (JSONObject) jsonObject.get("option");
            encoding = (String) encodingObject.get("encoding");
            content = (String) jsonObject.get("content");
            AppLog.debugTagged("devlog", "content : " + content);
            return this;
        } catch (Exception e) {
            AppLog.logErrorException("devlog", e.getMessage(), e);
            return null;
        }
    }
}
