/*
 * Stand-in content server (not part of the app): the DText API in its JSON form (/dtp/api/*) and
 * its older XML form (/dtb/api/*), the CDN calls (/listup, /uploadput, /download), and plain file
 * GETs with resume (/files/*: books, sections, materials, shared files; /js/dt_config_new.json).
 * Books, notices, FAQ, materials, users and classes come from the data folder; what users send
 * (progress, options, logs, user data, files, download counts) is kept per user in the store.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import standin.StandIns.Req;

final class ContentServer {

	static final String NS = "http://rensalor.com/smartedumessages/1.0/";
	private final StandIns s;

	ContentServer(StandIns s) {
		this.s = s;
	}

	private JsonArray data(String name) throws IOException {
		String t = StandIns.text(new File(s.data, name));
		return t == null ? new JsonArray() : JsonParser.parseString(t).getAsJsonArray();
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static String base(Req r) {
		return "http://" + r.header("Host");
	}

	/** The user that a request's token names, else its device. */
	private String user(Req r) {
		return user(r, s.sso.userOf(r.get("accessToken")));
	}

	/** The user found for a request (null: none), else its device. */
	private static String user(Req r, String u) {
		if (u == null) {
			u = r.get("deviceUUID");
		}
		return u.isEmpty() ? "anonymous" : u.replaceAll("[^A-Za-z0-9_.-]", "_");
	}

	private File userFile(Req r, String name) throws IOException {
		return userFile(user(r), name);
	}

	private File userFile(String user, String name) throws IOException {
		File f = StandIns.under(new File(s.store, "users/" + user), name.replaceAll("[^A-Za-z0-9_./-]", "_"));
		if (f == null) {
			throw new IOException("bad path " + name);
		}
		return f;
	}

	private JsonObject book(String fullBookId) throws IOException {
		for (JsonElement e : data("books.json")) {
			JsonObject b = e.getAsJsonObject();
			if (str(b, "fullBookId").equals(fullBookId) || str(b, "contentsSeq").equals(fullBookId)) {
				return b;
			}
		}
		return null;
	}

	private static long size(File f) {
		return f.isFile() ? f.length() : 0;
	}

	// ---------------------------------------------------------------- /dtp/api (JSON)

	void dtp(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		String api = r.path.substring("/dtp/api/".length());
		String code = r.get("messageCode");
		JsonElement body;
		switch (api) {
			case "storeContentList":
			case "cyberEduSearchList": {
				JsonArray list = new JsonArray();
				for (JsonElement e : data("books.json")) {
					JsonObject b = e.getAsJsonObject().deepCopy();
					b.addProperty("sectionCount", b.getAsJsonArray("sections").size());
					b.remove("sections");
					b.remove("common");
					// with its download URL and metadata, as DTextServerBookList.ServerBookItem reads them
					bookDetail(r, e.getAsJsonObject()).getAsJsonObject("bookInfo").entrySet().forEach(en -> b.add(en.getKey(), en.getValue()));
					list.add(b);
				}
				JsonObject o = new JsonObject();
				o.addProperty("serialNumber", r.get("serialNumber"));
				o.addProperty("totalCount", list.size());
				o.add("bookItem", list); // the store list as MainActivity keeps it (DTextServerBookList)
				body = o;
				break;
			}
			case "storeContentListDetail":
				body = bookDetail(r, book(r.get("fullBookId").isEmpty() ? r.get("contentsSeq") : r.get("fullBookId")));
				break;
			case "noticeList": {
				JsonObject o = new JsonObject();
				o.add("noticeList", data("notices.json"));
				body = o;
				break;
			}
			case "faqList": {
				// the library page's FAQ request takes an object (as the notice list)
				JsonObject o = new JsonObject();
				o.add("faqList", data("faq.json"));
				body = o;
				break;
			}
			case "installedContentUpdate":
				body = installedUpdates(r, JsonParser.parseString(r.get("bookItem").isEmpty() ? "[]" : r.get("bookItem")));
				break;
			case "userProgressSync":
				body = mergeStored(r, "progress.json", r.get("BookProgress"));
				break;
			case "userProgressSyncReset": {
				boolean had = userFile(r, "progress.json").delete();
				JsonObject o = new JsonObject();
				o.addProperty("reset", had);
				body = o;
				break;
			}
			case "learningMaterialsList":
			case "learningHelpMaterialsList": {
				// the library page reads the categories as a bookItem list (DTextServerBookList)
				JsonObject o = new JsonObject();
				o.add("bookItem", materialCategories(api.startsWith("learningHelp") ? "help" : "learning", r.get("serialNumber")));
				body = o;
				break;
			}
			case "learningMaterialsListDetail":
			case "learningHelpMaterialsListDetail": {
				// and a category's materials as a sub-book list (DTextServerBookSubList), each keyed by its id
				JsonObject o = new JsonObject();
				o.addProperty("fullBookId", r.get("fullBookId"));
				o.addProperty("contentsSeq", r.get("contentsSeq"));
				JsonArray items = materialList(r, api.startsWith("learningHelp") ? "help" : "learning", r.get("fullBookId"), r.get("contentsSeq"));
				items.forEach(m -> m.getAsJsonObject().addProperty("subBookId", str(m.getAsJsonObject(), "id")));
				o.add("epubItem", items);
				body = o;
				break;
			}
			case "isExistHelpMaterialsList": {
				JsonObject o = new JsonObject();
				o.addProperty("fullBookId", r.get("serialNumber"));
				o.addProperty("isExist", materialList(r, "help", r.get("serialNumber"), null).size() > 0 ? "Y" : "N");
				body = o;
				break;
			}
			case "compareTime": {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
				JsonObject o = new JsonObject();
				o.addProperty("deviceDate", r.get("deviceDate"));
				o.addProperty("serverDate", f.format(new Date()));
				body = o;
				break;
			}
			case "getOptionMenuInfo": {
				String saved = StandIns.text(userFile(r, "options.json"));
				body = JsonParser.parseString(saved != null ? saved : StandIns.text(new File(s.data, "options.json")));
				break;
			}
			case "setOptionMenuInfo":
				body = setOptions(r);
				break;
			case "userInfo":
				body = userInfo(user(r));
				break;
			case "userActivityLogs":
			case "caliperSensorUpload":
			case "wedorangMemoUpload":
			case "wedorangMyNewsUpload": {
				String u = s.sso.userOf(r.get("accessToken"));
				if (u == null) {
					// a token that no sign-in issued or that has ended: the code the app reads as NoExistDeviceID
					dtReply(r, code, "11040008", null);
					return;
				}
				body = append(user(r, u), api + ".json", api.equals("userActivityLogs") ? r.get("userActivityList") : new Gson().toJson(r.params));
				// the app clears its stored logs on RtnCode "200"
				((JsonObject) body).addProperty("RtnCode", "200");
				break;
			}
			case "wedorangMyNews":
			case "wedorangMyClass": {
				// the community page (news or class) of the user's first class, which the app opens signed in
				String cls = "";
				for (JsonElement e : data("classes.json")) {
					if (cls.isEmpty() && e.getAsJsonObject().getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(user(r)))) {
						cls = str(e.getAsJsonObject(), "classId");
					}
				}
				JsonObject o = new JsonObject();
				o.addProperty("serviceUrl", base(r) + "/class/" + cls + (api.equals("wedorangMyNews") ? "/news.do" : "/index.do"));
				body = o;
				break;
			}
			case "createUserPdfUuid": {
				JsonObject o = new JsonObject();
				o.addProperty("rtnCode", "200");
				o.addProperty("uuid", UUID.randomUUID().toString());
				append(user(r), "pdfUuids.json", o.toString());
				body = o;
				break;
			}
			case "contentDownloadInfo":
			case "uploadFullDownInfo":
			case "uploadSubDownInfo": {
				String id = r.get("fullBookId").isEmpty() ? r.get("bookId") : r.get("fullBookId");
				File f = new File(s.store, "downloads/" + id.replaceAll("[^A-Za-z0-9_.-]", "_"));
				String n = StandIns.text(f);
				int count = (n == null ? 0 : Integer.parseInt(n.trim())) + 1;
				StandIns.write(f, String.valueOf(count));
				JsonObject o = new JsonObject();
				o.addProperty("fullBookId", id);
				o.addProperty("downloadCount", count);
				body = o;
				break;
			}
			case "syncUserData":
			case "syncUserDataBook":
			case "syncUserDataSubBook":
				body = syncAnnotations(r);
				break;
			case "deleteUserData": {
				JsonObject o = new JsonObject();
				o.addProperty("bookId", r.get("bookId"));
				o.addProperty("deleted", deleteTree(userFile(r, "books/" + r.get("bookId"))));
				body = o;
				break;
			}
			case "userDataFileUpload": {
				byte[] file = r.files.get("userFile");
				if (file == null) {
					dtReply(r, code, "90", null);
					return;
				}
				StandIns.write(userFile(r, "files/" + r.get("subBookId") + "/" + r.get("filePath")), file);
				JsonObject o = new JsonObject();
				o.addProperty("filePath", r.get("filePath"));
				o.addProperty("fileSize", file.length);
				body = o;
				break;
			}
			case "userFileDownload":
				StandIns.sendFile(ex, userFile(r, "files/" + r.get("subBookId") + "/" + r.get("filePath")));
				return;
			default:
				dtReply(r, code, "99", null);
				return;
		}
		dtReply(r, code, body == null ? "80" : "00", body);
	}

	private void dtReply(Req r, String code, String res, JsonElement body) throws IOException {
		JsonObject head = new JsonObject();
		head.addProperty("protocolVersion", "1.0");
		head.addProperty("messageCode", code);
		head.addProperty("responseCode", res);
		JsonObject msg = new JsonObject();
		msg.add("dtHeader", head);
		if (body != null) {
			msg.add("dtBody", body);
		}
		JsonArray all = new JsonArray();
		all.add(msg);
		r.ex.getResponseHeaders().set("responseCode", res);
		r.ex.getResponseHeaders().set("messageCode", code);
		r.ex.getResponseHeaders().set("protocolVersion", "1.0");
		StandIns.send(r.ex, 200, "application/json", all.toString());
	}

	/** A book's download list: the common file first, then one item a section. */
	private JsonObject bookDetail(Req r, JsonObject b) {
		if (b == null) {
			return null;
		}
		JsonObject info = new JsonObject();
		for (String k : new String[] {"fullBookId", "contentsSeq", "title"}) {
			info.addProperty(k, str(b, k));
		}
		JsonObject meta = new JsonObject();
		meta.addProperty("title", str(b, "title"));
		meta.addProperty("date", str(b, "date"));
		meta.addProperty("author", str(b, "author"));
		meta.addProperty("publisher", str(b, "publisher"));
		info.add("metadata", meta);
		JsonArray items = new JsonArray();
		if (!str(b, "common").isEmpty()) {
			String url = base(r) + "/files/" + str(b, "common");
			info.addProperty("downloadCommonUrl", url);
			JsonObject common = new JsonObject();
			common.addProperty("downloadCommonUrl", url);
			common.addProperty("isCommon", true);
			common.addProperty("isUpdate", false);
			common.addProperty("fileSize", size(new File(s.data, "files/" + str(b, "common"))));
			items.add(common);
		}
		for (JsonElement e : b.getAsJsonArray("sections")) {
			JsonObject sec = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("subBookId", str(sec, "subBookId"));
			item.addProperty("title", str(sec, "title"));
			item.addProperty("downloadUrl", base(r) + "/files/" + str(sec, "file"));
			item.addProperty("isCommon", false);
			item.addProperty("isUpdate", false);
			item.addProperty("fileSize", size(new File(s.data, "files/" + str(sec, "file"))));
			items.add(item);
		}
		// the sub-book list as the library page reads it (DTextServerBookSubList): the book's ids and its epubItem list
		JsonObject o = new JsonObject();
		o.add("bookInfo", info);
		o.addProperty("fullBookId", str(b, "fullBookId"));
		o.addProperty("contentsSeq", str(b, "contentsSeq"));
		o.add("epubItem", items);
		return o;
	}

	/** For each installed book the client names ({bookItem:[{fullBookId}]}), the server's packaging date of the book and of its sections (epubItem), which the app compares with its own. */
	private JsonObject installedUpdates(Req r, JsonElement sent) throws IOException {
		JsonArray in = sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray();
		if (sent.isJsonObject()) {
			if (sent.getAsJsonObject().has("bookItem")) {
				in = sent.getAsJsonObject().getAsJsonArray("bookItem");
			} else {
				in.add(sent);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : in) {
			JsonObject b = book(str(e.getAsJsonObject(), "fullBookId"));
			if (b == null) {
				continue;
			}
			String d = str(b, "date");
			String packaged = d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + "T00:00:00Z";
			JsonObject detail = bookDetail(r, b);
			JsonObject res = new JsonObject();
			res.addProperty("fullBookId", str(b, "fullBookId"));
			res.addProperty("packagingDate", packaged);
			res.addProperty("downloadCommonUrl", str(detail.getAsJsonObject("bookInfo"), "downloadCommonUrl"));
			JsonArray epubs = new JsonArray();
			for (JsonElement i : detail.getAsJsonArray("epubItem")) {
				JsonObject item = i.getAsJsonObject();
				if (item.has("subBookId")) {
					item.addProperty("packagingDate", packaged);
					item.addProperty("lesson", str(item, "title"));
					epubs.add(item);
				}
			}
			res.add("epubItem", epubs);
			out.add(res);
		}
		JsonObject o = new JsonObject();
		o.add("bookItem", out);
		return o;
	}

	private JsonArray materialCategories(String kind, String fullBookId) throws IOException {
		Map<String, JsonObject> cats = new LinkedHashMap<>();
		for (JsonElement e : data("materials.json")) {
			JsonObject m = e.getAsJsonObject();
			if (kind.equals(str(m, "kind")) && fullBookId.equals(str(m, "fullBookId"))) {
				JsonObject c = cats.computeIfAbsent(str(m, "category"), k -> {
					JsonObject n = new JsonObject();
					n.addProperty("fullBookId", fullBookId);
					n.addProperty("contentsSeq", k);
					n.addProperty("categoryName", str(m, "categoryName"));
					n.addProperty("count", 0);
					return n;
				});
				c.addProperty("count", c.get("count").getAsInt() + 1);
			}
		}
		JsonArray a = new JsonArray();
		cats.values().forEach(a::add);
		return a;
	}

	private JsonArray materialList(Req r, String kind, String fullBookId, String category) throws IOException {
		JsonArray a = new JsonArray();
		for (JsonElement e : data("materials.json")) {
			JsonObject m = e.getAsJsonObject();
			if (kind.equals(str(m, "kind")) && fullBookId.equals(str(m, "fullBookId"))
					&& (category == null || category.equals(str(m, "category")))) {
				JsonObject o = m.deepCopy();
				o.addProperty("downloadUrl", base(r) + "/files/" + str(m, "file"));
				o.addProperty("fileSize", size(new File(s.data, "files/" + str(m, "file"))));
				a.add(o);
			}
		}
		return a;
	}

	/** Sets optionYn of each menu that the sent {optionList:[{optionCode, optionYn}]} names. */
	private JsonObject setOptions(Req r) throws IOException {
		String saved = StandIns.text(userFile(r, "options.json"));
		JsonObject o = JsonParser.parseString(saved != null ? saved : StandIns.text(new File(s.data, "options.json"))).getAsJsonObject();
		JsonElement sent = JsonParser.parseString(r.get("optionList"));
		JsonArray items = sent.isJsonArray() ? sent.getAsJsonArray() : sent.getAsJsonObject().getAsJsonArray("optionList");
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonObject menu = null;
			for (JsonElement m : o.getAsJsonArray("optionList")) {
				menu = str(m.getAsJsonObject(), "optionCode").equals(str(item, "optionCode")) ? m.getAsJsonObject() : menu;
			}
			if (menu == null) {
				o.getAsJsonArray("optionList").add(item);
			} else {
				menu.addProperty("optionYn", str(item, "optionYn"));
			}
		}
		StandIns.write(userFile(r, "options.json"), o.toString());
		return o;
	}

	private JsonObject userInfo(String userId) throws IOException {
		for (JsonElement e : data("users.json")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			if (str(u, "userId").equals(userId)) {
				u.remove("password");
				return u;
			}
		}
		return null;
	}

	private JsonArray stored(String user, String name) throws IOException {
		String t = StandIns.text(userFile(user, name));
		return t == null ? new JsonArray() : JsonParser.parseString(t).getAsJsonArray();
	}

	/** Appends what was sent (a JSON value, or plain text) to the user's list and answers its size; one append at a time, so two uploads at once both land. */
	private synchronized JsonObject append(String user, String name, String sent) throws IOException {
		JsonArray list = stored(user, name);
		JsonElement e;
		try {
			e = JsonParser.parseString(sent);
		} catch (RuntimeException ex) {
			e = new com.google.gson.JsonPrimitive(sent);
		}
		if (e.isJsonArray()) {
			list.addAll(e.getAsJsonArray());
		} else {
			list.add(e);
		}
		StandIns.write(userFile(user, name), list.toString());
		JsonObject o = new JsonObject();
		o.addProperty("count", list.size());
		return o;
	}

	/**
	 * Merges the sent reading progress ({BookProgress:{epubItem:[{subBookId, saveDate, ...}]}})
	 * into the stored one, the later saveDate of each section winning, and answers the result.
	 */
	private JsonObject mergeStored(Req r, String name, String sent) throws IOException {
		String t = StandIns.text(userFile(r, name));
		JsonObject stored = JsonParser.parseString(t != null ? t : "{\"BookProgress\":{\"epubItem\":[]}}").getAsJsonObject();
		JsonArray have = stored.getAsJsonObject("BookProgress").getAsJsonArray("epubItem");
		JsonObject in = sent.isEmpty() ? new JsonObject() : JsonParser.parseString(sent).getAsJsonObject();
		JsonArray items = in.has("BookProgress") ? in.getAsJsonObject("BookProgress").getAsJsonArray("epubItem") : new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			int at = -1;
			for (int i = 0; i < have.size(); i++) {
				at = str(have.get(i).getAsJsonObject(), "subBookId").equals(str(item, "subBookId")) ? i : at;
			}
			if (at < 0) {
				have.add(item);
			} else if (str(item, "saveDate").compareTo(str(have.get(at).getAsJsonObject(), "saveDate")) > 0) {
				have.set(at, item);
			}
		}
		StandIns.write(userFile(r, name), stored.toString());
		return stored;
	}

	/**
	 * Merges the sent annotations ({annotationList:[{subBookId, bookmarkData:[..], ...}]}) into the
	 * stored ones, item by item (by timestamp or projectId): the later "modified" wins and a
	 * "delete" action removes. A note the server took from the client is answered with state
	 * "upload" (send its files), one the server holds newer with state "download".
	 */
	private JsonObject syncAnnotations(Req r) throws IOException {
		JsonObject sent = r.get("annotationList").isEmpty() ? new JsonObject()
				: JsonParser.parseString(r.get("annotationList")).getAsJsonObject();
		JsonArray groups = sent.has("annotationList") ? sent.getAsJsonArray("annotationList") : new JsonArray();
		String only = r.get("bookId");
		JsonArray out = new JsonArray();
		for (JsonElement g : groups) {
			JsonObject group = g.getAsJsonObject();
			String sub = str(group, "subBookId").isEmpty() ? only : str(group, "subBookId");
			File f = userFile(r, "books/" + sub + "/annotations.json");
			String t = StandIns.text(f);
			JsonObject have = t == null ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
			JsonObject answer = new JsonObject();
			answer.addProperty("subBookId", sub);
			for (String kind : group.keySet()) {
				if (!group.get(kind).isJsonArray()) {
					continue;
				}
				JsonObject kept = have.has(kind) ? have.getAsJsonObject(kind) : new JsonObject();
				Map<String, String> state = new LinkedHashMap<>();
				for (JsonElement ie : group.getAsJsonArray(kind)) {
					JsonObject item = ie.getAsJsonObject();
					String key = str(item, "projectId").isEmpty() ? str(item, "timestamp") : str(item, "projectId");
					JsonObject old = kept.has(key) ? kept.getAsJsonObject(key) : null;
					if (old == null || str(item, "modified").compareTo(str(old, "modified")) > 0) {
						if ("delete".equals(str(item, "action"))) {
							kept.remove(key);
						} else {
							kept.add(key, item);
							state.put(key, "upload");
						}
					} else if (str(item, "modified").compareTo(str(old, "modified")) < 0) {
						state.put(key, "download");
					}
				}
				have.add(kind, kept);
				JsonArray list = new JsonArray();
				for (String key : kept.keySet()) {
					JsonObject item = kept.getAsJsonObject(key).deepCopy();
					if (item.has("state") || kind.equals("noteData")) {
						item.addProperty("state", state.getOrDefault(key, ""));
					}
					list.add(item);
				}
				answer.add(kind, list);
			}
			StandIns.write(f, have.toString());
			out.add(answer);
		}
		JsonObject o = new JsonObject();
		o.add("annotationList", out);
		return o;
	}

	private static boolean deleteTree(File f) {
		File[] kids = f.listFiles();
		if (kids != null) {
			for (File k : kids) {
				deleteTree(k);
			}
		}
		return f.delete();
	}

	// ---------------------------------------------------------------- /dtb/api (XML)

	void dtb(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		String api = r.path.substring("/dtb/api/".length());
		String bookId = r.get("bookId");
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		switch (api) {
			case "digitalBookXml":
				bookListXml(r, x, "digitalTextbookList", "digitalTextbookItem", null);
				break;
			case "digitalBookDownloadXml":
				bookListXml(r, x, "digitalTextbookDownloadList", "digitalTextbookItem", new File(s.store, "users/" + user(r) + "/downloaded"));
				break;
			case "learningMaterialsXml":
			case "learningHelpMaterialsXml":
				materialsXml(r, x, api.startsWith("learningHelp") ? "help" : "learning");
				break;
			case "digitalBookFullDownloadInfoUpdate":
			case "digitalBookLessionDownloadInfoUpdate": {
				String lesson = r.get("bookLessionNo");
				StandIns.write(userFile(r, "downloaded/" + bookId), lesson.isEmpty() ? "full" : "lesson " + lesson);
				x.append("<result xmlns=\"" + NS + "\"><bookId>" + StandIns.xml(bookId) + "</bookId></result>");
				break;
			}
			case "getMaterialsView":
				x.append("<getMaterialsViewList xmlns=\"" + NS + "\">");
				int n = 0;
				for (JsonElement e : data("materials.json")) {
					JsonObject m = e.getAsJsonObject();
					x.append("<getMaterialsViewItem><type>").append(StandIns.xml(str(m, "kind"))).append("</type><createDate>")
							.append(str(m, "date")).append("</createDate><updateDate>").append(str(m, "date"))
							.append("</updateDate><sortNo>").append(++n).append("</sortNo><name>").append(StandIns.xml(str(m, "title")))
							.append("</name><view>").append(base(r)).append("/files/").append(StandIns.xml(str(m, "file")))
							.append("</view></getMaterialsViewItem>");
				}
				x.append("</getMaterialsViewList>");
				break;
			case "isExistHelpMaterialsXml":
				x.append("<isExistHelpMaterialsXml xmlns=\"" + NS + "\">");
				for (JsonElement e : data("books.json")) {
					String id = str(e.getAsJsonObject(), "fullBookId");
					if (bookId.isEmpty() || bookId.equals(id)) {
						x.append("<isExistHelpMaterials><bookId>").append(StandIns.xml(id)).append("</bookId><flag>")
								.append(materialList(r, "help", id, null).size() > 0 ? "Y" : "N").append("</flag></isExistHelpMaterials>");
					}
				}
				x.append("</isExistHelpMaterialsXml>");
				break;
			case "noticeList":
			case "noticeItem": {
				boolean one = api.equals("noticeItem");
				if (!one) {
					x.append("<noticeList version=\"1.0\" xmlns=\"" + NS + "\">");
				}
				for (JsonElement e : data("notices.json")) {
					JsonObject no = e.getAsJsonObject();
					if (one && !str(no, "seq").equals(r.get("seq"))) {
						continue;
					}
					x.append(one ? "<noticeItem xmlns=\"" + NS + "\">" : "<noticeItem>");
					for (String[] k : new String[][] {{"seq", "seq"}, {"sch_grade", "grade"}, {"platform", "platform"},
							{"title", "title"}, {"content", "content"}, {"expose_status", "status"},
							{"expose_start_date", "start"}, {"expose_end_date", "end"}, {"create_date", "date"}}) {
						x.append('<').append(k[0]).append('>').append(StandIns.xml(str(no, k[1]))).append("</").append(k[0]).append('>');
					}
					x.append("</noticeItem>");
				}
				if (!one) {
					x.append("</noticeList>");
				} else if (!x.toString().contains("<noticeItem")) {
					xmlReply(r, "80", x.append("<noticeItem xmlns=\"" + NS + "\"/>").toString());
					return;
				}
				break;
			}
			case "appUpdateChk": {
				JsonObject app = JsonParser.parseString(StandIns.text(new File(s.data, "app.json"))).getAsJsonObject();
				boolean newer = compareVersions(str(app, "versionNumber"), r.get("versionNumber")) > 0;
				x.append("<APCKResponse xmlns=\"" + NS + "\"><applicationID>").append(StandIns.xml(r.get("applicationID")))
						.append("</applicationID><platform>").append(StandIns.xml(r.get("platform")))
						.append("</platform><downloadType>").append(newer ? str(app, "downloadType") : "NONE")
						.append("</downloadType><downloadURL>").append(newer ? base(r) + "/" + str(app, "file") : "")
						.append("</downloadURL><versionNumber>").append(str(app, "versionNumber")).append("</versionNumber></APCKResponse>");
				break;
			}
			case "userDataDeleteAll":
				deleteTree(userFile(r, "books/" + bookId));
				x.append("<result xmlns=\"" + NS + "\"><bookId>" + StandIns.xml(bookId) + "</bookId></result>");
				break;
			case "userActivityLogs":
				append(user(r), "userActivityLogs.xml.json", r.get("userActivityList"));
				x.append("<result xmlns=\"" + NS + "\"/>");
				break;
			case "userDataUpload":
				StandIns.write(userFile(r, "books/" + bookId + "/annotations.xml"), r.get("annotationList"));
				x.append("<result xmlns=\"" + NS + "\"/>");
				break;
			case "userDataDownload": {
				String t = StandIns.text(userFile(r, "books/" + bookId + "/annotations.xml"));
				if (t == null) {
					xmlReply(r, "80", x.append("<result xmlns=\"" + NS + "\"/>").toString());
					return;
				}
				xmlReply(r, "00", t);
				return;
			}
			case "syncUserData":
				xmlReply(r, "00", syncXml(r, bookId));
				return;
			case "userDataFileUpload": {
				byte[] file = r.files.get("userFile");
				if (file == null) {
					xmlReply(r, "90", x.append("<result xmlns=\"" + NS + "\"/>").toString());
					return;
				}
				StandIns.write(userFile(r, "files/" + bookId + "/" + StandIns.decode(r.get("filePath"))), file);
				x.append("<result xmlns=\"" + NS + "\"><fileSize>" + file.length + "</fileSize></result>");
				break;
			}
			case "userFileDownload":
				StandIns.sendFile(ex, userFile(r, "files/" + bookId + "/" + StandIns.decode(r.get("filePath"))));
				return;
			default:
				xmlReply(r, "99", x.append("<result xmlns=\"" + NS + "\"/>").toString());
				return;
		}
		xmlReply(r, "00", x.toString());
	}

	private void xmlReply(Req r, String res, String xml) throws IOException {
		r.ex.getResponseHeaders().set("responseCode", res);
		r.ex.getResponseHeaders().set("messageCode", r.get("messageCode"));
		r.ex.getResponseHeaders().set("protocolVersion", "2.0");
		StandIns.send(r.ex, 200, "application/xml", xml);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	/** Books as XML; with a folder, only the books whose download the user has reported there. */
	private void bookListXml(Req r, StringBuilder x, String root, String entry, File only) throws IOException {
		x.append('<').append(root).append(" version=\"1.0\" xmlns=\"").append(NS).append("\">");
		for (JsonElement e : data("books.json")) {
			JsonObject b = e.getAsJsonObject();
			if (only != null && !new File(only, str(b, "fullBookId").replaceAll("[^A-Za-z0-9_./-]", "_")).isFile()) {
				continue;
			}
			String updated = str(b, "date").replaceAll("(\\d{4})(\\d\\d)(\\d\\d)", "$1-$2-$3T00:00:00Z"); // the EPUB date form the app compares
			x.append('<').append(entry).append(" id=\"").append(StandIns.xml(str(b, "fullBookId")))
					.append("\" updated=\"").append(updated).append("\">");
			metadataXml(x, b);
			x.append("<downloadUrls>");
			if (!str(b, "common").isEmpty()) {
				// the whole book's package: the stand-in's data holds the book as its common zip and sections
				x.append("<dtext filesize=\"").append(size(new File(s.data, "files/" + str(b, "common")))).append("\">")
						.append(base(r)).append("/files/").append(StandIns.xml(str(b, "common"))).append("</dtext>");
				x.append("<commonFiles filesize=\"").append(size(new File(s.data, "files/" + str(b, "common"))))
						.append("\" updated=\"").append(str(b, "date")).append("\">").append(base(r)).append("/files/")
						.append(StandIns.xml(str(b, "common"))).append("</commonFiles>");
			}
			x.append("</downloadUrls><sectionList>");
			for (JsonElement se : b.getAsJsonArray("sections")) {
				JsonObject sec = se.getAsJsonObject();
				// a section is its own EPUB: bookid is its identifier, href the name the book's package gives it
				x.append("<sectionItem id=\"").append(StandIns.xml(str(sec, "subBookId"))).append("\" bookid=\"")
						.append(StandIns.xml(str(sec, "subBookId"))).append("\" href=\"").append(StandIns.xml(str(sec, "subBookId")))
						.append(".epub\" filesize=\"")
						.append(size(new File(s.data, "files/" + str(sec, "file")))).append("\" updated=\"")
						.append(updated).append("\"><title><![CDATA[").append(str(sec, "title"))
						.append("]]></title><downloadUrls>").append(base(r)).append("/files/")
						.append(StandIns.xml(str(sec, "file"))).append("</downloadUrls></sectionItem>");
			}
			x.append("</sectionList></").append(entry).append('>');
		}
		x.append("</").append(root).append('>');
	}

	private static void metadataXml(StringBuilder x, JsonObject b) {
		x.append("<metadata><title>").append(StandIns.xml(str(b, "title"))).append("</title><author>")
				.append(StandIns.xml(str(b, "author"))).append("</author><publisher>").append(StandIns.xml(str(b, "publisher")))
				.append("</publisher><created>").append(str(b, "date")).append("</created><subjectCategory>")
				.append(StandIns.xml(str(b, "subject"))).append("</subjectCategory><description><![CDATA[")
				.append(str(b, "description")).append("]]></description></metadata>");
	}

	private void materialsXml(Req r, StringBuilder x, String kind) throws IOException {
		String root = kind.equals("help") ? "learningHelpMaterialsList" : "learningMaterialsList";
		String entry = kind.equals("help") ? "learningHelpMaterialsItem" : "learningMaterialsItem";
		x.append('<').append(root).append(" version=\"1.0\" xmlns=\"").append(NS).append("\">");
		for (JsonElement e : data("materials.json")) {
			JsonObject m = e.getAsJsonObject();
			if (!kind.equals(str(m, "kind"))) {
				continue;
			}
			x.append('<').append(entry).append(" id=\"").append(StandIns.xml(str(m, "id"))).append("\" updated=\"")
					.append(str(m, "date")).append("\">");
			metadataXml(x, m);
			x.append("<downloadUrls><dtext filesize=\"").append(size(new File(s.data, "files/" + str(m, "file"))))
					.append("\">").append(base(r)).append("/files/").append(StandIns.xml(str(m, "file")))
					.append("</dtext></downloadUrls></").append(entry).append('>');
		}
		x.append("</").append(root).append('>');
	}

	/**
	 * Merges the sent AnnotationList into the stored one by annotationId (the later "modified"
	 * wins) and answers the merged list.
	 */
	private String syncXml(Req r, String bookId) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			File file = userFile(r, "books/" + bookId + "/annotations.xml");
			Document sent = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.get("annotationList").getBytes(StandardCharsets.UTF_8)));
			String have = StandIns.text(file);
			if (have != null) {
				Document old = f.newDocumentBuilder().parse(new ByteArrayInputStream(have.getBytes(StandardCharsets.UTF_8)));
				NodeList oldAnnos = old.getElementsByTagNameNS("*", "Annotation");
				for (int i = 0; i < oldAnnos.getLength(); i++) {
					Element a = (Element) oldAnnos.item(i);
					Element group = (Element) a.getParentNode();
					Element mine = byId(sent, a.getAttribute("annotationId"));
					if (mine == null) {
						Element g = groupOf(sent, group.getAttribute("type"));
						g.appendChild(sent.importNode(a, true));
					} else if (a.getAttribute("modified").compareTo(mine.getAttribute("modified")) > 0) {
						mine.getParentNode().replaceChild(sent.importNode(a, true), mine);
					}
				}
			}
			StringWriter w = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(sent), new StreamResult(w));
			StandIns.write(file, w.toString());
			return w.toString();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static Element byId(Document d, String id) {
		NodeList l = d.getElementsByTagNameNS("*", "Annotation");
		for (int i = 0; i < l.getLength(); i++) {
			if (((Element) l.item(i)).getAttribute("annotationId").equals(id)) {
				return (Element) l.item(i);
			}
		}
		return null;
	}

	private static Element groupOf(Document d, String type) {
		NodeList l = d.getElementsByTagNameNS("*", "AnnotationGroup");
		for (int i = 0; i < l.getLength(); i++) {
			if (((Element) l.item(i)).getAttribute("type").equals(type)) {
				return (Element) l.item(i);
			}
		}
		Node root = d.getDocumentElement();
		Element g = d.createElementNS(root.getNamespaceURI(), "AnnotationGroup");
		g.setAttribute("type", type);
		root.appendChild(g);
		return g;
	}

	// ---------------------------------------------------------------- CDN and files

	private File cdn(Req r, String path) throws IOException {
		if (r.get("userid").isEmpty() || r.get("passwd").isEmpty()) {
			return null;
		}
		return StandIns.under(new File(s.store, "cdn/" + r.get("userid").replaceAll("[^A-Za-z0-9_.-]", "_")), path);
	}

	private void cdnReply(Req r, String code, String msg, JsonObject o) throws IOException {
		o.addProperty("result_code", code);
		o.addProperty("result_msg", msg);
		StandIns.send(r.ex, 200, "application/json", o.toString());
	}

	void cdnList(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		File dir = cdn(r, r.get("path"));
		JsonObject o = new JsonObject();
		o.addProperty("path", r.get("path"));
		if (dir == null) {
			cdnReply(r, "401", "no such user", o);
			return;
		}
		JsonArray list = new JsonArray();
		File[] kids = dir.isFile() ? new File[] {dir} : dir.listFiles();
		if (kids != null) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (File k : kids) {
				JsonObject i = new JsonObject();
				i.addProperty("name", k.getName());
				i.addProperty("size", String.valueOf(k.length()));
				i.addProperty("type", k.isDirectory() ? "dir" : "file");
				i.addProperty("last_modified", f.format(new Date(k.lastModified())));
				list.add(i);
			}
		}
		o.add("list", list);
		cdnReply(r, "200", "ok", o);
	}

	void cdnPut(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		File f = cdn(r, r.get("subpath") + "/" + r.get("filename"));
		JsonObject o = new JsonObject();
		o.addProperty("filename", r.get("filename"));
		o.addProperty("subpath", r.get("subpath"));
		if (f == null || !"PUT".equals(ex.getRequestMethod())) {
			cdnReply(r, "401", "refused", o);
			return;
		}
		StandIns.write(f, r.body);
		cdnReply(r, "200", "ok", o);
	}

	void cdnDownload(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		File f = cdn(r, r.get("path"));
		JsonObject o = new JsonObject();
		if (f == null || !f.isFile()) {
			cdnReply(r, "404", "no such file", o);
			return;
		}
		String rel = s.store.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
		o.addProperty("path", base(r) + "/files/" + rel);
		cdnReply(r, "200", "ok", o);
	}

	/** A file of the data folder (or, when it is not there, of the store), resumable. */
	void file(HttpExchange ex) throws IOException {
		serve(ex, StandIns.decode(ex.getRequestURI().getRawPath()).substring(1));
	}

	void serve(HttpExchange ex, String rel) throws IOException {
		if (rel.startsWith("files/")) {
			File f = StandIns.under(new File(s.data, "files"), rel.substring(6));
			if (f == null || !f.isFile()) {
				f = StandIns.under(s.store, rel.substring(6));
			}
			StandIns.sendFile(ex, f == null ? new File("") : f);
		} else {
			File f = StandIns.under(s.data, rel);
			StandIns.sendFile(ex, f == null ? new File("") : f);
		}
	}
}
