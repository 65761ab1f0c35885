/*
 * Fetches and parses news data for the library. downStr pulls gzip-compressed JSON through one
 * shared HttpClient that is built on first use. downImage saves a URL's body to a file named by
 * the MD5 of that URL. The parse methods turn JSON into models held in BodyModel instances, report
 * them to a Handler with message codes 256 or 259, and may cache them. startDownload ties download
 * and parse together on a worker thread. Cache writes go through writeToFile, which writes on a
 * thread of its own. Cache paths are Config directories plus MD5 names, and deleteCache rebuilds
 * the same names to remove the files.
 */
package com.eldevan.newscenterlib.network;

import android.content.Context;
import android.os.Handler;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.utils.StringUtils;
import com.eldevan.newscenterlib.Config;
import com.eldevan.newscenterlib.cache.MD5Lock;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ArticleContentModel;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.model.CNRProgramModel;
import com.eldevan.newscenterlib.model.CNRSchedulesModel;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.model.CommentModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {

    /**
     * Shared by every caller and reused after the first call to getHttpClient. Its thread-safe
     * connection manager lets several download threads run requests at once.
     */
    private static HttpClient httpClient;

    public static final String STATE = "1";

    public static final int TYPE_CHANNEL = 0;
    public static final int TYPE_ACTICAL = 1;
    /**
     * 超时10s
     */
    private static int HTTP_REQUEST_TIMEOUT_MS = 10000;

    /**
     * 获取HttpClient实例
     */
    private static synchronized HttpClient getHttpClient() {

        // Because the method is synchronized on the class, two first callers cannot build two
        // clients. The same 10 s value sets the connect timeout, the socket read timeout and the
        // wait for a pooled connection.
        if (httpClient == null) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    HTTP_REQUEST_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters,
                    HTTP_REQUEST_TIMEOUT_MS);

            ConnManagerParams.setTimeout(httpParameters,
                    HTTP_REQUEST_TIMEOUT_MS);

            // This throwaway client exists only to lend its default scheme registry to the
            // thread-safe connection manager. The client stored in the field is the one built on
            // the next line.
            DefaultHttpClient client = new DefaultHttpClient(httpParameters);
            httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters,
                    client.getConnectionManager().getSchemeRegistry()), httpParameters);

        }
        return httpClient;
    }

    /**
     * Returns the whole response body as one string. It returns null for a non-200 status, a
     * protocol error or an I/O error.
     */
    public static String downStr(String url) {
        HttpGet get = new HttpGet(url);
        get.addHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.3");
        get.addHeader("Content-Type", "text/json; charset=utf-8");

        httpClient = getHttpClient();
        try {
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // The body is always treated as gzip. A plain, uncompressed body makes
                // GZIPInputStream throw IOException, which reaches the catch below and yields
                // null.
                GZIPInputStream gip = new GZIPInputStream(entity.getContent());
                // Decodes with the platform default charset, whatever the Accept-Charset header
                // asked for.
                InputStreamReader reader = new InputStreamReader(gip);
                BufferedReader buffer = new BufferedReader(reader);
                StringBuffer out = new StringBuffer();
                String line;

                // readLine drops line terminators, so the lines are joined with no separator
                // between them.
                while ((line = buffer.readLine()) != null) {
                    out.append(line);
                }
                gip.close();
                reader.close();
                buffer.close();
                return out.toString();

            }
            // For a non-200 response, draining the entity lets the pooled connection be reused.
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Aborting frees the request's connection after any I/O failure, including a failed
            // gzip read.
            get.abort();
        }

        return null;
    }

    /**
     * Returns the saved file's path, or null on a non-200 status or any exception. path must
     * already be an existing directory. The same URL always maps to the same file name, so a
     * repeat download overwrites the earlier file, and deleteCache finds an image by hashing its
     * URL the same way.
     */
    public static String downImage(String url, String path) {
        HttpURLConnection conn = null;
        InputStream ipStream = null;
        FileOutputStream fop = null;
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri
                    .openConnection();
            conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
            if (conn.getResponseCode() == 200) {
                ipStream = conn.getInputStream();
                String fileName = path + File.separator + MD5Lock.getMD5(url);
                File file = new File(fileName);
                fop = new FileOutputStream(file);

                byte[] data = new byte[1024 * 4];
                int len = 0;

                while ((len = ipStream.read(data)) != -1) {
                    fop.write(data, 0, len);
                }

                ipStream.close();
                fop.flush();
                fop.close();
                return fileName;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ipStream != null) {
                    ipStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fop != null) {
                    fop.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Runs on a new thread and reports only through handler, which must be non-null in both
     * branches. cls chooses the work to do. Any class other than ChannelModel or ArticleModel
     * starts a thread that does nothing.
     */
    public void startDownload(final Context context, final String url, final String channelID, final Handler handler, final BaseModel model, final Class<?> cls, final String isThirdChannel, final String lastArticleId) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // If the download fails, json is null and parseChannel returns without sending a
                // message, so the handler hears nothing.
                if (ChannelModel.class == cls) {
                    String json = downStr(url);
                    parseChannel(json, model, handler);

                    // Parsing comes first, so the handler is told before the write starts. The
                    // list is kept in the newAllChannel file; a failed download leaves it as it was.
                    if (json != null) {
                        writeToFile(json, Config.CHANNEL_PATH + "/" + "newAllChannel");
                    }
                } else if (ArticleModel.class == cls) {


                    // The article branch ignores url and fetches through NewsUtils instead.
                    // Success needs head.result to equal 1 and a non-null body. The body's JSON
                    // text is then parsed with caching turned on.
                    ResponseJson responseJsonNew = NewsUtils.getArticleList(context,
                            "388", channelID,
                            isThirdChannel, lastArticleId, -1, null);
                    if (responseJsonNew != null && 1 == responseJsonNew.head.result
                            && responseJsonNew.body != null) {

                        parseArticle(responseJsonNew.body.toString(), model, handler, channelID, true);
                    } else {
                        // Any failure, including a null response, sends message 276 with no
                        // payload.
                        handler.sendEmptyMessage(276);
                    }
                }
            }
        }).start();
    }

    /**
     * Returns at once, and the write happens on a new thread. That thread replaces any file at
     * path with json encoded in the platform default charset. The parent directory must exist, or
     * the write fails with a printed FileNotFoundException. The method's lock is held only while
     * the thread is started, not while the file is written.
     */
    public static synchronized void writeToFile(final String json, final String path) {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    FileOutputStream fop = null;
                    try {
                        fop = new FileOutputStream(path);
                        fop.write(json.getBytes());
                        fop.flush();
                        fop.close();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fop != null) {
                            try {
                                fop.flush();
                                fop.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }).start();

        } catch (Exception e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }

    /**
     * model must be a BodyModel, or the cast throws. toMap's return value is ignored, and the
     * channels are then read from bodyModel.getMap(). When isCache is false, this creates
     * per-channel directories and sends message 256 with model. When isCache is true, it sends
     * nothing and rewrites newAllChannel instead. Null or malformed json sends no message at all.
     */
    public synchronized void parseAllChannels(String json, BaseModel model,
                                              Handler handler, boolean isCache) {
        JSONArray array;
        if (json == null) {
            return;
        }
        try {
            array = new JSONArray(json);
            model.toMap(array);
            BodyModel bodyModel = ((BodyModel) model);
            if (!isCache) {
                createDirByID(bodyModel.getMap());
                handler.obtainMessage(256, model).sendToTarget();
            } else {
                // Writes the map re-serialized by StringUtils, not the incoming json text.
                String channelJson = StringUtils.channelListToJson(bodyModel.getMap());
                FileUtils.createDirectory(Config.CHANNEL_PATH);
                writeToFile(channelJson, Config.CHANNEL_PATH + "/" + "newAllChannel");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Entry point for a fresh download. It always takes the non-cache path, so the file is written
     * by startDownload from the raw json.
     */
    public void parseChannel(String json, BaseModel model, Handler handler) {
        parseAllChannels(json, model, handler, false);
    }

    /**
     * For each channel id key, creates that channel's content-cache and data directories, and
     * requests the shared image directory on every pass. An empty map creates nothing, not even
     * the image directory.
     */
    public static void createDirByID(Map<String, BaseModel> map) {

        for (String str : map.keySet()) {
            FileUtils.createDirectory(Config.CHANNELSCACHE_CONTENT + "/" + str);
            FileUtils.createDirectory(Config.CHANNELSCACHE_IMAGE);
            FileUtils.createDirectory(Config.CHANNELSDATA + "/" + str);
        }
    }


    /**
     * Replaces bodyModel's list with the parsed articles and sends message 259 when handler is
     * set. If isCacheData is true, it writes the re-serialized list to
     * CHANNELSDATA/channelID/MD5(GETARTICLE_LIST), so each channel has one list cache file that is
     * overwritten every time. Invalid JSON throws before clear runs, so the old list stays. Null
     * json does nothing.
     */
    public static synchronized void parseArticle(String json,
                                                 BaseModel model, Handler handler, String channelID, boolean isCacheData) {
        if (json != null) {

            try {


                JSONArray array = new JSONArray(json);

                BodyModel bodyModel = (BodyModel) model;
                bodyModel.getList().clear();
                bodyModel.fillWithJSONArray(array, ArticleModel.class);

                if (handler != null) {
                    handler.obtainMessage(259, bodyModel)
                            .sendToTarget();
                }

                if (isCacheData) {
                    String cacheName = ApiConfig.GETARTICLE_LIST;
                    writeToFile(StringUtils.articleListToJson(bodyModel.getList()), Config.CHANNELSDATA + "/" + channelID + "/" + MD5Lock.getMD5(cacheName));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like parseArticle, with two differences: the original json is cached in
     * NewsSharedPreference under channelId, and for channel "10000" the list may be trimmed.
     */
    public static synchronized void parseNewsList(Context context, String json, BaseModel model,
                                                  Handler handler, String channelId,
                                                  boolean isCacheData) {
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                BodyModel bodyModel = (BodyModel) model;
                bodyModel.getList().clear();
                bodyModel.fillWithJSONArray(array, ArticleModel.class);
                // Keeps only the articles whose content file is missing, and only when they form a
                // non-empty proper subset. With 10 articles of which 3 are cached, the list
                // becomes the 7 uncached ones. With all 10 cached, or none cached, it stays at 10.
                if("10000".equals(channelId)){
                    // 只保留内容尚未缓存的文章
                    ArrayList<BaseModel> uncachedList = new ArrayList<BaseModel>();
                    for (BaseModel baseModel : bodyModel.getList()) {

                        ArticleModel articleModel = (ArticleModel) baseModel;
                        String articlePath = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + articleModel.getChannelId(), MD5Lock.getMD5(articleModel.getId()));
                        if (articlePath == null) {
                            uncachedList.add(baseModel);
                        }
                    }
                    if (uncachedList.size() != 0 && bodyModel.getList().size() != uncachedList.size()) {
                        try {
                            // Rebuilt through JSON text so the subset is refilled by the same
                            // fillWithJSONArray path as the full list.
                            JSONArray uncachedArray = new JSONArray(StringUtils.articleListToJson(uncachedList));
                            bodyModel.getList().clear();
                            bodyModel.fillWithJSONArray(uncachedArray, ArticleModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                if (handler != null) {
                    handler.obtainMessage(259, bodyModel)
                            .sendToTarget();
                }

                if(isCacheData){
                    // Saves the unfiltered input, even when the list sent to the handler was
                    // trimmed.
                    NewsSharedPreference.getInstance(context).saveNewsList(channelId, json);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除列表中当前文章之后各文章的缓存
     *
     * @param articleModels
     * @param currentId
     */
    public static void deleteCache(List<BaseModel> articleModels, String currentId) {
        if (articleModels == null || currentId == null)
            return;
        ArticleModel articleModel = null;
        int num = articleModels.size();
        // The flag is set only after the current article has been checked, so the current article
        // itself is kept. For ids A, B, C, D with currentId B, only C and D lose their caches. If
        // currentId is absent, nothing is deleted. With duplicate ids, deletion starts after the
        // first match.
        boolean delete = false;
        for (int i = 0; i < num; i++) {
            articleModel = (ArticleModel) articleModels.get(i);
            if (delete) {
                FileUtils.deleteFile(Config.CHANNELSCACHE_CONTENT + "/" + articleModel.getChannelId() + "/" + MD5Lock.getMD5(articleModel.getId()));//删除文章内容缓存
                // Image cache files are named by the MD5 of the full image URL, which is a fixed
                // upload prefix plus articleLogo, the same naming downImage uses.
                FileUtils.deleteFile(Config.CHANNELSCACHE_IMAGE + "/" + MD5Lock.getMD5("http://news.example/public/Uploads/" + articleModel.getArticleLogo()));//删除文章图片缓存
            }
            if (currentId.equals(articleModel.getId())) {
                delete = true;
            }
        }
    }

    /**
     * Returns true only when json is non-null, parses as an object and the fill completes. A false
     * result from a failing fill may leave contentModel partly filled.
     */
    public static boolean parseArticleContent(String json, ArticleContentModel contentModel) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                contentModel.fillWithJSONObject(jsonObject);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Never returns null. Null or invalid json gives an empty list, and an exception partway
     * through keeps the comments added before it.
     */
    public static synchronized List<CommentModel> parseCommentsList(String json) {
        List<CommentModel> models = new ArrayList<CommentModel>();
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    CommentModel commentModel = new CommentModel();
                    JSONObject object = array.optJSONObject(i);
                    commentModel.fillWithJSONObject(object);
                    models.add(commentModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return models;
    }


    /**
     * Reads the array under "programs". If the outer JSON or that key is missing, programsJson is null or
     * empty, the array parse throws, and an empty list is returned.
     */
    public static synchronized List<CNRSchedulesModel> getSchedulesList(
            String json) {
        List<CNRSchedulesModel> models = new ArrayList<CNRSchedulesModel>();
        String programsJson = null;
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                // When "programs" holds an array, optString returns that array's JSON text, which
                // the next block parses again.
                programsJson = object.optString("programs");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // This guard tests json, not programsJson, so the array parse also runs after the outer
        // parse failed. Items added before a failure partway through are kept.
        if (json != null) {
            try {
                JSONArray array = new JSONArray(programsJson);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    CNRSchedulesModel scheduleModel = new CNRSchedulesModel();
                    JSONObject object = array.optJSONObject(i);
                    scheduleModel.fillWithJSONObject(object);
                    models.add(scheduleModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return models;
    }

    /**
     * Reads "programs" in the same two steps as getSchedulesList but builds CNRProgramModel items.
     * A missing or unparsable value gives an empty list.
     */
    public static synchronized List<CNRProgramModel> getProgramsList(String json) {
        List<CNRProgramModel> models = new ArrayList<CNRProgramModel>();
        String programsJson = null;
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                programsJson = object.optString("programs");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        if (json != null) {
            try {
                JSONArray array = new JSONArray(programsJson);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    CNRProgramModel programModel = new CNRProgramModel();
                    JSONObject object = array.optJSONObject(i);
                    programModel.fillWithJSONObject(object);
                    models.add(programModel);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return models;
    }

}
