/*
 * Provides a dictionary search panel that queries a remote XML endpoint and loads results into a
 * list one page at a time. A search starts from the search button, the keyboard's search or done
 * action, or the footer button, and search() reads the query and starts a SearchTask with a
 * 1-based start index and the page size. SearchTask gets a signed URL, then fetches and parses the
 * XML on a background thread; afterwards, on the UI thread, it appends items and updates the count
 * text and footer button. resultOffset, totalCount and loading are shared by the view and the
 * task: a new search resets resultOffset to 0 so the next result clears the list, and loading
 * prevents a second task from starting while one is running.
 */
package app.annotation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensalor.android.ebook.epub.xml.util.SimpleXmlSerializer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import app.signing.time.ServerTimeConfig;
import app.util.AppUtil;
import app.util.AppLog;
import app.util.StringUtils;
import kr.or.welrafen.dt2018.R;
import kr.or.welrafen.smartedu.vc.io.message.HttpMsgClient;
import kr.or.welrafen.smartedu.vc.io.model.NaverDicRst;
import kr.or.welrafen.smartedu.vc.ui.widget.NavActionBar;

public class NaverDicSearchView extends FrameLayout implements View.OnClickListener {

    public interface OnSearchActionListener {
        void onQuerySubmitted(String query);
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    private class SearchEditorActionListener implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // Only the search and done actions start a new search from offset 0; for any other
            // action it returns false so the default handling still runs.
            if (actionId==EditorInfo.IME_ACTION_SEARCH ||
                    actionId==EditorInfo.IME_ACTION_DONE) {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                resultOffset = 0;
                triggerSearch(NaverDicSearchView.this);
                handled = true;
            }
            return handled;
        }
    }

    @Deprecated
    public class ScaleSpan extends MetricAffectingSpan {
        public double scale = 0.5;
        public ScaleSpan(double scale) {
            this.scale = scale;
        }
        public void updateDrawState(TextPaint tp) {
            // TextPaint.ascent() is negative, so the baseline moves up: with an ascent of -20 and
            // a scale of 0.5 the shift is -10 pixels. Applying the same shift in
            // updateMeasureState keeps the measured size consistent with what is drawn.
            tp.baselineShift += (int) (tp.ascent() * scale);
        }
        public void updateMeasureState( TextPaint tp ) {
            tp.baselineShift += (int) (tp.ascent() * scale);
        }
    }

    class SearchTask extends AsyncTask<String, Void, NaverDicRst> {

        /**
         * Kept as a field so the finally block in doInBackground can disconnect it.
         */
        public HttpURLConnection connection = null;

        @Override
        public void onPostExecute(NaverDicRst rst) {
            super.onPostExecute(rst);
            getProgressBar(NaverDicSearchView.this).setVisibility(View.GONE);

            // A null result, which comes from any failure in doInBackground, leaves the list and
            // counts unchanged; only the progress bar and the loading flag are reset.
            if (rst != null && rst.getResult() != null) {
                getHeaderView(NaverDicSearchView.this).setVisibility(View.VISIBLE);
                setTotalCount(NaverDicSearchView.this, rst.getResult().getTotal());

                NaverDicAdapter adapter = (NaverDicAdapter) getResultList(NaverDicSearchView.this).getAdapter();
                // resultOffset is checked before it is advanced, so an offset of 0 marks a fresh
                // search and the old results are cleared.
                if (getResultOffset(NaverDicSearchView.this) == 0) {
                    adapter.clear();
                }

                if (rst.getResult().getItemCount() > 0) {
                    // Example with a total of 40 and a page size of 15: the offset goes from 0 to
                    // 15, then 30, then 40, and the requests start at 1, 16 and 31.
                    setResultOffset(NaverDicSearchView.this,
                            getResultOffset(NaverDicSearchView.this)
                                    + rst.getResult().getItemCount());
                    adapter.addAll(rst.getResult().getItems());
                }

                getCountText(NaverDicSearchView.this).setText(
                        getContext().getString(R.string.view_naverdic_formatted_count,
                                getResultOffset(NaverDicSearchView.this),
                                getTotalCount(NaverDicSearchView.this)));

                // The footer button stays visible while fewer items than the total are loaded, so
                // at 40 of 40 it is hidden.
                if (getResultOffset(NaverDicSearchView.this) < getTotalCount(NaverDicSearchView.this)) {
                    getFooterButton(NaverDicSearchView.this).setVisibility(View.VISIBLE);
                } else {
                    getFooterButton(NaverDicSearchView.this).setVisibility(View.GONE);
                }
            }

            // Reset in every case, failure included, so that later searches are not blocked.
            setLoading(NaverDicSearchView.this, false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread from inside execute(), so loading is already true
            // the next time search() is called.
            setLoading(NaverDicSearchView.this, true);
            getProgressBar(NaverDicSearchView.this).setVisibility(View.VISIBLE);
        }

        /**
         * begin is the 1-based start index and end is sent as the display count, which search()
         * fills with pageSize. The fixed parameters come first, followed by start, display and q.
         */
        public String buildQueryString(String query, String begin, String end) {
            List<HttpMsgClient.KeyValuePair> pairs = new ArrayList<>();

            pairs.add(new HttpMsgClient.KeyValuePair("version", "1.3.0"));
            pairs.add(new HttpMsgClient.KeyValuePair("pr", "welrafen"));
            pairs.add(new HttpMsgClient.KeyValuePair("r_format", "xml"));
            pairs.add(new HttpMsgClient.KeyValuePair("hl", "none"));
            pairs.add(new HttpMsgClient.KeyValuePair("st_welrafen", "exist:1"));
            pairs.add(new HttpMsgClient.KeyValuePair("q_enc", "UTF-8"));
            pairs.add(new HttpMsgClient.KeyValuePair("r_enc", "UTF-8"));
            pairs.add(new HttpMsgClient.KeyValuePair("st", "ency"));
            pairs.add(new HttpMsgClient.KeyValuePair("sm", "all.basic"));
            pairs.add(new HttpMsgClient.KeyValuePair("ic", "welrafen"));
            pairs.add(new HttpMsgClient.KeyValuePair("rp", "rmdup.withpsg"));
            pairs.add(new HttpMsgClient.KeyValuePair("so", "rel.dsc"));
            pairs.add(new HttpMsgClient.KeyValuePair("r_psglen",
                    "title.100:body.88:img_body.83:prop_len.34:img_prop_len.34:ref_len.34"));
            pairs.add(new HttpMsgClient.KeyValuePair("st_dictype", "exist:28:29"));
            pairs.add(new HttpMsgClient.KeyValuePair("start", begin));
            pairs.add(new HttpMsgClient.KeyValuePair("display", end));
            try {
                // URLEncoder turns spaces into '+', and each '+' is replaced with %20, so "red
                // apple" becomes "red%20apple". If encoding throws, q is left out of the query.
                pairs.add(new HttpMsgClient.KeyValuePair("q", URLEncoder.encode(query, "UTF-8")
                        .replaceAll("\\+","%20")));
            } catch (UnsupportedEncodingException e) { Log.e("TAG", "getParameter : UnsupportedEncodingException / NaverDicSearchView"); }

            return joinParams(pairs);
        }

        /**
         * Joins the pairs as key=value separated by '&' in list order without encoding them again,
         * so every value except q must already be URL-safe. An empty list gives an empty string,
         * and each pair is logged at debug level.
         */
        public String joinParams(List<HttpMsgClient.KeyValuePair> pairs) {
            StringBuilder builder = new StringBuilder();
            boolean b = true;
            for (HttpMsgClient.KeyValuePair pair : pairs) {
                AppLog.logDebug(StringUtils.newBuilder("param: ")
                        .append(pair.key).append("=")
                        .append(pair.value).toString());
                if (b) {
                    b = false;
                } else {
                    builder.append("&");
                }
                builder.append(pair.key).append("=").append(pair.value);
            }
            return builder.toString();
        }

        @Override
        public NaverDicRst doInBackground(String... params) {
            // params must be query, start and display in that order, as search() supplies them;
            // when fetchUrl returns null, no request is made.
            String requestUrl = fetchUrl(params[0], params[1], params[2]);
            if (requestUrl != null) {
                String MESSAGE = "NaverDicRst : Exception / NaverDicSearchView";
                try {
                    URL url = new URL(requestUrl);
                    connection  = (HttpURLConnection) url.openConnection();
                    // Connecting and reading each time out after 10000 milliseconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setRequestProperty("Connection", "close");

                    connection.connect();

                    // The response body is read through a 4096-byte buffer and parsed directly
                    // into NaverDicRst.
                    BufferedInputStream bis = new BufferedInputStream(connection.getInputStream(), 4096);
                    return SimpleXmlSerializer.getInstance().read(NaverDicRst.class, bis);
                } catch (ProtocolException e) { MESSAGE = "NaverDicRst : ProtocolException / NaverDicSearchView";
                } catch (MalformedURLException e) { MESSAGE = "NaverDicRst : MalformedURLException / NaverDicSearchView";
                } catch (IOException e) { MESSAGE = "NaverDicRst : IOException / NaverDicSearchView";
                } catch (Exception e) {
                } finally {
                    // finally runs before the parsed result is returned, so the connection is
                    // disconnected on success as well as on failure.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Each exception type only changes the logged message, and a generic Exception
                // keeps the default one; every failure returns null.
                Log.e("TAG", MESSAGE);
            }
            return null;
        }

        public String fetchUrl(String query, String begin, String end) {
            try {
                // The URL is signed only after the Future from startSync has completed, and get()
                // blocks this background thread until then.
                ServerTimeConfig.init();
                String queryString = buildQueryString(query, begin, end);
                String url = new StringBuilder().append(kr.or.welrafen.dt2018.url.ServerUrls.get(kr.or.welrafen.dt2018.url.ServerUrls.DIC + "/welrafenDigitalBook/search/kdicSearch.xml?"))
                        .append(queryString).toString();

                Future<Long> future = ServerTimeConfig.startSync(30000, 30000);
                // When startSync returns null, no URL is produced and the search is skipped; any
                // exception also leads to null.
                if (future != null) {
                    future.get();
                    return ServerTimeConfig.signUrl(url);
                }

            } catch (InterruptedException e) { Log.e("TAG", "getUrl : InterruptedException / NaverDicSearchView");
            } catch (ExecutionException e) { Log.e("TAG", "getUrl : ExecutionException / NaverDicSearchView");
            } catch (Exception e) { Log.e("TAG", "getUrl : Exception / NaverDicSearchView"); }
            return null;
        }
    }

    /**
     * Number of items requested per page.
     */
    public final int pageSize = 15;
    /**
     * Count of items loaded so far; the next request starts at resultOffset + 1.
     */
    public int resultOffset = 0;  // based 0
    /**
     * Total reported by the last successful response.
     */
    public int totalCount = 0;
    public TextView countText;
    public EditText searchInput;
    public Button footerButton;
    public ListView resultList;
    public TextView emptyText;
    public TextView sourceText;
    public ProgressBar progressBar;
    /**
     * True while a SearchTask is running; search() starts no new task while it is set.
     */
    public boolean loading = false;
    public OnSearchActionListener actionListener;
    public View headerView;
    /**
     * Backing list handed to the result adapter when the adapter is created.
     */
    public List<NaverDicRst.Item> items = new ArrayList<>();

    public NaverDicSearchView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setClickable(true);
        // Inflated with a null root, so the size parameters are set explicitly when the view is
        // added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search, null);
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        NavActionBar actionBar = (NavActionBar) view.findViewById(R.id.action_bar);
        actionBar.setOnClickListener(this);
        actionBar.setTitle(R.string.view_search_naver_dic_title);
        actionBar.hideView(android.R.id.icon1);

        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);

        searchInput = (EditText) view.findViewById(R.id.edittext_search);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener());

        resultList = (ListView) view.findViewById(android.R.id.list);
        emptyText = (TextView) view.findViewById(R.id.textview_empty);
        headerView = view.findViewById(R.id.layout_header);
        countText = (TextView) view.findViewById(R.id.textview_count);
        sourceText = (TextView) view.findViewById(R.id.textview_src);
        footerButton = (Button) view.findViewById(R.id.button_footer);

        resultList.setAdapter(new NaverDicAdapter(getContext(), items));

        int  width = getResources().getDimensionPixelSize(R.dimen.naverdic_searchitemview_header_logo_width);
        int height = getResources().getDimensionPixelSize(R.dimen.naverdic_searchitemview_header_logo_heigh);
        // The layout must give sourceText a left compound drawable. setCompoundDrawables uses the
        // drawable's bounds as they are, so they are first sized to the logo dimensions.
        Drawable img = sourceText.getCompoundDrawables()[0];
        img.setBounds(0, 0, width, height);
        sourceText.setCompoundDrawables(img, null, null, null);

        // The header stays hidden until the first successful result shows it.
        headerView.setVisibility(View.GONE);
        resultList.setOnItemClickListener(new ItemClickForwarder(NaverDicSearchView.this));
        view.findViewById(R.id.button_search).setOnClickListener(NaverDicSearchView.this);
        footerButton.setOnClickListener(NaverDicSearchView.this);
    }

    private void search() {
        String query = searchInput.getText().toString();
        // An empty query starts nothing and does not notify the listener.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // The listener is notified even when a task is already running and no new one starts.
        if (actionListener != null) {
            actionListener.onQuerySubmitted(query);
        }
        if (!loading) {
            // With resultOffset at 0, the request is sent with start "1" and display "15".
            new SearchTask().execute(query,
                    String.valueOf(resultOffset + 1),
                    String.valueOf(pageSize));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_search:
                AppUtil.hideKeyboard(getContext(), searchInput);
                // A new search from the button restarts at offset 0, so the next result clears the
                // list.
                resultOffset = 0;
                break;
            case R.id.button_footer:
                // The footer loads more only while items remain.
                if (resultOffset >= totalCount) {
                    return;
                }
                break;
            case android.R.id.home:
                AppUtil.hideKeyboard(getContext(), searchInput);
                ViewGroup container = (ViewGroup) getParent();
                if (container != null) {
                    container.removeView(NaverDicSearchView.this);
                }
                return;
            default:
                return;
        }
        // Search and footer clicks both end in search(), which reads the current text of the
        // input.
        search();
    }

    public void setOnActionEventListener(OnSearchActionListener listener) {
        actionListener = listener;
    }

    /**
     * Static accessors used by SearchTask and ItemClickForwarder; each setter returns the value it
     * stored.
     */
    public static int getResultOffset(NaverDicSearchView owner) {
        return owner.resultOffset;
    }

    public static int setResultOffset(NaverDicSearchView owner, int resultOffset) {
        owner.resultOffset = resultOffset;
        return resultOffset;
    }

    public static TextView getCountText(NaverDicSearchView owner) {
        return owner.countText;
    }

    public static int getTotalCount(NaverDicSearchView owner) {
        return owner.totalCount;
    }

    public static View getHeaderView(NaverDicSearchView owner) {
        return owner.headerView;
    }

    public static Button getFooterButton(NaverDicSearchView owner) {
        return owner.footerButton;
    }

    public static ProgressBar getProgressBar(NaverDicSearchView owner) {
        return owner.progressBar;
    }

    public static ListView getResultList(NaverDicSearchView owner) {
        return owner.resultList;
    }

    public static boolean setLoading(NaverDicSearchView owner, boolean loading) {
        owner.loading = loading;
        return loading;
    }

    public static int setTotalCount(NaverDicSearchView owner, int totalCount) {
        owner.totalCount = totalCount;
        return totalCount;
    }

    public static void triggerSearch(NaverDicSearchView owner) {
        owner.search();
    }

    public static OnSearchActionListener getActionListener(NaverDicSearchView owner) {
        return owner.actionListener;
    }
}
