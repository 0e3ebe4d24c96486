/*
 * Stand-in Edunet and web pages (not part of the app): the recommend lookup that
 * DTextMsgEdunetRecommData makes (/redu/etcsvc/dtViewerUrl.do?contents_id=: JSON html_url of the book's
 * recommend page, empty for an unknown book), the keyword search page, the web sign-in
 * (/nsso-authweb/logon.do: a POST of userID and pwd answers a web token from the SSO stand-in),
 * the file host that serves a shared PDF by its encoded address ("/" + the file's URL), and for
 * any other address (the probe "/", the portal, class and member pages) a page that names
 * what was asked. Books come from data/books.json.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import standin.StandIns.Req;

final class EdunetServer {

	static final String RECOMMEND = "/redu/etcsvc/dtViewerUrl.do";
	private final StandIns s;

	EdunetServer(StandIns s) {
		this.s = s;
	}

	private JsonObject book(String id) throws IOException {
		for (JsonElement e : JsonParser.parseString(StandIns.text(new File(s.data, "books.json"))).getAsJsonArray()) {
			JsonObject b = e.getAsJsonObject();
			// the app sends a book's uuid without its urn: prefix
			if (b.get("fullBookId").getAsString().replace("urn:uuid:", "").equals(id) || b.get("contentsSeq").getAsString().equals(id)) {
				return b;
			}
		}
		return null;
	}

	void recommend(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		JsonObject b = book(r.get("contents_id"));
		JsonObject o = new JsonObject();
		o.addProperty("html_url", b == null ? "" : "http://" + r.header("Host") + "/redu/recommend.html?contents_id="
				+ URLEncoder.encode(b.get("fullBookId").getAsString().replace("urn:uuid:", ""), "UTF-8"));
		StandIns.send(ex, 200, "application/json", o.toString());
	}

	void page(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		StringBuilder h = new StringBuilder();
		if (r.path.equals("/nsso-authweb/logon.do") && "POST".equals(ex.getRequestMethod())) {
			String token = s.sso.webLogon(r.get("userID"), r.get("pwd"));
			StandIns.send(ex, token == null ? 401 : 200, "text/plain", token == null ? "wrong user or password" : token);
			return;
		} else if (r.path.equals("/dsearch/search.jsp") || r.path.equals("/redu/recommend.html")) {
			boolean search = r.path.startsWith("/dsearch");
			String key = search ? r.get("kwd").replace("\0", "").trim() : r.get("contents_id");
			h.append("<h1>").append(search ? "Search: " : "Recommended for ").append(StandIns.xml(key)).append("</h1><ul>");
			for (JsonElement e : JsonParser.parseString(StandIns.text(new File(s.data, "books.json"))).getAsJsonArray()) {
				JsonObject b = e.getAsJsonObject();
				String title = b.get("title").getAsString();
				if (search ? !key.isEmpty() && title.toLowerCase().contains(key.toLowerCase()) : b.get("fullBookId").getAsString().replace("urn:uuid:", "").equals(key)) {
					h.append("<li>").append(StandIns.xml(title)).append(" (").append(StandIns.xml(b.get("publisher").getAsString())).append(")</li>");
				}
			}
			h.append("</ul>");
		} else if (StandIns.decode(ex.getRequestURI().getRawPath()).contains("/files/")) {
			String named = StandIns.decode(ex.getRequestURI().getRawPath());
			s.content.serve(ex, named.substring(named.indexOf("/files/") + 1));
			return;
		} else {
			h.append("<h1>").append(StandIns.xml(r.header("Host") + r.path)).append("</h1>");
			for (String k : r.params.keySet()) {
				h.append("<p>").append(StandIns.xml(k)).append(" = ").append(StandIns.xml(r.params.get(k))).append("</p>");
			}
		}
		StandIns.send(ex, 200, "text/html", "<!DOCTYPE html><html><body>" + h + "</body></html>");
	}
}
