/*
 * Stand-in community ("Wedorang") server (not part of the app): the v3 JSON API
 * (/api/v3/viewer/*.do) and the older XML API (/api/xml/*, /api/feed/addArticle.do,
 * /api/fileUpload.do). Classes, members, folders, shared files, homework and apps come from the
 * data folder (classes.json, apps.json); what members create or upload (folders, files,
 * articles, feeds, homework, photos) is kept per class in the store and served back.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandIns.Req;

/**
 * Each request is read and its class is found by groupNo, grpNo or classId, or by a homework's
 * hmwkSeq, and kept only if userId is a member. check gives a code, and only "00" leads on to the
 * per-API answer, whose code then replaces it. Each reply is sent as HTTP 200 with errorno, either
 * as JSON under "result" or as XML whose body follows only on "00". A class's state is built from
 * the data folder on first use and saved to the store after changes. One counter file numbers
 * everything created, starting from 1001 when the file is absent.
 */
final class CommunityServer {

	private final StandIns s;

	CommunityServer(StandIns s) {
		this.s = s;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JsonArray classes() throws IOException {
		return JsonParser.parseString(StandIns.text(new File(s.data, "classes.json"))).getAsJsonArray();
	}

	/** The class named by groupNo, grpNo or classId, if the user is one of its members. */
	private JsonObject classOf(Req r) throws IOException {
		String id = !r.get("groupNo").isEmpty() ? r.get("groupNo") : !r.get("grpNo").isEmpty() ? r.get("grpNo") : r.get("classId");
		for (JsonElement e : classes()) {
			JsonObject c = e.getAsJsonObject();
			if ((str(c, "groupNo").equals(id) || str(c, "classId").equals(id) || setHomework(c, r.get("hmwkSeq"))) && member(c, r.get("userId"))) {
				return c;
			}
		}
		return null;
	}

	/** A homework sync names no class, only the homework: the class that set it. */
	private static boolean setHomework(JsonObject c, String hmwkSeq) {
		for (JsonElement h : c.has("homework") ? c.getAsJsonArray("homework") : new JsonArray()) {
			if (!hmwkSeq.isEmpty() && str(h.getAsJsonObject(), "hmwkSeq").equals(hmwkSeq)) {
				return true;
			}
		}
		return false;
	}

	private static boolean member(JsonObject c, String user) {
		for (JsonElement m : c.getAsJsonArray("members")) {
			if (m.getAsString().equals(user)) {
				return true;
			}
		}
		return false;
	}

	private File storeOf(JsonObject c) {
		return new File(s.store, "community/" + str(c, "groupNo") + ".json");
	}

	/** The class's folders with their files: those that ship, then those made since. */
	private synchronized JsonObject state(JsonObject c) throws IOException {
		String t = StandIns.text(storeOf(c));
		if (t != null) {
			return JsonParser.parseString(t).getAsJsonObject();
		}
		JsonObject st = new JsonObject();
		JsonArray folders = new JsonArray();
		for (JsonElement fe : c.getAsJsonArray("folders")) {
			JsonObject f = fe.getAsJsonObject().deepCopy();
			JsonArray files = new JsonArray();
			for (JsonElement x : f.getAsJsonArray("files")) {
				JsonObject src = x.getAsJsonObject();
				files.add(fileEntry(str(src, "file"), new File(s.data, "files/" + str(src, "file")).length(), str(c, "teacher")));
			}
			f.add("files", files);
			f.addProperty("registerDate", str(c, "year") + "-03-02 09:00:00");
			f.addProperty("registrant", str(c, "teacher"));
			folders.add(f);
		}
		st.add("folders", folders);
		for (String k : new String[] {"articles", "attachments", "submissions", "feeds"}) {
			st.add(k, new JsonArray());
		}
		save(c, st);
		return st;
	}

	private synchronized void save(JsonObject c, JsonObject st) throws IOException {
		StandIns.write(storeOf(c), st.toString());
	}

	private synchronized int next() throws IOException {
		File f = new File(s.store, "community/seq");
		String t = StandIns.text(f);
		int n = (t == null ? 1000 : Integer.parseInt(t.trim())) + 1;
		StandIns.write(f, String.valueOf(n));
		return n;
	}

	private JsonObject fileEntry(String path, long size, String user) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		JsonObject o = new JsonObject();
		o.addProperty("dataSequence", String.valueOf(next()));
		o.addProperty("fileName", name);
		o.addProperty("originalFileName", name);
		o.addProperty("fileExts", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
		o.addProperty("fileSize", String.valueOf(size));
		o.addProperty("filePath", "files/" + path);
		o.addProperty("registrant", user);
		o.addProperty("registerDate", now());
		return o;
	}

	/** Keeps an uploaded file under the class in the store; answers its entry. */
	private JsonObject keep(JsonObject c, Req r, String part) throws IOException {
		byte[] bytes = r.files.get(part);
		if (bytes == null) {
			return null;
		}
		String name = r.fileNames.get(part).replaceAll("[^A-Za-z0-9가-힣_.-]", "_");
		String rel = "community/" + str(c, "groupNo") + "/" + next() + "_" + name;
		StandIns.write(new File(s.store, rel), bytes);
		JsonObject e = fileEntry(rel, bytes.length, r.get("userId"));
		e.addProperty("originalFileName", r.fileNames.get(part));
		return e;
	}

	private static JsonObject folder(JsonObject st, String seq) {
		for (JsonElement e : st.getAsJsonArray("folders")) {
			if (str(e.getAsJsonObject(), "folderSequence").equals(seq)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** "00", or "30" for no sign-in or one the SSO stand-in does not know, "99" for no such class or user. */
	private String check(Req r, JsonObject c) {
		if (s.sso.userOf(r.get("authKey")) == null) {
			return "30";
		}
		return c == null || r.get("userId").isEmpty() ? "99" : "00";
	}

	// ---------------------------------------------------------------- v3 JSON

	void v3(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		String api = r.path.substring(r.path.lastIndexOf('/') + 1);
		JsonObject c = classOf(r);
		JsonObject res = new JsonObject();
		String code = api.equals("DataToJson.do") ? (r.get("userId").isEmpty() ? "99" : check(r, new JsonObject())) : check(r, c);
		if (code.equals("00")) {
			code = v3Answer(r, api, c, res);
		}
		res.addProperty("errorno", code);
		res.addProperty("errormessage", code.equals("00") ? "" : "refused");
		JsonObject o = new JsonObject();
		o.add("result", res);
		StandIns.send(ex, 200, "application/json", o.toString());
	}

	private String v3Answer(Req r, String api, JsonObject c, JsonObject res) throws IOException {
		switch (api) {
			case "DataToJson.do": {
				JsonArray out = new JsonArray();
				for (JsonElement e : classes()) {
					JsonObject cl = e.getAsJsonObject();
					if (member(cl, r.get("userId"))) {
						out.add(classData(cl, state(cl)));
					}
				}
				res.add("class", out);
				return "00";
			}
			case "dataFolderList.do": {
				JsonArray out = new JsonArray();
				for (JsonElement e : state(c).getAsJsonArray("folders")) {
					JsonObject f = e.getAsJsonObject();
					JsonObject o = new JsonObject();
					o.addProperty("folderSequence", str(f, "folderSequence"));
					o.addProperty("groupNo", str(c, "groupNo"));
					o.addProperty("folderName", str(f, "folderName"));
					o.addProperty("registrantMemberNo", str(f, "registrant"));
					o.addProperty("folderRegister", str(f, "registrant"));
					o.addProperty("registerDate", str(f, "registerDate"));
					o.addProperty("totalCount", String.valueOf(f.getAsJsonArray("files").size()));
					out.add(o);
				}
				res.add("folderList", out);
				res.addProperty("pageNo", "1");
				res.addProperty("pageMore", "N");
				return "00";
			}
			case "dataList.do": {
				JsonObject f = folder(state(c), r.get("folderSequence"));
				if (f == null) {
					return "99";
				}
				JsonArray files = filtered(f.getAsJsonArray("files"), r.get("fileExts"));
				int size = r.get("pageSize").isEmpty() ? 20 : Integer.parseInt(r.get("pageSize"));
				int page = r.get("pageNo").isEmpty() ? 1 : Integer.parseInt(r.get("pageNo"));
				JsonArray out = new JsonArray();
				for (int i = (page - 1) * size; i < Math.min(files.size(), page * size); i++) {
					JsonObject src = files.get(i).getAsJsonObject();
					JsonObject o = src.deepCopy();
					o.addProperty("groupNo", str(c, "groupNo"));
					o.addProperty("registrantMemberNo", str(src, "registrant"));
					o.addProperty("registrantMemberNm", str(src, "registrant"));
					o.addProperty("isMyRegData", str(src, "registrant").equals(r.get("userId")) ? "Y" : "N");
					out.add(o);
				}
				res.add("dataList", out);
				res.addProperty("pageNo", String.valueOf(page));
				res.addProperty("pageMore", files.size() > page * size ? "Y" : "N");
				res.addProperty("canEdit", str(c, "teacher").equals(r.get("userId")) ? "Y" : "N");
				return "00";
			}
			case "createFolder.do": {
				if (r.get("folderName").isEmpty()) {
					return "99";
				}
				JsonObject st = state(c);
				JsonObject f = new JsonObject();
				f.addProperty("folderSequence", String.valueOf(next()));
				f.addProperty("folderName", r.get("folderName"));
				f.addProperty("registrant", r.get("userId"));
				f.addProperty("registerDate", now());
				f.add("files", new JsonArray());
				st.getAsJsonArray("folders").add(f);
				save(c, st);
				res.addProperty("folderSequence", str(f, "folderSequence"));
				return "00";
			}
			case "fileUpload.do":
			case "hmwkppFileUpload.do": {
				JsonObject st = state(c);
				JsonObject e = keep(c, r, "attachFile");
				if (e == null) {
					return "99";
				}
				int seq = next();
				e.addProperty("attachSequence", seq);
				st.getAsJsonArray("attachments").add(e);
				save(c, st);
				res.addProperty("attachSequence", seq);
				res.addProperty("fileName", str(e, "originalFileName"));
				res.addProperty("fileExt", str(e, "fileExts"));
				res.addProperty("fileSize", Integer.parseInt(str(e, "fileSize")));
				res.addProperty("filePath", str(e, "filePath"));
				res.addProperty("result", "success");
				return "00";
			}
			case "folderDataUpload.do": {
				JsonObject st = state(c);
				JsonObject f = folder(st, r.get("folderSequence"));
				JsonObject e = r.get("pdfId").isEmpty() ? keep(c, r, "attachFile") : pdfEntry(r);
				if (f == null || e == null) {
					return "99";
				}
				f.getAsJsonArray("files").add(e);
				save(c, st);
				JsonObject info = new JsonObject();
				info.addProperty("fileSize", Long.parseLong(str(e, "fileSize")));
				info.addProperty("originalFileName", str(e, "originalFileName"));
				info.addProperty("fileExtension", str(e, "fileExts"));
				info.addProperty("fileName", str(e, "fileName"));
				info.addProperty("fullFilePath", str(e, "filePath"));
				info.addProperty("uri", "/" + str(e, "filePath"));
				info.addProperty("url", "http://" + r.header("Host") + "/" + str(e, "filePath"));
				res.add("fileInfo", info);
				res.addProperty("msg", "uploaded");
				return "00";
			}
			case "addArticle.do":
				return article(r, c, res);
			case "hmwkppRegSync.do": {
				JsonObject st = state(c);
				JsonObject hw = null;
				for (JsonElement e : c.getAsJsonArray("homework")) {
					if (str(e.getAsJsonObject(), "hmwkSeq").equals(r.get("hmwkSeq"))) {
						hw = e.getAsJsonObject();
					}
				}
				if (hw == null || !attached(st, r.get("attachSeqStr"))) {
					return "99";
				}
				JsonObject sub = new JsonObject();
				for (String k : new String[] {"hmwkSeq", "ttl", "cont", "attachSeqStr", "userId"}) {
					sub.addProperty(k, r.get(k));
				}
				st.getAsJsonArray("submissions").add(sub);
				save(c, st);
				return "00";
			}
			default:
				return "99";
		}
	}

	private JsonObject pdfEntry(Req r) throws IOException {
		JsonObject e = fileEntry(r.get("pdfFileName").isEmpty() ? r.get("pdfId") + ".pdf" : r.get("pdfFileName"), 0, r.get("userId"));
		e.addProperty("pdfId", r.get("pdfId"));
		e.addProperty("pdfFielUrl", r.get("pdfFileUrl"));
		e.addProperty("pdfFileName", r.get("pdfFileName"));
		e.addProperty("filePath", r.get("pdfFileUrl"));
		return e;
	}

	/** True when every sequence in "1,2" names an attachment the class holds. */
	private static boolean attached(JsonObject st, String seqs) {
		if (seqs.isEmpty()) {
			return true;
		}
		for (String seq : seqs.split(",")) {
			boolean found = false;
			for (JsonElement e : st.getAsJsonArray("attachments")) {
				found |= str(e.getAsJsonObject(), "attachSequence").equals(seq.trim());
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	private String article(Req r, JsonObject c, JsonObject res) throws IOException {
		JsonObject st = state(c);
		if (r.get("content").isEmpty() && r.get("attachSeqStr").isEmpty() || !attached(st, r.get("attachSeqStr"))) {
			return "99";
		}
		JsonObject a = new JsonObject();
		a.addProperty("articleSeq", String.valueOf(next()));
		for (String k : new String[] {"userId", "content", "title", "bbsCategory", "attachCode", "openingConfigCode", "attachSeqStr"}) {
			a.addProperty(k, r.get(k));
		}
		a.addProperty("registerDate", now());
		st.getAsJsonArray("articles").add(a);
		save(c, st);
		res.addProperty("articleSeq", str(a, "articleSeq"));
		return "00";
	}

	private static JsonArray filtered(JsonArray files, String exts) {
		if (exts.isEmpty()) {
			return files;
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : files) {
			for (String x : exts.split(",")) {
				if (x.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "fileExts"))) {
					out.add(e);
				}
			}
		}
		return out;
	}

	private static JsonObject classData(JsonObject c, JsonObject st) {
		JsonObject o = new JsonObject();
		o.addProperty("classGroupNo", str(c, "groupNo"));
		o.addProperty("classGroupCode", str(c, "classId"));
		o.addProperty("classGroupName", str(c, "name"));
		o.addProperty("classModumCategoryYn", c.getAsJsonArray("subjects").size() > 0 ? "Y" : "N");
		JsonArray folders = new JsonArray();
		for (JsonElement e : st.getAsJsonArray("folders")) {
			JsonObject f = new JsonObject();
			f.addProperty("folderSequence", str(e.getAsJsonObject(), "folderSequence"));
			f.addProperty("folderGroupCode", str(c, "classId"));
			f.addProperty("folderName", str(e.getAsJsonObject(), "folderName"));
			folders.add(f);
		}
		o.add("folderList", folders);
		o.add("categoryList", c.get("categories"));
		JsonArray hw = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("homework")) {
			JsonObject h = e.getAsJsonObject();
			JsonObject x = new JsonObject();
			x.addProperty("hmwkSeq", str(h, "hmwkSeq"));
			x.addProperty("hmwkTitle", str(h, "title"));
			x.addProperty("hmwkGroupNo", str(c, "groupNo"));
			x.addProperty("hmwkContents", str(h, "contents"));
			x.addProperty("hmwkStart", str(h, "start"));
			x.addProperty("hmwkEnd", str(h, "end"));
			x.addProperty("hmwkDelay", str(h, "delay"));
			hw.add(x);
		}
		o.add("hmwkList", hw);
		o.add("subjectList", c.get("subjects"));
		return o;
	}

	// ---------------------------------------------------------------- older XML API

	void xml(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		String api = r.path.substring("/api/".length());
		if (api.equals("feed/addArticle.do") || api.equals("fileUpload.do")) {
			JsonObject c = classOf(r);
			JsonObject res = new JsonObject();
			String code = check(r, c);
			if (code.equals("00")) {
				code = v3Answer(r, api.equals("fileUpload.do") ? "fileUpload.do" : "addArticle.do", c, res);
			}
			res.addProperty("errorno", code);
			res.addProperty("errormessage", code.equals("00") ? "" : "refused");
			JsonObject o = new JsonObject();
			o.add("result", res);
			StandIns.send(ex, 200, "application/json", o.toString());
			return;
		}
		boolean perClass = api.startsWith("xml/group/") && !api.equals("xml/group/myClassList.do");
		JsonObject c = perClass ? classOf(r) : null;
		String code = check(r, perClass ? c : new JsonObject());
		StringBuilder x = new StringBuilder();
		if (code.equals("00")) {
			code = xmlAnswer(r, api, c, x);
		}
		StandIns.send(ex, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><result><errorno>" + code
				+ "</errorno><errormessage>" + (code.equals("00") ? "" : "refused") + "</errormessage></result>"
				+ (code.equals("00") ? x : "") + "</response>");
	}

	private static void el(StringBuilder x, String name, String value) {
		x.append('<').append(name).append('>').append(StandIns.xml(value)).append("</").append(name).append('>');
	}

	private String xmlAnswer(Req r, String api, JsonObject c, StringBuilder x) throws IOException {
		String user = r.get("userId");
		String host = "http://" + r.header("Host") + "/";
		switch (api) {
			case "xml/group/myClassList.do":
				x.append("<classlist>");
				for (JsonElement e : classes()) {
					JsonObject cl = e.getAsJsonObject();
					if (member(cl, user) && (r.get("areaCode").isEmpty() || r.get("areaCode").equals(str(cl, "areaCode")))) {
						x.append("<class>");
						el(x, "classId", str(cl, "classId"));
						el(x, "year", str(cl, "year"));
						el(x, "schoolName", str(cl, "school"));
						el(x, "groupName", str(cl, "name"));
						el(x, "photoThumbnailUrl", "");
						x.append("</class>");
					}
				}
				x.append("</classlist>");
				return "00";
			case "xml/group/dataList.do":
			case "xml/group/shareDataFolderFileList.do": {
				JsonObject st = state(c);
				JsonArray files = new JsonArray();
				for (JsonElement e : st.getAsJsonArray("folders")) {
					if (r.get("folderSeq").isEmpty() || str(e.getAsJsonObject(), "folderSequence").equals(r.get("folderSeq"))) {
						for (JsonElement fe : e.getAsJsonObject().getAsJsonArray("files")) {
							JsonObject f = fe.getAsJsonObject().deepCopy();
							f.addProperty("folderSequence", str(e.getAsJsonObject(), "folderSequence"));
							files.add(f);
						}
					}
				}
				files = filtered(files, r.get("fileExts"));
				boolean share = api.endsWith("FolderFileList.do");
				int size = r.get("pageSize").isEmpty() ? files.size() : Integer.parseInt(r.get("pageSize"));
				int page = r.get("pageNo").isEmpty() ? 1 : Integer.parseInt(r.get("pageNo"));
				JsonArray all = files;
				files = new JsonArray();
				for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
					files.add(all.get(i));
				}
				x.append(share ? "<folderDataList>" : "<dataList>");
				for (JsonElement e : files) {
					JsonObject f = e.getAsJsonObject();
					if (share) {
						x.append("<folderData>");
						el(x, "dtaId", str(f, "dataSequence"));
						el(x, "orFileNm", str(f, "originalFileName"));
						el(x, "fileNm", str(f, "fileName"));
						el(x, "filePath", str(f, "filePath"));
						el(x, "fileSz", str(f, "fileSize"));
						el(x, "fileExts", str(f, "fileExts"));
						el(x, "grpNo", str(c, "groupNo"));
						el(x, "folderSequence", str(f, "folderSequence"));
						el(x, "regrMbrNo", str(f, "registrant"));
						el(x, "regYmdt", str(f, "registerDate"));
						x.append("</folderData>");
					} else {
						x.append("<file>");
						el(x, "fileExt", str(f, "fileExts"));
						el(x, "fileName", str(f, "originalFileName"));
						el(x, "fileSize", str(f, "fileSize"));
						el(x, "fileUrl", host + str(f, "filePath"));
						el(x, "regYmdt", str(f, "registerDate"));
						x.append("</file>");
					}
				}
				x.append(share ? "</folderDataList>" : "</dataList>").append("<data><nextPageNo>").append(all.size() > page * size ? page + 1 : 0)
						.append("</nextPageNo><prevPageNo>").append(page - 1).append("</prevPageNo></data>");
				return "00";
			}
			case "xml/group/shareDataFolderList.do":
				x.append("<folderList>");
				for (JsonElement e : state(c).getAsJsonArray("folders")) {
					JsonObject f = e.getAsJsonObject();
					x.append("<folder>");
					el(x, "classMaster", str(c, "teacher"));
					el(x, "folderId", str(f, "folderSequence"));
					el(x, "folderMaster", str(f, "registrant"));
					el(x, "folderName", str(f, "folderName"));
					el(x, "groupNo", str(c, "groupNo"));
					el(x, "registerDate", str(f, "registerDate"));
					el(x, "modifyDate", str(f, "registerDate"));
					el(x, "registrantMemberNo", str(f, "registrant"));
					el(x, "statusCode", "A");
					x.append("</folder>");
				}
				x.append("</folderList>");
				return "00";
			case "xml/group/dataUpload.do": {
				JsonObject st = state(c);
				JsonObject e = keep(c, r, "fileInfo");
				if (e == null) {
					return "99";
				}
				st.getAsJsonArray("folders").get(0).getAsJsonObject().getAsJsonArray("files").add(e);
				save(c, st);
				x.append("<data>");
				el(x, "uri", "/" + str(e, "filePath"));
				el(x, "url", host + str(e, "filePath"));
				x.append("</data>");
				return "00";
			}
			case "xml/app/appList.do": {
				JsonArray apps = JsonParser.parseString(StandIns.text(new File(s.data, "apps.json"))).getAsJsonArray();
				x.append("<dataList>");
				for (JsonElement e : apps) {
					x.append("<app>");
					for (String k : e.getAsJsonObject().keySet()) {
						el(x, k, str(e.getAsJsonObject(), k));
					}
					x.append("</app>");
				}
				x.append("</dataList><data><prevPageNo></prevPageNo><nextPageNo></nextPageNo></data>");
				return "00";
			}
			case "xml/my/info.do": {
				int notes = 0;
				int notify = 0;
				StringBuilder classUrl = new StringBuilder();
				for (JsonElement e : classes()) {
					JsonObject cl = e.getAsJsonObject();
					if (member(cl, user)) {
						JsonObject st = state(cl);
						notes += st.getAsJsonArray("articles").size();
						// the class's homework that this student has not handed in
						for (JsonElement h : str(cl, "teacher").equals(user) ? new JsonArray() : cl.getAsJsonArray("homework")) {
							boolean handedIn = false;
							for (JsonElement sub : st.getAsJsonArray("submissions")) {
								handedIn |= str(sub.getAsJsonObject(), "userId").equals(user) && str(sub.getAsJsonObject(), "hmwkSeq").equals(str(h.getAsJsonObject(), "hmwkSeq"));
							}
							notify += handedIn ? 0 : 1;
						}
						classUrl.setLength(0);
						classUrl.append(host).append("class/").append(str(cl, "classId"));
					}
				}
				x.append("<myinfo>");
				el(x, "noteUrl", host + "note/" + user);
				el(x, "newNoteCount", String.valueOf(notes));
				el(x, "notifyUrl", host + "notify/" + user);
				el(x, "notifyCount", String.valueOf(notify));
				el(x, "myClassUrl", classUrl.toString());
				x.append("</myinfo>");
				return "00";
			}
			case "xml/my/getPhoto.do":
			case "xml/my/setPhoto.do": {
				File photo = new File(s.store, "community/photos/" + user.replaceAll("[^A-Za-z0-9_.-]", "_"));
				if (api.endsWith("setPhoto.do")) {
					if (r.files.get("photo") == null) {
						return "99";
					}
					StandIns.write(photo, r.files.get("photo"));
				}
				x.append("<data>");
				el(x, "photoThumbnailUrl", photo.isFile() ? host + "files/community/photos/" + photo.getName() : "");
				x.append("</data>");
				return "00";
			}
			case "xml/hmwk/myHmwkList.do":
				x.append("<hmwklist>");
				for (JsonElement e : classes()) {
					JsonObject cl = e.getAsJsonObject();
					if (member(cl, user)) {
						for (JsonElement h : cl.getAsJsonArray("homework")) {
							x.append("<hmwk>");
							el(x, "classid", str(cl, "classId"));
							el(x, "hmwkseq", str(h.getAsJsonObject(), "hmwkSeq"));
							el(x, "hmwkttl", str(h.getAsJsonObject(), "title"));
							el(x, "groupname", str(cl, "name"));
							el(x, "modumname", "");
							el(x, "hmwktype", str(h.getAsJsonObject(), "type"));
							x.append("</hmwk>");
						}
					}
				}
				x.append("</hmwklist>");
				return "00";
			case "xml/hmwk/uploadHmwkpp.do":
			case "xml/image/upload.do":
			case "xml/data/upload.do": {
				String part = api.startsWith("xml/hmwk") ? "hmwkppInfo" : api.startsWith("xml/image") ? "image" : "dataInfo";
				String tag = api.startsWith("xml/hmwk") ? "hmwk" : api.startsWith("xml/image") ? "image" : "data";
				JsonObject own = new JsonObject();
				own.addProperty("groupNo", "users/" + user.replaceAll("[^A-Za-z0-9_.-]", "_"));
				JsonObject e = keep(own, r, part);
				if (e == null) {
					return "99";
				}
				x.append('<').append(tag).append('>');
				el(x, "uri", "/" + str(e, "filePath"));
				el(x, "url", host + str(e, "filePath"));
				x.append("</").append(tag).append('>');
				return "00";
			}
			case "xml/feed/add.do":
			case "xml/feed/addClass.do": {
				if (r.get("content").isEmpty()) {
					return "99";
				}
				File f = new File(s.store, "community/feeds.json");
				String t = StandIns.text(f);
				JsonArray feeds = t == null ? new JsonArray() : JsonParser.parseString(t).getAsJsonArray();
				JsonObject feed = new JsonObject();
				feed.addProperty("userId", user);
				feed.addProperty("classId", r.get("classId"));
				feed.addProperty("content", r.get("content"));
				feed.addProperty("registerDate", now());
				feeds.add(feed);
				StandIns.write(f, feeds.toString());
				return "00";
			}
			default:
				return "99";
		}
	}
}
