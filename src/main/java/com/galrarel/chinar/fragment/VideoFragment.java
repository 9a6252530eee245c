/*
 * Fetches a set of video entries from the server, grouped under subject keys, and shows one
 * subject at a time in a list whose header carries the subject label and previous/next buttons.
 * getDailywork posts the request, and a successful response is parsed into workArray.
 * fillSubjectArray then records its keys in order, and changeSubject(0) hands the first key to
 * getWork, which swaps videoworkArray and refreshes the list. The adapter and both click listeners
 * read videoworkArray and currentPos-driven state directly, so every view update depends on
 * getWork having replaced that array first. Tapping a row's image opens either a full image screen
 * or a video detail screen, depending on whether a YouTube id can be pulled from the row's
 * heading.
 */
package com.galrarel.chinar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galrarel.chinar.R;
import com.galrarel.chinar.Volley.VolleySingleton;
import com.galrarel.chinar.activity.Config;
import com.galrarel.chinar.activity.CreateRequestClass;
import com.galrarel.chinar.activity.VideoDetailActivity;
import com.galrarel.chinar.activity.WorkImageActivity;
import com.galrarel.chinar.ads.AdsClass;
import com.galrarel.chinar.util.AlertBoxUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {
    private static final String TAG = "VideoActivity";
    LinearLayout lay_empty_work;
    TextView textView_date, textView_no_work;
    ListView _listView_assignment;
    /**
     * Index into subjectArray of the subject being shown; the header buttons only move it within 0
     * to size minus one.
     */
    int currentPos;
    ProgressBar progressBar;
    String currentSubject;
    EfficientAdapter customAdapter;
    /**
     * Items of the current subject; the adapter's count and rows, and both click listeners, read
     * this array, and getWork replaces it rather than editing it.
     */
    JSONArray videoworkArray = new JSONArray();
    /**
     * First object of the response's "homework" or "classwork" array; each key is a subject label
     * whose value is an array of video items.
     */
    JSONObject workArray = new JSONObject();
    /**
     * 0 selects the "classwork" array of the response and any other value selects "homework";
     * onCreateView sets 1.
     */
    int homeWorkType = 0;
    /**
     * Scratch values overwritten for each row built in getView and in the YouTube click listener,
     * so they hold only the most recently computed row.
     */
    String _youtubeId = "";
    String _youtubeThumbnail = "";
    /**
     * Keys of workArray in the order its key iterator returned them; currentPos indexes this list.
     */
    ArrayList<String> subjectArray = new ArrayList<>();
    DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_daily_work, container, false);
        homeWorkType = 1;

        // RGB_565 decodes images at two bytes per pixel, and caching is enabled both in memory and
        // on disk.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(options).build();
        // The loader is a process-wide singleton, so it is configured here before any row calls
        // displayImage.
        ImageLoader.getInstance().init(config);

        lay_empty_work = view.findViewById(R.id.lay_empty_work);
        _listView_assignment = view.findViewById(R.id.listView_assignment);
        progressBar = view.findViewById(R.id.progressBar);
        textView_no_work = view.findViewById(R.id.textView_no_work);

        // The header is inflated against the list for layout params but not attached, then added
        // as an unselectable header; it takes list position 0, which is why the click listeners
        // subtract one.
        ViewGroup header = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.header_daily_work, _listView_assignment, false);
        textView_date = header.findViewById(R.id.textView_date);
        _listView_assignment.addHeaderView(header, null, false);

        Date date = new Date();
        // Today's date is shown only until changeSubject replaces the label with a subject key.
        textView_date.setText(getDateString(date));

        Button prevButton = header.findViewById(R.id.button_prev);
        Button nextButton = header.findViewById(R.id.button_next);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With currentPos at 0 nothing happens, so the index cannot go below zero.
                if ( currentPos > 0) {
                    changeSubject(-1);
                    AdsClass.saveAdCount(getActivity());
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three subjects this allows moving forward from positions 0 and 1, so
                // position 2 is the last reachable.
                if ( currentPos < subjectArray.size() - 1) {
                    changeSubject(1);
                    AdsClass.saveAdCount(getActivity());
                }
            }
        });

        // The adapter reads videoworkArray directly, so later changes only need
        // notifyDataSetChanged.
        customAdapter = new EfficientAdapter(getActivity());
        _listView_assignment.setAdapter(customAdapter);

        // The fragment's fields outlive its view, so when the view is rebuilt with data already
        // loaded, the last shown subject is restored from currentSubject rather than fetched again.
        if ( (workArray.length() == 0) && (videoworkArray.length() == 0)  ) {
            // Nothing has been loaded yet, so the data is fetched from the server.
            getDailywork(getActivity());
        } else {
            // changeSubject stores the label text, which is the selected key, in currentSubject.
            textView_date.setText(currentSubject);
            progressBar.setVisibility(View.GONE);
            getWork(currentSubject);
        }
        return view;
    }

    /**
     * Appends each key of workArray to subjectArray; any exception is swallowed, keeping whatever
     * keys were added before it.
     */
    public void fillSubjectArray() {
        try {
            Iterator<String > iterator = workArray.keys();
            while (iterator.hasNext()){
                String str = iterator.next();
                subjectArray.add (str);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Adds change to currentPos, then shows, records and loads the subject at the new index. If
     * subjectArray is empty, changeSubject(0) throws inside get(0), and the exception is swallowed
     * before the label or list change.
     */
    public void changeSubject(int change) {
        try {
            if (subjectArray.size() >= change) {
                currentPos += change;
                textView_date.setText(subjectArray.get(currentPos));
                currentSubject = textView_date.getText().toString();
                getWork(textView_date.getText().toString());
            }
        } catch (Exception e) {}
    }
    /**
     * Parses from the start of the text with the given pattern; a null input returns null, and
     * SimpleDateFormat.parse with a ParsePosition returns null rather than throwing when the text
     * does not match.
     */
    private Date stringToDate(String aDate,String aFormat) {
        if(aDate==null) return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        Date stringDate = simpledateformat.parse(aDate, pos);
        return stringDate;
    }
    public String getDateString(Date cal) {
        // Day and month are zero-padded two digits and the year has four digits.
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
        return fmt.format(cal);
    }

    /**
     * Loads the items stored under the subject key into videoworkArray and refreshes the list. A
     * missing key or non-array value throws, and the exception is swallowed, leaving the previous
     * list and empty-state view as they were.
     */
    public void getWork(String subject) {
        try {
            if (homeWorkType == 0) {
                textView_no_work.setText("No video found!");
            } else {
                textView_no_work.setText("No video found!");
            }
            videoworkArray = workArray.getJSONArray(subject);

            // A lone item whose id is the string "0" is treated as "no videos" and replaced by an
            // empty array, so the empty-state layout is shown.
            if ( (videoworkArray.length() == 1) && (videoworkArray.getJSONObject(0).get("id").equals("0")) ) {
                videoworkArray = new JSONArray();
            }
            customAdapter.notifyDataSetChanged();
            // Position 0 is the header, so each subject change scrolls back to the top.
            _listView_assignment.setSelection(0);
            if (videoworkArray.length() == 0) {
                lay_empty_work.setVisibility(View.VISIBLE);
            } else {
                lay_empty_work.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
    }

    /**
     * Shows the spinner and hides the list, then posts the student and school ids to the
     * AppVideowork endpoint. The response is handled on the main thread by the listeners below.
     */
    private void getDailywork(Context context) {
        progressBar.setVisibility(View.VISIBLE);
        _listView_assignment.setVisibility(View.GONE);
        //Creating a json object request
        String tag_json_obj = "VideoActivity";

        String url = Config.GetUrl() + "AppVideowork";

        Map<String, String> jsonParams = CreateRequestClass.CreateRequest("41", Config.studentId);

        jsonParams.put("schoolid", Config.schoolId );

        final AlertBoxUtil alertBoxUtil = new AlertBoxUtil();

        JSONObject jsonobj = new JSONObject(jsonParams);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url,  jsonobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {

                            int code = response.getInt("code");
                            // Code 0 means the server refused the request; its message is shown
                            // and the list stays hidden.
                            if (code == 0) {
                                // When the fragment is no longer attached to an activity, the
                                // dialog is skipped.
                                if (getActivity() != null) {
                                    alertBoxUtil.confirmationAlert(context, "", response.getString("message"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertBoxUtil.release();
                                        }
                                    });
                                }
                            } else {

                                _listView_assignment.setVisibility(View.VISIBLE);
                                if (homeWorkType == 0) {
                                    workArray = response.getJSONArray("classwork").getJSONObject(0);
                                } else {
                                    workArray = response.getJSONArray("homework").getJSONObject(0);
                                }
                                // The keys must be collected before changeSubject(0) can look up
                                // index 0.
                                fillSubjectArray();
                                changeSubject(0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (getActivity() != null) {
                                alertBoxUtil.confirmationAlert(context, "", getResources().getString(R.string.server_error), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertBoxUtil.release();
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is hidden and the error shown only while the fragment is still
                // attached.
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                    Config.showJsonError(context, error, false);
                }
           }
        });

        // The tag lets code holding the queue cancel this request by tag.
        jsonObjReq.setTag(tag_json_obj);

        int socketTimeout = 20000;
        // Each attempt waits up to 20000 ms, with Volley's default retry count and backoff
        // multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjReq.setRetryPolicy(policy);

        // The request is queued with the application context, so the queue does not hold the
        // activity.
        VolleySingleton.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imageView_work;
        TextView textview_subject;
        TextView textview_date;
    }

    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * The header is not counted here; ListView adds it around the adapter.
         */
        public int getCount() {
            return videoworkArray.length();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only if it carries a holder tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.row_work, null);
                holder = new ViewHolder();
                holder.textview_subject = convertView.findViewById(R.id.textView_subject);
                // The subject is already in the header label, so each row hides its own subject
                // text.
                holder.textview_subject.setVisibility(View.GONE);
                holder.textview_date = convertView.findViewById(R.id.textView_date);
                holder.imageView_work = convertView.findViewById(R.id.imageview_work);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.textview_subject.setText("");
                holder.textview_date.setText(videoworkArray.getJSONObject(position).getString("heading"));

                String thumbImage = videoworkArray.getJSONObject(position).getString("thumbimage");
                String attachmentUrl = videoworkArray.getJSONObject(position).getString("file");

                _youtubeId = "";
                _youtubeThumbnail = "";
                // Only headings longer than 15 characters are scanned for a YouTube id; a result
                // longer than 4 characters replaces both image sources with that video's thumbnail
                // URL.
                if (videoworkArray.getJSONObject(position).getString("heading").length() > 15) {
                    _youtubeId = Config.getYoutubeId(videoworkArray.getJSONObject(position).getString("heading").toString());
                }

                if ( _youtubeId.length() > 4) {
                    _youtubeThumbnail = Config.getYoutubeThumbnail(_youtubeId);
                    thumbImage = _youtubeThumbnail;
                    attachmentUrl = _youtubeThumbnail;
                }

                // With neither a thumbnail nor a file URL, the image view is hidden.
                if ( (thumbImage.length() == 0) && (attachmentUrl.length() == 0) ) {
                    holder.imageView_work.setVisibility(View.GONE);
                } else {
                    // The placeholder clears any image left on a recycled row while the loader
                    // fetches the new one.
                    holder.imageView_work.setImageResource(R.drawable.placeholder_img);
                    holder.imageView_work.setVisibility(View.VISIBLE);
                    // When no thumbnail is given, the file URL itself is displayed.
                    if ( thumbImage.length() == 0) {
                        thumbImage = attachmentUrl;
                    }

                    ImageLoader.getInstance().displayImage( thumbImage, holder.imageView_work, options);
                    // The same id-length test chooses the video listener or the image listener.
                    if ( _youtubeId.length() >4) {
                        holder.imageView_work.setOnClickListener(youtubClickListener);
                    } else {
                        holder.imageView_work.setOnClickListener(mOnClickListener);
                    }
                }
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The list position includes the header, so the item index is one less; for example
            // tapping the third row gives position 3 and reads videoworkArray index 2.
            int position = _listView_assignment.getPositionForView((View)v.getParent());
            try {
                // Opens the full image screen with the item's file URL and heading.
                Intent intent = new Intent( getActivity(), WorkImageActivity.class);
                intent.putExtra("ImageUrl", videoworkArray.getJSONObject(position-1).getString("file"));
                intent.putExtra("workTitle", videoworkArray.getJSONObject(position-1).getString("heading"));
                startActivity(intent);
            } catch (JSONException e) {
            }
        }
    };

    private View.OnClickListener youtubClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = _listView_assignment.getPositionForView((View) v.getParent());

                Intent intent = new Intent();
                // The id is read from "heading", the field getView chose this listener from.
                String youtubehidden = videoworkArray.getJSONObject(position-1).getString("heading");

                _youtubeId = Config.getYoutubeId(youtubehidden);
                // The id is recomputed from the heading, and the video screen opens only if it is
                // longer than 4 characters; otherwise the tap does nothing.
                if (_youtubeId.length() > 4) {
                    intent = new Intent(getActivity().getApplicationContext(), VideoDetailActivity.class);
                    intent.putExtra("description", videoworkArray.getJSONObject(position-1).getString("description"));
                    intent.putExtra("youtubeid", _youtubeId);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
