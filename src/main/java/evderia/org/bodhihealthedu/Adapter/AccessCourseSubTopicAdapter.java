/*
 * Binds course sub-topic rows in a RecyclerView and turns taps into actions: opening quiz, SCORM
 * or book, PDF or video screens, toggling activity completion, and downloading or deleting videos
 * for offline use. onBindViewHolder picks each row's icons and click handlers from the item's
 * content type code and from substrings of its URLs. Downloads take one of two routes: single
 * files go through the inner DownloadFileFromURL task, and HLS playlists go through
 * PlaylistDownloader, which calls back into this adapter's listener methods. Both routes encrypt
 * the file in place with the app secret key, store a DownloadVideo row with the Base64 key, mark
 * the list item as downloaded, notify the host through AdapterCallback.onMethodCallback and report
 * the download to the server. The progress dialog and the target of the current playlist download
 * are held in fields that these callbacks share.
 */
package evderia.org.bodhihealthedu.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import javax.crypto.SecretKey;

import evderia.org.bodhihealthedu.AWS.AWSKeys;
import evderia.org.bodhihealthedu.AWS.S3Utils;
import evderia.org.bodhihealthedu.DataBase.AppDatabase;
import evderia.org.bodhihealthedu.DataBase.DownloadVideo;
import evderia.org.bodhihealthedu.Model.SubTopicData;
import evderia.org.bodhihealthedu.Utils.AdapterCallback;
import evderia.org.bodhihealthedu.Utils.CommonData;
import evderia.org.bodhihealthedu.Utils.EncryptDecryptUtils;
import evderia.org.bodhihealthedu.Utils.FileUtils;
import evderia.org.bodhihealthedu.Utils.SessionManager;
import evderia.org.bodhihealthedu.Utils.VolleyResponseListener;
import evderia.org.bodhihealthedu.Utils.VolleyUtils;
import evderia.org.bodhihealthedu.crypto.PlaylistDownloader;
import evderia.org.bodhihealthedu.siloamlms2.BookActivityWebView;
import evderia.org.bodhihealthedu.siloamlms2.ExoPlayerActivity2;
import evderia.org.bodhihealthedu.siloamlms2.PdfViewerActivity;
import evderia.org.bodhihealthedu.siloamlms2.QuizActivityWebView;
import evderia.org.bodhihealthedu.siloamlms2.R;
import evderia.org.bodhihealthedu.siloamlms2.ScormActivityWebView;
import evderia.org.bodhihealthedu.siloamlms2.VideoJsActivityWebView;
import evderia.org.bodhihealthedu.siloamlms2.ViewOfflineVideoActivity;
import evderia.org.bodhihealthedu.siloamlms2.ViewStreamVideoActivity;
import evderia.org.bodhihealthedu.siloamlms2.WebViewActivity;

/**
 * The adapter is also the PlaylistDownloader listener, so playlist progress, start and finish
 * events arrive on the adapter's own onProgressUpdate, onStartDownload and onPostExecute methods.
 */
public class AccessCourseSubTopicAdapter extends RecyclerView.Adapter<AccessCourseSubTopicAdapter.MyViewHolder> implements PlaylistDownloader.DownloadListener {

    /**
     * Backing list. Rows read from it by position, and finished downloads update its items in
     * place through setPath, setSecretKey and setDownloaded.
     */
    List<SubTopicData> subTopicList;
    private Activity activity;
    private AdapterCallback mAdapterCallback;
    /**
     * Progress dialog shared by both download routes. It is created in onStartDownload or
     * DownloadFileFromURL.onPreExecute, and is dismissed in encrypt and in the playlist
     * onPostExecute.
     */
    ProgressDialog dialog;
    int courseId, topicId;
    /**
     * Reassigned each time a token or Moodle id is needed, so it holds no state between clicks.
     */
    SessionManager session;
    /**
     * These four fields carry one playlist download's target, from the click handler to
     * encryptAndStoreM3u8. They hold one download at a time, and a later playlist download
     * overwrites them.
     */
    int topicIdGlobal;
    int positionGlobal;
    String fileNameGlobal;
    SubTopicData subTopicDataGlobal;
    String courseName;
    private AppDatabase appDatabase;
    private ProgressBar progressBar;
    private String flag;


