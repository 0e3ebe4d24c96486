/*
 * Calls the dictionary view's background search task directly against the servers the rule
 * provides, checking the total, the first entry and how many items a later position returns. A
 * separate check has the result adapter leave the type label empty for a dictionary type it has no
 * label for.
 */
package app.annotation.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.model.NaverDicRst;
import standin.Servers;

/** The dictionary search signs its query with the server time and reads the stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class NaverDicSearchViewTest {

	/**
	 * The JUnit rule wraps each test with the servers the search talks to.
	 */
	@Rule
	public final Servers servers = new Servers();

	@After
	public void stop() {
		// The key is a JVM-wide system property, so it is cleared after each test to keep it out
		// of other tests in the same run.
		System.clearProperty("dic.api.key");
	}

	@Test
	public void searchReadsTheWordList() throws Exception {
		System.setProperty("dic.api.key", "stand-in-key");
		NaverDicSearchView view = new NaverDicSearchView(RuntimeEnvironment.getApplication());

		// doInBackground runs on the test thread with no executor. The arguments are the word, a
		// position and a count, and with a total of 2, asking from position 2 leaves one item.
		NaverDicRst rst = view.new SearchTask().doInBackground("plant", "1", "15");
		assertEquals(2, rst.getResult().getTotal());
		assertEquals("photosynthesis", rst.getResult().getItems().get(0).entryName);
		assertEquals(1, view.new SearchTask().doInBackground("plant", "2", "15").getResult().getItems().size());
	}

	@Test
	public void aResultOfAnotherDictionaryIsListedWithoutATypeLabel() {
		NaverDicRst.Item item = new NaverDicRst.Item();
		item.entryName = "root";
		// A type code the adapter has no label for, so the label text must be empty.
		item.dicType = "30";
		NaverDicAdapter adapter = new NaverDicAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(item));
		// A null parent is enough because the row is only inflated and read, never attached.
		TextView type = (TextView) adapter.getView(0, null, null).findViewById(R.id.textview_dic_type);
		assertEquals("", type.getText().toString());
	}
}
