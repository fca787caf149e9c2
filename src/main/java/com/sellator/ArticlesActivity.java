/*
 * Shows the pages of a newspaper edition for a chosen day, one PDF per page in a ViewPager of
 * WebViews. onCreate fetches a free date window, then asks for today's page list, and each fetch
 * parses XML on an OkHttp thread before the UI thread swaps in the new list and rebuilds the
 * pager. A horizontal number strip, prev/next buttons and swipes all move the shared index pos. A
 * date picker limited to the window returns its choice through get(), and a popup of other
 * editions sets type, and either path fetches the page list again.
 */
package com.sellator;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sellator.models.Editions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * getDate is implemented so that DatePickerFragment can cast the host activity and call get() on
 * it.
 */
public class ArticlesActivity extends AppCompatActivity implements getDate {

    private static String name = "articles";
    /**
     * date holds the last requested day as yyyy-MM-dd. text is scratch text that parseFreeUsers,
     * parseMoreData and parse3 write.
     */
    String date, text;
    public String more = DcIpAddress.ip;
    WebSettings webSettings;
    List<String> menu = new ArrayList<String>();
    List<Editions> moreList = new ArrayList<Editions>();
    /**
     * This is the page list for the current day and edition. Each successful fetch replaces it on
     * the UI thread, and both the pager and the number strip take their size from it.
     */
    List<GetPDFByDate> editions = new ArrayList<>();
    /**
     * "1" means the edition from the launching intent. Any other value is an edition code picked
     * in more(), which getPdf sends unchanged.
     */
    String type = "1";
    OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Each page's PDF path is appended to this viewer prefix in Pager.instantiateItem.
     */
    String pdf = "https://docs.google.com/gview?embedded=true&url=";
    /**
     * pos is the zero-based index of the page on screen. The counter usually shows pos + 1, so pos
     * 0 shows 1.
     */
    int pos = 0;
    /**
     * serverDate bounds the date picker. It stays null until a free-window response contains a
     * FreeUser element.
     */
    FreeUser serverDate;
    Request mRequest;
    Date date1;
    /**
     * sdf is assigned only in the free-window callback, so date() treats null as not ready yet.
     */
    SimpleDateFormat sdf;

    @Bind(R.id.ll_options)
    LinearLayout ll_options;
    @Bind(R.id.iv_date)
    ImageView iv_date;
    @Bind(R.id.iv_home)
    ImageView iv_home;
    @Bind(R.id.iv_more)
    ImageView iv_more;
    @Bind(R.id.iv_next)
    ImageView iv_next;
    @Bind(R.id.iv_prev)
    ImageView iv_prev;
    @Bind(R.id.iv_pages)
    ImageView iv_pages;
    @Bind(R.id.pager)
    ViewPager vp;
    @Bind(R.id.rv)
    RecyclerView rv;
    @Bind(R.id.tv)
    TextView tv;

    /**
     * parse() builds each page in this shared field while it walks the XML.
     */
    GetPDFByDate page;

    //Code to get the date from datepicker
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        int year, month, day;
        Date minDate, maxDate;
        getDate mGetDate;
        SimpleDateFormat mSimpleDateFormat;

        /**
         * The fragment needs arguments with "min" and "max" in epoch milliseconds, which date()
         * supplies, and a missing key reads as 0. The host activity is cast to getDate, so it must
         * implement that interface. The picker opens on today's date.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            mGetDate = (getDate) getActivity();

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar months are zero-based, which is also what DatePickerDialog expects.
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog d = new DatePickerDialog(getActivity(), this, year, month, day);

            mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            minDate = new Date(getArguments().getLong("min"));
            maxDate = new Date(getArguments().getLong("max"));

            // DatePicker has setMinDate and setMaxDate only from API 11. Older devices get an
            // unbounded picker and rely on the range check in onDateSet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                d.getDatePicker().setMaxDate(getArguments().getLong("max"));
                d.getDatePicker().setMinDate(getArguments().getLong("min"));
            }
            return d;
        }

        /**
         * mm is zero-based, so 1 is added before parsing, and the lenient default parse accepts a
         * one-digit month or day. Date.compareTo returns -1 for an earlier date, so the first test
         * catches a day before min and the second a day after max. A day equal to either bound
         * passes, because both sides are midnight values from the same pattern. An out-of-range
         * day sends a message instead of a date, and get() fails to parse it, so nothing is
         * fetched.
         */
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            //format this date to our format