    public AccessCourseSubTopicAdapter(Activity activity, int courseId, int topicId, String courseName, List<SubTopicData> subTopicList, AppDatabase appDatabase, ProgressBar progressBar, AdapterCallback mAdapterCallback) {
        this.subTopicList = subTopicList;
        this.activity = activity;
        this.courseId = courseId;
        this.topicId = topicId;
        this.courseName = courseName;
        this.appDatabase = appDatabase;
        this.progressBar = progressBar;
        this.mAdapterCallback = mAdapterCallback;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView subtopicImageType;
        public TextView qns_video_count;
        public TextView subtopicName;
        public TextView subtopicType;
        public RelativeLayout parrentView;
        private ImageView download;
        private ImageView ivActivityCompletionStatus;
        String moodleId;

        /**
         * Looks up the row's views once so that onBindViewHolder can reuse them whenever the
         * holder is recycled.
         */
        public MyViewHolder(View view) {
            super(view);
            subtopicName = view.findViewById(R.id.subtopic_name);
            subtopicType = view.findViewById(R.id.subtopic_type);
            qns_video_count = view.findViewById(R.id.video_qns_count);
            subtopicImageType = view.findViewById(R.id.subtopic_imagetype);
            download = view.findViewById(R.id.download);
            parrentView = view.findViewById(R.id.parrent_view);
            ivActivityCompletionStatus = view.findViewById(R.id.ivActivityCompletion);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_itemview_preview, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The item is captured as final so the click handlers below act on this row's data as it
        // was at bind time.
        final SubTopicData subTopicData = subTopicList.get(position);
        // Evaluated left to right, the two ints add before the string join, so index 0 gives "1.
        // " followed by the name, not "01.  ".
        holder.subtopicName.setText(subTopicData.getSubTopicIndexId() + 1 + ".  " + subTopicData.getSubTopicName());

        // Content type codes: 1 quiz, 2 video, 3 document, 4 SCORM or book, 5 certificate. Only
        // videos show the download icon; the trash icon marks a downloaded item, matching the
        // delete path of the download click handler.
        if (subTopicData.getSubTopicContentType() == 1) {
            holder.subtopicImageType.setImageResource(R.drawable.questions_50);
            holder.subtopicType.setText(" Quiz");
            holder.qns_video_count.setText("No. of Qns " + subTopicData.getQuestioCount());
            holder.qns_video_count.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);

        } else if (subTopicData.getSubTopicContentType() == 2) {
            holder.subtopicImageType.setImageResource(R.drawable.video_player);
            holder.subtopicType.setText(" Video");
            holder.qns_video_count.setText("");
            holder.download.setVisibility(View.VISIBLE);
            // Logs the downloaded flag and the subtopic id run together, with no separator, to
            // help trace which icon is chosen.
            Log.d("DDDD", "" + subTopicData.getDownloaded() + subTopicData.getSubtopicId());
            if (subTopicData.getDownloaded()) {
                holder.download.setImageResource(R.drawable.trash96);
            } else {
                holder.download.setImageResource(R.drawable.download96);
            }
        } else if (subTopicData.getSubTopicContentType() == 3) {
            holder.subtopicImageType.setImageResource(R.drawable.content_pdf);
            holder.subtopicType.setText("Document");
            holder.download.setVisibility(View.GONE);
            holder.qns_video_count.setVisibility(View.GONE);
        } else if (subTopicData.getSubTopicContentType() == 4) {
            // Type 4 covers two formats. Any sub-topic URL that contains "scorm" is shown as
            // SCORM, and all others as a book. The click handler uses the same test.
            if (subTopicData.getSubTopicUrl().contains("scorm")) {
                holder.subtopicImageType.setImageResource(R.drawable.scrom1_16x16);
                holder.subtopicType.setText("Scorm");
            } else {
                holder.subtopicImageType.setImageResource(R.drawable.book_16);
                holder.subtopicType.setText("Book");
            }
            holder.qns_video_count.setVisibility(View.GONE);
            holder.download.setVisibility(View.GONE);
        } else if (subTopicData.getSubTopicContentType() == 5) {
            holder.subtopicImageType.setImageResource(R.drawable.content_pdf);
            holder.subtopicType.setText("Certificate");
            holder.download.setVisibility(View.GONE);
            holder.qns_video_count.setVisibility(View.GONE);
        }

        // Loads the completion-status icon from the item's URL and falls back to the app logo on
        // error. DiskCacheStrategy.ALL caches both the source image and the resized image, so
        // repeated binds need no new fetch.
        Glide.with(holder.parrentView.getContext()).load(subTopicData.getActivityCompletionImageUrl()).error(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH).
                into(holder.ivActivityCompletionStatus);

        // The icon is tappable only when completion info is 1. The new state sent to the host
        // flips the current one: 0 becomes 1, and any other value becomes 0.
        if (subTopicData.getActivityCompletionInfo() == 1) {
            holder.ivActivityCompletionStatus.setOnClickListener(view -> mAdapterCallback.onItemClick(holder.getAdapterPosition(), courseId, topicId, subTopicData.getSubtopicId(), subTopicData.getActivityCompletionState() == 0 ? 1 : 0, subTopicData.getActivityCompletionImageUrl()));
        } else {
            // Clearing the listener matters because holders are recycled. Without it, a row with
            // no completion info could keep the listener of the row that used the holder before.
            holder.ivActivityCompletionStatus.setOnClickListener(null);
        }

        holder.parrentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Content opens only when available is the string "0". Any other value shows the
                // item's availability HTML in a popup.
                if (subTopicData.getAvailable().equals("0")) {
                    // Certificates (type 5) open through the same WebView screens as SCORM and
                    // book items, chosen by the same "scorm" URL test.
                    if (subTopicData.getSubTopicContentType() == 4 || subTopicData.getSubTopicContentType() == 5) {
                        Log.d("type@@", "book type");
                        Log.d("@@bookUrl", subTopicData.getSubTopicFileUrlLog());

                        Intent intent;
                        if(subTopicData.getSubTopicUrl().contains("scorm")) {
                            intent = new Intent(activity, ScormActivityWebView.class);
                        }
                        else {
                            intent = new Intent(activity, BookActivityWebView.class);
                        }
                        intent.putExtra("webUrl", subTopicData.getSubTopicUrl());
                        intent.putExtra("quizName", subTopicData.getSubTopicName());
                        intent.putExtra("topicId", subTopicData.getSubtopicId());
                        activity.startActivity(intent);

                    } else if (subTopicData.getSubTopicContentType() == 1) {
                        Log.d("Videourl##", subTopicData.getSubTopicFileUrlLog());
                        Intent intent = new Intent(activity, QuizActivityWebView.class);
                        intent.putExtra("webUrl", subTopicData.getSubTopicUrl());
                        intent.putExtra("quizName", subTopicData.getSubTopicName());
                        activity.startActivity(intent);

                    } else if (subTopicData.getSubTopicContentType() == 3) {
                        // Without a logged-in session, the token stays empty and the URL is still
                        // built, with empty token parameters.
                        session = new SessionManager(activity.getApplicationContext());
                        String token = "";
                        if (session.isLoggedIn()) {
                            HashMap<String, String> user = session.getUserDetails();
                            token = user.get(SessionManager.KEY_TOKEN);
                        }

                        // The URL is assumed to already carry a query string, since parameters are
                        // added with "&". The session token is sent under both token and wstoken,
                        // and filetype=pdf is added for the viewer.
                        Uri uri = Uri.parse(subTopicData.getSubTopicFileUrlLog() + "&token=" + token + "&wstoken=" + token + "&filetype=pdf");
                        Intent intent = new Intent(activity, PdfViewerActivity.class);
                        intent.putExtra("filePath", uri.toString());
                        intent.putExtra("downloaded", false);
                        intent.putExtra("fileName", subTopicData.getSubTopicName());
                        intent.putExtra("topicId", subTopicData.getSubtopicId());
                        activity.startActivity(intent);

                    }

                    // A separate if rather than another else-if. It only matches type 2, which
                    // none of the branches above handle.
                    if (subTopicData.getSubTopicContentType() == 2) {
                        Log.d("videoUrl##", subTopicData.getSubTopicFileUrlLog());

                        // Online playback is routed by substrings of the file URL, and the first
                        // match wins: vimeo or youtube, then "::quizquestion", then .avi or .wmv,
                        // then the default ExoPlayer stream.
                        if (!subTopicData.getDownloaded()) {
                            if (subTopicData.getSubTopicFileUrlLog().contains("vimeo") || subTopicData.getSubTopicFileUrlLog().contains("youtube")) {
                                Log.d("inside vimeo/utube", "vimeoyoutube");
                                String url = CommonData.getVimeoUrl(subTopicData.getSubTopicFileUrlLog());
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("mLectureUrl", url);
                                intent.putExtra("topicId", subTopicData.getSubtopicId());
                                activity.startActivity(intent);
                            } else if (subTopicData.getSubTopicFileUrlLog().contains("::quizquestion")) {
                                Log.d("inside videoJs@@@", "VideoJsQuestion");
                                // Quiz-question videos open the sub-topic web URL in the Video.js
                                // screen, not the file URL, because that page holds the questions.
                                String webviewUrl = subTopicData.getSubTopicUrl();
                                Log.d("webviewUrl@@@", webviewUrl);
                                Log.d("mp4url@@", subTopicData.getSubTopicFileUrlLog());

                                Intent intent = new Intent(activity.getApplicationContext(), VideoJsActivityWebView.class);
                                intent.putExtra("mLectureUrl", webviewUrl);
                                intent.putExtra("topicId", subTopicData.getSubtopicId());
                                activity.startActivity(intent);

                            } else if (subTopicData.getSubTopicFileUrlLog().contains(".avi") || subTopicData.getSubTopicFileUrlLog().contains(".wmv")) {
                                Intent intent = new Intent(activity, ViewStreamVideoActivity.class);
                                intent.putExtra("streamUrl", subTopicData.getSubTopicFileUrlLog());
                                intent.putExtra("topicId", subTopicData.getSubtopicId());
                                activity.startActivity(intent);
                            } else {
                                Log.d("inside S3 url", subTopicData.getSubTopicFileUrlLog());
                                Log.d("SubTopic", subTopicData.getSubtopicId() + "");
                                Intent intent = new Intent(activity, ExoPlayerActivity2.class);
                                intent.putExtra("streamUrl", subTopicData.getSubTopicFileUrlLog());
                                intent.putExtra("topicId", subTopicData.getSubtopicId());
                                activity.startActivity(intent);

                            }
                        } else {
                            // Downloaded videos play from local storage. The offline screen gets
                            // the encrypted file path and the Base64 key saved at download time,
                            // so it can decrypt the file.
                            Snackbar.make(holder.parrentView, "Loading Video....", Snackbar.LENGTH_LONG).show();
                            Intent intent = new Intent(activity, ViewOfflineVideoActivity.class);
                            Log.d("@@going", "offline");
                            intent.putExtra("streamUrl", subTopicData.getPath());
                            intent.putExtra("secretKey", subTopicData.getSecretKey());
                            intent.putExtra("topicId", subTopicData.getSubtopicId());
                            activity.startActivity(intent);
                        }
                    }
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    View dialogView = activity.getLayoutInflater().inflate(R.layout.summary_popup, null);
                    dialog.setView(dialogView);
                    ImageView ivClose = dialogView.findViewById(R.id.close);
                    WebView tvDesc = dialogView.findViewById(R.id.desc);
                    // A null base URL loads the availability HTML as plain data, with no origin
                    // for relative links.
                    tvDesc.loadDataWithBaseURL(null, subTopicData.getSubTopicAvailableInfo(), "text/html", "UTF-8", null);
                    final AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.cancel();
                        }
                    });
                }

            }
        });
        // downloadUrl is a field of this listener, not a local, so the worker threads below can
        // reassign it. Each bind creates a new listener, so rows do not share it.
        holder.download.setOnClickListener(new View.OnClickListener() {
            String downloadUrl;

            @Override
            public void onClick(View view) {
                // A tap downloads the video when it is not yet downloaded. Otherwise it asks to
                // delete the local copy.
                if (!subTopicData.getDownloaded()) {
                    if (subTopicData.getSubTopicFileUrlLog().contains("::quizquestion")) {
                        downloadUrl = CommonData.getMp4Url(subTopicData.getSubTopicFileUrlLog());
                        Log.d("qnsUrl", downloadUrl);

                        // The bucket is set from the last "siloamlms/" up to the last "/". For
                        // example, ".../siloamlms/c12/v.mp4" gives "siloamlms/c12". The URL must
                        // contain "siloamlms/", or substring throws.
                        AWSKeys.BUCKET_NAME = downloadUrl.substring(downloadUrl.lastIndexOf("siloamlms/"), downloadUrl.lastIndexOf("/"));

                        // The S3 share URL is made on a worker thread. The UI thread then waits at
                        // most three seconds. If the thread has not assigned downloadUrl by then,
                        // or it threw, the value set before it is used.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    downloadUrl = S3Utils.generates3ShareUrl(activity, downloadUrl);
                                    Log.d("urlfromS3@@@", downloadUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();
                        try {
                            t.join(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (downloadUrl.contains("m3u8")) {
                            Log.d("Downloading start", "M3U8");
                        } else {
                            new DownloadFileFromURL(subTopicData.getSubtopicId(), subTopicData.getSubTopicName(), position, subTopicData).execute(downloadUrl);
                        }

                    } else if (subTopicData.getSubTopicFileUrlLog().contains("vimeo") || subTopicData.getSubTopicFileUrlLog().contains("youtube")) {
                        // Vimeo and YouTube items are downloaded from the URL that
                        // CommonData.getVimeoUrl derives, the same one used for online playback.
                        String url = CommonData.getVimeoUrl(subTopicData.getSubTopicFileUrlLog());
                        new DownloadFileFromURL(subTopicData.getSubtopicId(), subTopicData.getSubTopicName(), position, subTopicData).execute(url);

                    } else if (subTopicData.getSubTopicFileUrlLog().contains(CommonData.baseUrl)) {
                        session = new SessionManager(activity.getApplicationContext());
                        String token = "";
                        if (session.isLoggedIn()) {
                            HashMap<String, String> user = session.getUserDetails();
                            token = user.get(SessionManager.KEY_TOKEN);
                        }
                        downloadUrl = subTopicData.getSubTopicFileUrlLog() + "&token=" + token + "&wstoken=" + token;
                        new DownloadFileFromURL(subTopicData.getSubtopicId(), subTopicData.getSubTopicName(), position, subTopicData).execute(downloadUrl);

                    } else {
                        downloadUrl = subTopicData.getSubTopicFileUrlLog();
                        Log.d("urlfordownload@@", downloadUrl);
                        // Drops everything from the last "?forcedownload". For example,
                        // ".../siloamlms/c12/v.mp4?forcedownload=1" becomes
                        // ".../siloamlms/c12/v.mp4". The marker must be present, or substring
                        // throws.
                        String urlTrim = downloadUrl.substring(0, downloadUrl.lastIndexOf("?forcedownload"));
                        Log.d("afterTrim@@", urlTrim);
                        downloadUrl = urlTrim;
                        // The bucket is taken from the trimmed URL, in the same way as in the
                        // quiz-question branch.
                        AWSKeys.BUCKET_NAME = downloadUrl.substring(downloadUrl.lastIndexOf("siloamlms/"), downloadUrl.lastIndexOf("/"));

                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //INFO: Generate share url during access course
                                    downloadUrl = S3Utils.generates3ShareUrl(activity, downloadUrl);
                                    Log.d("urlfromS3@@@", downloadUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        t.start();
                        try {
                            t.join(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // A playlist, detected by "m3u8" in the share URL, needs
                        // PlaylistDownloader to fetch every segment. Anything else is fetched as
                        // one file.
                        if (downloadUrl.contains("m3u8")) {
                            try {
                                // These fields must be set before download() starts, because
                                // encryptAndStoreM3u8 reads them when the downloader reports it
                                // has finished.
                                topicIdGlobal = subTopicData.getSubtopicId();
                                positionGlobal = position;
                                subTopicDataGlobal = subTopicData;
                                String fileName = CommonData.getBasePath(activity) + "/Module_" + courseId + "/Lesson_" + subTopicData.getSubtopicId() + "/" + subTopicData.getSubTopicName();
                                File lessonDir = new File(CommonData.getBasePath(activity) + "/Module_" + courseId + "/Lesson_" + subTopicData.getSubtopicId());
                                // Rejects a name that resolves outside the lesson folder, such as
                                // one containing "../". The IOException is caught below, so
                                // nothing is downloaded.
                                if (!isInsideFolder(lessonDir, new File(fileName))) {
                                    throw new IOException("Invalid file name: " + subTopicData.getSubTopicName());
                                }
                                fileNameGlobal = fileName;
                                PlaylistDownloader downloader = new PlaylistDownloader(downloadUrl, AccessCourseSubTopicAdapter.this);
                                // The downloader gets the lesson folder and the sub-topic name
                                // separately. fileNameGlobal holds the joined path, which is
                                // encrypted afterwards.
                                downloader.download(CommonData.getBasePath(activity) + "/Module_" + courseId + "/Lesson_" + subTopicData.getSubtopicId(), subTopicData.getSubTopicName());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            new DownloadFileFromURL(subTopicData.getSubtopicId(), subTopicData.getSubTopicName(), position, subTopicData).execute(downloadUrl);
                        }
                    }

                } else {
                    // A non-cancellable confirmation, so the user must press Yes or No before
                    // anything is deleted.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Are you sure you want to delete?");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Log.d("file@@", subTopicData.getPath());
                                    File file = new File(subTopicData.getPath());
                                    // Deletes the file and its database row on a worker thread,
                                    // then clears the flag so the row shows the download icon
                                    // again.
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                deleteFile(file);
                                                appDatabase.daoAccess().deleteSingleVideo(subTopicData.getSubtopicId());
                                                subTopicData.setDownloaded(false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    t.start();
                                    try {
                                        // join() with no timeout makes the UI thread wait for the
                                        // deletion, so the host refresh below sees the cleared
                                        // flag and the deleted row.
                                        t.join();
                                        mAdapterCallback.onMethodCallback();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();

                    alert.show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return subTopicList.size();
    }

    /**
     * Replaces the list reference only. The RecyclerView is not notified, so the caller must
     * trigger a refresh.
     */
    public void setItems(List<SubTopicData> mlist) {
        subTopicList = mlist;
    }


    /**
     * Called by PlaylistDownloader. It depends on onStartDownload having created the dialog first.
     */
    @Override
    public void onProgressUpdate(int progress) {
        dialog.setProgress(progress);
        Log.d("##progress", progress + "");
    }


    /**
     * A new non-cancellable horizontal dialog is created for each playlist download and replaces
     * the shared field.
     */
    @Override
    public void onStartDownload(String fileName) {

        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(false);
        dialog.setTitle("Downloading. Please wait...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The playlist is encrypted and stored before the dialog is dismissed. encrypt also dismisses
     * it, so dismiss is called twice on success.
     */
    @Override
    public void onPostExecute() {
        Log.d("##post", "exxxx");
        encryptAndStoreM3u8();
        dialog.dismiss();
    }

    /**
     * Finishes a playlist download using the fields set in the click handler: it encrypts in
     * place, saves a DownloadVideo row, marks the list item and reports the download.
     */
    void encryptAndStoreM3u8() {
        SecretKey sk = EncryptDecryptUtils.getInstance(activity).getSecretKey();
        encrypt(Uri.fromFile(new File(fileNameGlobal)).getPath(), sk);

        DownloadVideo video = new DownloadVideo();
        video.setModuleId(courseId);
        video.setTopicId(topicIdGlobal);
        // NO_WRAP keeps the encoded key on one line, so it can be stored as a single string and
        // passed to the offline player as it is.
        String encodedKey = Base64.encodeToString(sk.getEncoded(), Base64.NO_WRAP);
        video.setSecretKey(encodedKey);
        video.setVideoPath(fileNameGlobal);

        // The stored name is the last path segment. For example, ".../Lesson_7/Intro" gives
        // "Intro".
        String subtopicName = video.getVideoPath().substring(video.getVideoPath().lastIndexOf("/") + 1);
        video.setSubtopicName(subtopicName);

        video.setCourseName(courseName);
        video.setCourseId(CommonData.courseId);

        // The insert runs on AsyncTask's shared background executor and is not awaited, so the row
        // may land after the host has been notified.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                appDatabase.daoAccess().insertAll(video);
            }
        });

        // The item is re-read by the saved position, so it must still match the list that was
        // bound when the download began.
        subTopicDataGlobal = subTopicList.get(positionGlobal);
        subTopicDataGlobal.setPath(fileNameGlobal);
        subTopicDataGlobal.setSecretKey(encodedKey);
        subTopicDataGlobal.setDownloaded(true);

        mAdapterCallback.onMethodCallback();

        session = new SessionManager(activity.getApplicationContext());
        String moodleId = "";
        if (session.isLoggedIn()) {
            HashMap<String, String> user = session.getUserDetails();
            moodleId = user.get(SessionManager.KEY_MOODLEID);
            Log.d("iddd@@", moodleId);

        }
        String fileName = fileNameGlobal.substring(fileNameGlobal.lastIndexOf("/") + 1);

        // Reports the download to the server. The file name is URL-encoded, and the user id stays
        // empty when no session is logged in.
        _loadAPI(CommonData.downloadInfoBaseUrl + "download_video_info/store_download_content_info_from_app.php?topic_id=" + topicIdGlobal + "&course_id=" + courseId + "&user_id=" + moodleId + "&topic_name=" + Uri.encode(fileName));
    }


    /**
     * Reads the whole file into memory, encodes it with the key, and overwrites the same path, so
     * the plain copy does not remain. The dialog is dismissed whether this succeeds or fails, and
     * the boolean reports which.
     */
    private boolean encrypt(String inputPath, SecretKey sk) {
        try {
            byte[] inputBytes = FileUtils.readFile(inputPath);
            byte[] outputBytes = EncryptDecryptUtils.encode(sk, inputBytes, inputPath);
            FileUtils.saveFile(outputBytes, inputPath);
            dialog.dismiss();

            return true;
        } catch (Exception e) {
            dialog.dismiss();
            return false;
        }
    }

    /**
     * Downloads one file in the background. The string parameter is the URL, and progress values
     * are percentages sent as strings.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        SubTopicData subTopicData;
        int topicId, position;
        String fileName;
        File file;

        /**
         * position indexes subTopicList. It is used at the end of the download to mark the
         * matching item as downloaded.
         */
        DownloadFileFromURL(int topicId, String fileName, int position, SubTopicData subTopicData) {
            this.topicId = topicId;
            this.fileName = fileName;
            this.position = position;
            this.subTopicData = subTopicData;
        }

        /**
         * Before starting background thread Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog, which encrypt later dismisses from the background
            // thread.
            dialog = new ProgressDialog(activity);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(false);
            dialog.setTitle("Downloading. Please wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Created before the try block and filled in only after the file has been downloaded
            // and encrypted.
            DownloadVideo video = new DownloadVideo();
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // The same layout the playlist route uses: base path, then Module_<courseId>, then
                // Lesson_<topicId>. mkdirs creates any missing parent folders.
                File dir = new File(CommonData.getBasePath(activity) + "/Module_" + courseId + "/Lesson_" + topicId);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir + "/" + fileName);
                if (!isInsideFolder(dir, file)) {
                    // The input stream is closed before throwing, because the catch block below
                    // closes nothing.
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }

                // Output stream to write file
                OutputStream output = new FileOutputStream(file);
                // Copies through a 1 KB array, on top of the 8 KB buffer in the input stream.
                byte data[] = new byte[1024];

                long total = 0;
                int count;

                // total is a long, so total * 100 does not overflow on large files. For example,
                // 512000 of 2048000 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                // Both streams are closed before encryption, so encrypt reads the complete file.
                input.close();

                // The key comes from EncryptDecryptUtils and is also saved, Base64-encoded, with
                // the row, so the offline player can decrypt the file.
                SecretKey sk = EncryptDecryptUtils.getInstance(activity).getSecretKey();
                encrypt(Uri.fromFile(file).getPath(), sk);
                video.setModuleId(courseId);
                video.setTopicId(topicId);
                String encodedKey = Base64.encodeToString(sk.getEncoded(), Base64.NO_WRAP);
                video.setSecretKey(encodedKey);
                video.setVideoPath(Uri.fromFile(file).getPath());
                video.setCourseName(courseName);
                video.setSubtopicName(fileName);
                video.setCourseId(CommonData.courseId);
                // Runs in doInBackground, so this database insert is off the UI thread.
                appDatabase.daoAccess().insertAll(video);

                // Updates the list item on the worker thread. The row shows the trash icon after
                // the host refreshes from onPostExecute.
                subTopicData = subTopicList.get(position);
                subTopicData.setPath(Uri.fromFile(file).getPath());
                subTopicData.setSecretKey(encodedKey);
                subTopicData.setDownloaded(true);

                session = new SessionManager(activity.getApplicationContext());
                String moodleId = "";
                if (session.isLoggedIn()) {
                    HashMap<String, String> user = session.getUserDetails();
                    moodleId = user.get(SessionManager.KEY_MOODLEID);
                    Log.d("iddd@@", moodleId);
                }
                // The name reported to the server is the part after the last "/", or the whole
                // name if it has no slash.
                String topicName = fileName.substring(fileName.lastIndexOf("/") + 1);

                _loadAPI(CommonData.downloadInfoBaseUrl + "download_video_info/store_download_content_info_from_app.php?topic_id=" + topicId + "&course_id=" + courseId + "&user_id=" + moodleId + "&topic_name=" + Uri.encode(topicName));

            } catch (Exception e) {
                // Any failure is only logged. onPostExecute still runs and notifies the host, and
                // the item stays marked as not downloaded.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            dialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the task finishes, whether it succeeded or not, so the
            // host can rebind rows.
            mAdapterCallback.onMethodCallback();
        }
    }


    /**
     * Sends a GET request whose result is only printed. A failure does not roll back the local
     * download.
     */
    public void _loadAPI(String url) {
        VolleyUtils.GET_METHOD(activity, url, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                System.out.println("Error" + message);
            }

            @Override
            public void onResponse(Object response) {
                System.out.println("SUCCESS" + response);
            }
        });
    }


    /**
     * Compares canonical paths, which resolve "..", ".", and symbolic links. The trailing
     * separator stops a sibling like Lesson_70 from passing as inside Lesson_7. For example, a
     * target of /b/M/L/x is inside /b/M/L, but /b/M/x is not.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * The boolean from File.delete is not checked, so a file that was not deleted goes unnoticed.
     */
    public void deleteFile(File f) {
        try {
            f.delete();
        } catch (Exception e) {
        }
    }
}
