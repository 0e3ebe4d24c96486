/*
 * Gson model of a server message: a header with protocol version, message code and response code,
 * plus a body kept as a raw JsonElement tree whose shape this class does not fix.
 */
package kr.or.welrafen.dt2018.io.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ServerMsg {

    @SerializedName("dtHeader")
    public DTHeader dtHeader;

    @SerializedName("dtBody")
    public JsonElement dtBody;

    public class DTHeader {

        @SerializedName("protocolVersion")
        public String protocolVersion;

        @SerializedName("messageCode")
        public String messageCode;

        @SerializedName("responseCode")
        public String responseCode;

    }

}