            Log.e("date", yy + "-" + (mm+1) + "-" + dd);
            Date picked = null;
            try {

                picked = mSimpleDateFormat.parse(yy + "-" + (mm+1) + "-" + dd);

                if (picked.compareTo(minDate) == -1 || maxDate.compareTo(picked) == -1) // means not between the dates
                    mGetDate.get("No Paper Available");
                else
                    mGetDate.get(mSimpleDateFormat.format(picked));

            } catch (ParseException e1) {
                // After a parse failure the activity gets no callback at all.
                e1.printStackTrace();
            }
        }
    }

    /**
     * get() is the callback from the picker. The parse acts as a filter: only a yyyy-MM-dd string
     * updates date and starts a fetch with the current type. Anything else, such as the
     * out-of-range message, is logged and ignored.
     */
    @Override
    public void get(String date) {

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //get pdf
        try {
            mSimpleDateFormat.parse(date);
            this.date = date;
            getPdf(date, String.valueOf(type));

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("Main", "Setting screen name: " + name);

    }

    /**
     * getPdf works out the edition code and posts the request, and on success it replaces editions
     * and rebuilds the pager. When type is "1", the code comes from the intent's "ecode" extra and
     * also starts the other-editions lookup for it, and AP is mapped to VIJ and TS to HYD. Any
     * other type is sent as the code without that mapping.
     */
    private void getPdf(String date, String type) {

        String ecode = type;
        if (type.equals("1")) {
            ecode = getIntent().getStringExtra("ecode");
            getPopUpMenu(ecode);
            if (ecode.equalsIgnoreCase("AP"))
                ecode = "VIJ";
            else if (ecode.equalsIgnoreCase("TS"))
                ecode = "HYD";
        }

        String pcode = getIntent().getStringExtra("pcode");

        FormEncodingBuilder mFormEncodingBuilder = new FormEncodingBuilder();
        mFormEncodingBuilder.add("date", date);
        // The form field type is always sent as "1", whatever the type argument is.
        mFormEncodingBuilder.add("type", "1");
        // The pager width in pixels goes to the server, and it reads 0 if the pager has not been
        // laid out yet.
        mFormEncodingBuilder.add("width", String.valueOf(vp.getWidth()));
        mFormEncodingBuilder.add("ecode", ecode);
        mFormEncodingBuilder.add("publ_code", pcode);

        // A new client and request replace the fields on every call. getPopUpMenu replaces the
        // same two fields.
        mOkHttpClient = new OkHttpClient();

        mRequest = new Request.Builder()
                .url(pagesUrl)
                .post(mFormEncodingBuilder.build())
                .build();

        // OkHttp runs these callbacks off the main thread, so every view change below goes through
        // runOnUiThread.
        mOkHttpClient.newCall(mRequest).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ArticlesActivity.this, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream in = response.body().byteStream();

                // parse() fills a new list on this thread. The UI runnable swaps it in for the
                // editions list that the adapters read.
                final List<GetPDFByDate> pages = parse(in);
                in.close();

                Log.e("res", "" + pages.size());

                runOnUiThread(new Runnable() {

                                  @Override
                                  public void run() {

                                      // An empty result keeps the previous pages on screen and
                                      // only shows a toast.
                                      if (pages != null && pages.size() > 0) {
                                          editions = pages;
                                          // pos goes back to the first page because the new list
                                          // may be shorter than the old one.
                                          pos = 0;
                                          tv.setText(String.valueOf(pos + 1));
                                          // A fresh Pager makes the ViewPager drop the pages it
                                          // built from the old list.
                                          vp.setAdapter(new Pager());
                                          // Clearing first stops repeated fetches from stacking
                                          // listeners that would each write pos.
                                          vp.clearOnPageChangeListeners();
                                          vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                              @Override
                                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                              }

                                              @Override
                                              public void onPageSelected(int position) {
                                                  // This keeps pos in step with swipes, so prev and
                                                  // next start from the page that is visible.
                                                  pos = position;
                                                  tv.setText(String.valueOf(position + 1));
                                              }

                                              @Override
                                              public void onPageScrollStateChanged(int state) {

                                              }
                                          });
                                          // The strip reads editions.size() live, so a notify
                                          // after the swap is enough to resize it.
                                          mAdapter.notifyDataSetChanged();
                                      } else
                                          Toast.makeText(ArticlesActivity.this, "Not Available", Toast.LENGTH_SHORT).show();

                                  }

                              }

                );
            }

        });
    }

    /**
     * mAdapter backs the horizontal page-number strip in rv.
     */
    Adapter mAdapter;

    /**
     * Order matters here. ButterKnife.bind must follow setContentView, and mAdapter must be set
     * before any fetch can call notifyDataSetChanged on it. The free-window request then leads
     * into the first page fetch for today.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pager);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();

        width = getResources().getDisplayMetrics().widthPixels;

        ButterKnife.bind(this);
        // The detector is built before any touch can reach dispatchTouchEvent, which uses it.
        gestureDetector = new GestureDetector(this, gestureListener);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mAdapter = new Adapter();
        rv.setAdapter(mAdapter);

        Request mRequest = new Request.Builder()
                .url(freeUrl)
                .build();

        mOkHttpClient.newCall(mRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ArticlesActivity.this, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Without a FreeUser element serverDate stays unset, and today's pages still load.
                List<FreeUser> serverDates = parseFreeUsers(response.body().byteStream());
                // The body is closed after parsing. A failed parse still leaves an empty or
                // partial list here.
                response.body().close();
                if (serverDates.size() > 0)
                    serverDate = serverDates.get(0);

                // serverDate is assigned before sdf, and date() checks both, so the picker cannot
                // open with formats but no bounds. date defaults to today in the device's time
                // zone.
                sdf=new SimpleDateFormat("yyyy-MM-dd");
                date = sdf.format(new Date());
                // This call runs on the callback thread, and getPdf enqueues a second request from
                // there.
                getPdf(date, String.valueOf(type));
            }
        });
    }

    //Fetch dates from server
    private String pagesUrl = DcIpAddress.ip + "getdets_new", freeUrl = DcIpAddress.ip3 + "getfree";
    /**
     * onDown returns true, because otherwise the detector drops the rest of the gesture and
     * onFling never fires. A fling whose start X is greater than its end X moved left. Either
     * direction only shows a toast.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
                               float velocityY) {
            if (event1.getRawX() > event2.getRawX()) {
                show_toast("swipe left");
            } else {
                show_toast("swipe right");
            }
            return true;
        }
    };
    GestureDetector gestureDetector;
    int width;

    /**
     * Every touch goes to the detector first and is then dispatched as usual, so flings are seen
     * even over the WebViews. The return value still comes from super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning false from shouldOverrideUrlLoading makes the WebView load clicked links itself
     * instead of handing them to another app. The other two overrides only call super.
     */
    public class WebViewC extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * The adapter shows one numbered cell per page. Tapping a cell moves the pager there, hides
     * the strip and shows the option bar again, which undoes pages().
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.simplelist, parent, false);
            return new VH(view);
        }

        /**
         * The number is 1-based. The listener is set again on every bind because cells are
         * recycled and position is captured per bind.
         */
        @Override
        public void onBindViewHolder(VH holder, final int position) {

            holder.tv.setText(String.valueOf(position + 1));
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vp.setCurrentItem(position);
                    pos = position;
                    rv.setVisibility(View.GONE);
                    ll_options.setVisibility(View.VISIBLE);
                    tv.setText(String.valueOf(position + 1));
                }
            });
        }

        /**
         * The count reads editions live, so it changes as soon as the list is swapped.
         */
        @Override
        public int getItemCount() {
            return editions.size();
        }

        /**
         * The holder's tv and ll fields are filled by its view binder when the constructor runs.
         */
        public class VH extends RecyclerView.ViewHolder {

            @Bind(R.id.tv)
            TextView tv;

            @Bind(R.id.ll)
            LinearLayout ll;

            public VH(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * The shared field page is reused across events. text keeps the last TEXT event, so an empty
     * child tag takes the previous text. A child tag seen before any pagedetails tag has a null
     * page. The pages go into a new list, so the editions list that the adapters read is untouched,
     * and text is local, as parseMoreData runs at the same time on another thread.
     */
    public List<GetPDFByDate> parse(InputStream is) {
        List<GetPDFByDate> editions = new ArrayList<>();
        String text = null;

        try {

            int event;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);

            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagname = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        // Each pagedetails start tag begins a new page. The child end tags below
                        // fill it, and the pagedetails end tag appends it to the list.
                        if (tagname.equalsIgnoreCase("pagedetails")) //this is the start tag
                            page = new GetPDFByDate();

                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (tagname.equalsIgnoreCase("pagedetails")) //this is the end tag
                            editions.add(page);
                        else if (tagname.equalsIgnoreCase("page_no"))
                            page.setPage_no(Integer.valueOf(text));
                        else if (tagname.equalsIgnoreCase("page_dets_id"))
                            page.setPage_dets_id(Integer.valueOf(text));
                        else if (tagname.equalsIgnoreCase("page_img_path"))
                            page.setPage_img_path(text);
                        else if (tagname.equalsIgnoreCase("page_thumb_path"))
                            page.setPage_thumb_path(text);
                        else if (tagname.equalsIgnoreCase("section_desc"))
                            page.setSection_desc(text);
                        else if (tagname.equalsIgnoreCase("page_pdf_path"))
                            page.setPage_pdf_path(text);
                        else if (tagname.equalsIgnoreCase("page_dspimg_path"))
                            page.setPage_dspimg_path(text);

                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return editions;
    }

    void show_toast(String text) {
        Toast.makeText(ArticlesActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each pager page is a WebView that opens that page's PDF through the viewer prefix.
     */
    public class Pager extends PagerAdapter {

        @Override
        public int getCount() {
            return editions.size();
        }

        /**
         * instantiateItem returns the inflated root as its key, so an identity check matches a
         * page to its view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without attaching it, so it can be added explicitly below.
            View v = getLayoutInflater().inflate(R.layout.webview, container, false);
            WebView wv = v.findViewById(R.id.wv);

            wv.setWebViewClient(new WebViewC());

            // This field is reassigned for each page, so it holds only the settings of the page
            // built last.
            webSettings = wv.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setAppCacheEnabled(true);

            // setDisplayZoomControls exists only from API 11. It hides the on-screen zoom buttons
            // while pinch zoom stays on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                webSettings.setDisplayZoomControls(false);

            webSettings.setJavaScriptEnabled(true);

            // Pager positions match indexes in editions one to one.
            wv.loadUrl(pdf + editions.get(position).getPage_pdf_path());

            container.addView(v);

            return v;
        }

        /**
         * The cast requires the root of the webview layout to be a LinearLayout.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    public class MyWeb extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    /**
     * This uses the same pull loop as parse(), for FreeUser elements with StartDate and EndDate
     * children. It writes the shared fields serverDate and text as it goes, so while parsing,
     * serverDate points at the element being filled, and the caller then sets it to the first
     * element. A parse or read error returns whatever was collected so far.
     */
    public List<FreeUser> parseFreeUsers(InputStream is) {
        List<FreeUser> serverDates = new ArrayList<FreeUser>();
        try {

            int event;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);

            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagname = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        if (tagname.equalsIgnoreCase("FreeUser")) //this is the start tag
                            serverDate = new FreeUser();

                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (tagname.equalsIgnoreCase("FreeUser")) //this is the end tag
                            serverDates.add(serverDate);
                        else if (tagname.equalsIgnoreCase("StartDate"))
                            serverDate.setStartDate(text);
                        else if (tagname.equalsIgnoreCase("EndDate"))
                            serverDate.setEndDate(text);

                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverDates;
    }

    /**
     * date() opens the picker limited to serverDate's window, with both bounds parsed by sdf.
     * String.valueOf turns a null bound into "null", which fails to parse.
     */
    @OnClick(R.id.iv_date)
    public void date(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        Bundle b = new Bundle();

        // Until the free window has arrived there are no bounds to pick between.
        if (sdf == null || serverDate == null) {
            show_toast("Please Try Again Later");
            return;
        }

        try {
            // max is stored first. If parsing either bound fails, the key for that bound and any
            // after it stay unset, and the fragment reads them as 0.
            b.putLong("max", sdf.parse(String.valueOf(serverDate.getEndDate())).getTime());
            b.putLong("min", sdf.parse(String.valueOf(serverDate.getStartDate())).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        newFragment.setArguments(b);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * prev() steps back one page unless the first page is showing. The counter shows the page's
     * own page_no rather than pos + 1.
     */
    @OnClick(R.id.iv_prev)
    public void prev(View v) {
        if (pos > 0) {
            pos = pos - 1;
            tv.setText(String.valueOf(editions.get(pos).getPage_no()));
            Log.v("post Prev", "" + pos);
            vp.setCurrentItem(pos);
        }
    }

    /**
     * next() moves forward only when a later page exists. With an empty list, size() - 1 is -1, so
     * nothing happens.
     */
    @OnClick(R.id.iv_next)
    public void next(View v) {
        if (pos < editions.size() - 1) {
            tv.setText(String.valueOf(editions.get(pos).getPage_no()));
            pos = pos + 1;
            Log.v("post Next", "" + pos);
            vp.setCurrentItem(pos);
        }
    }

    /**
     * parseMoreData builds each edition in this shared field while it parses.
     */
    private Editions moreItem;


    /**
     * The editions go into a new list, so each call replaces them instead of adding to them, and
     * the moreList that more() reads is untouched until the caller swaps the new list in.
     */
    public List<Editions> parseMoreData(InputStream is) {
        List<Editions> moreList = new ArrayList<Editions>();
        try {

            int event;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);

            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagname = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        if (tagname.equalsIgnoreCase("editions")) //this is the start tag
                            moreItem = new Editions();

                        break;

                    // text here is the shared field, which parseFreeUsers and parse3 also write.
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (tagname.equalsIgnoreCase("editions")) //this is the end tag
                            moreList.add(moreItem);
                        else if (tagname.equalsIgnoreCase("ecode"))
                            moreItem.setEcode(text);
                        else if (tagname.equalsIgnoreCase("edesc"))
                            moreItem.setEdesc(text);
                        else if (tagname.equalsIgnoreCase("image_url"))
                            moreItem.setImage_url(text);

                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return moreList;
    }

    /**
     * getPopUpMenu fetches the other editions for a state code and swaps them into moreList on the
     * UI thread, where more() reads them. getPdf calls it only when type is "1", and it passes the
     * code before the AP/TS mapping.
     */
    private void getPopUpMenu(String ecode) {

        String url = "http://apps.epaper-host.example/epagedets.asmx/getecodebyscode?pcode=AB&scode=" + ecode;

        mOkHttpClient = new OkHttpClient();

        mRequest = new Request.Builder()
                .url(url)
                .build();

        mOkHttpClient.newCall(mRequest).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ArticlesActivity.this, "Please Try Again Later", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {

                InputStream in = response.body().byteStream();

                final List<Editions> editionList = parseMoreData(in);
                in.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moreList = editionList;
                    }
                });

                Log.e("res", "" + editions.size());
            }

        });

    }

    /**
     * more() lists each edition's edesc as a menu title. Picking one finds the first edition whose
     * edesc equals that title, resets pos and fetches the current date again with that edition's
     * code. If moreList is still empty, the menu opens with no items.
     */
    @OnClick(R.id.iv_more)
    public void more(View v) {
        PopupMenu mPopupMenu = new PopupMenu(this, iv_more);
        Menu menu = mPopupMenu.getMenu();

        for (int i = 0; i < moreList.size(); i++) {
            menu.add(moreList.get(i).getEdesc());
        }

        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                String ecode = null;
                for (int i = 0; i < moreList.size(); i++) {
                    // If two editions share the same edesc, the first one in moreList is used.
                    if (moreList.get(i).getEdesc().equals(item.getTitle())) {
                        pos = 0;
                        ecode = moreList.get(i).getEcode();
                        break;
                    }
                }
                // The edition code is kept as type, which get() reads. Unless it is "1", getPdf
                // sends it as it is, without the AP/TS mapping.
                type = ecode;
                getPdf(date, ecode);

                return false;
            }
        });

        mPopupMenu.show();

    }

    /**
     * This has the same parsing and serverDate side effect as parseFreeUsers.
     */
    public List<FreeUser> parse3(InputStream is) {
        List<FreeUser> serverDates = new ArrayList<FreeUser>();
        try {

            int event;

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, null);

            event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                String tagname = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        if (tagname.equalsIgnoreCase("FreeUser")) //this is the start tag
                            serverDate = new FreeUser();

                        break;

                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;

                    case XmlPullParser.END_TAG:

                        if (tagname.equalsIgnoreCase("FreeUser")) //this is the end tag
                            serverDates.add(serverDate);
                        else if (tagname.equalsIgnoreCase("StartDate"))
                            serverDate.setStartDate(text);
                        else if (tagname.equalsIgnoreCase("EndDate"))
                            serverDate.setEndDate(text);

                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serverDates;
    }

    /**
     * pages() shows the number strip and hides the option bar, and tapping a number in the strip
     * undoes this.
     */
    @OnClick(R.id.iv_pages)
    public void pages(View v) {
        ll_options.setVisibility(View.GONE);
        rv.setVisibility(View.VISIBLE);
    }

    /**
     * home() delegates to onBackPressed, which finishes the activity by default.
     */
    @OnClick(R.id.iv_home)
    public void home(View v) {
        onBackPressed();
    }

}
