/*
 * Stand-in dictionary server (not part of the app): the encyclopedia search that
 * NaverDicSearchView calls (/welrafenDigitalBook/search/kdicSearch.xml: q, start, display, signed with msgpad and md) and
 * the server time that the signing reads (/dic/time, milliseconds as plain text). It looks
 * the query up in the word list of the data folder (words.txt: word, a tab, its text; entries
 * whose word matches come before those whose text does) and answers
 * in the XML that NaverDicRst reads. A request whose msgpad is missing or more than 15 minutes
 * away from the server clock is refused (status 024).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandIns.Req;

final class DicServer {

	static final String SEARCH = "/welrafenDigitalBook/search/kdicSearch.xml";
	static final String TIME = "/dic/time";
	private static final long WINDOW_MS = 15 * 60 * 1000L;

	private final StandIns s;

	DicServer(StandIns s) {
		this.s = s;
	}

	void time(HttpExchange ex) throws IOException {
		StandIns.send(ex, 200, "text/plain", String.valueOf(System.currentTimeMillis()));
	}

	void search(HttpExchange ex) throws IOException {
		Req r = StandIns.read(ex);
		String q = r.get("q").trim();
		String pad = r.get("msgpad");
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><meta><timezone>Asia/Seoul</timezone></meta><result>");
		if (!pad.matches("\\d+") || Math.abs(Long.parseLong(pad) - System.currentTimeMillis()) > WINDOW_MS || r.get("md").isEmpty()) {
			x.append("<status><code>024</code><message>invalid or expired signature</message></status></result></message>");
			StandIns.send(ex, 200, "application/xml", x.toString());
			return;
		}
		List<String[]> hits = new ArrayList<>();
		List<String[]> inText = new ArrayList<>();
		String key = q.toLowerCase();
		for (String line : StandIns.text(new File(s.data, "words.txt")).split("\n")) {
			String[] w = line.split("\t", 2);
			if (w.length < 2 || key.isEmpty()) {
				continue;
			}
			if (w[0].toLowerCase().contains(key) || key.contains(w[0].toLowerCase())) {
				hits.add(w);
			} else if (w[1].toLowerCase().contains(key)) {
				inText.add(w);
			}
		}
		hits.addAll(inText);
		int start = r.get("start").matches("\\d+") ? Math.max(1, Integer.parseInt(r.get("start"))) : 1;
		int display = r.get("display").matches("\\d+") ? Integer.parseInt(r.get("display")) : 10;
		List<String[]> page = hits.subList(Math.min(start - 1, hits.size()), Math.min(start - 1 + display, hits.size()));
		x.append("<status><code>200</code><message>OK</message></status><total>").append(hits.size())
				.append("</total><start>").append(start).append("</start><query>").append(StandIns.xml(q))
				.append("</query><terms><term>").append(StandIns.xml(q)).append("</term></terms><termCount>1</termCount><itemCount>")
				.append(page.size()).append("</itemCount><items>");
		for (String[] w : page) {
			x.append("<item><destinationLink>http://").append(r.header("Host")).append("/welrafenDigitalBook/entry?q=")
					.append(java.net.URLEncoder.encode(w[0], "UTF-8")).append("</destinationLink><body>").append(StandIns.xml(w[1].trim()))
					.append("</body><source>stand-in word list</source><dicType>28</dicType><entryName>").append(StandIns.xml(w[0]))
					.append("</entryName><imageUrl></imageUrl><thumbCount>0</thumbCount></item>");
		}
		StandIns.send(ex, 200, "application/xml", x.append("</items></result></message>").toString());
	}
}
