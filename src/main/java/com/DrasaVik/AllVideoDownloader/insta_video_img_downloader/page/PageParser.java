/*
 * Downloads the pictures and videos of a web page and records each saved file through
 * InstagramFileDao. fetchHtml reads the page into the html field. parse, parseProfile and
 * parseMedia then use regular expressions and substring cuts on that text to find the account, the
 * profile picture and the media addresses. Each address maps to a file under external storage, in
 * a folder chosen by the account's hide flag. A file that already exists is recorded by
 * handleExistingFile, and any other is fetched by FileDownloader in downloadMedia. The static
 * totalCount and the instance completedCount are compared in checkComplete after every finished or
 * failed item, and the result goes out through callback, which must be set before any parse method
 * runs.
 */
package com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.InstaDownloadFragment;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.callback.DownloadCallback;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.InstagramFileDao;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_base.LogWriter;
import com.DrasaVik.AllVideoDownloader.insta_video_img_downloader.anemone_insta_vid_down_main;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载Instagram网页视频，实例
 */
public final class PageParser {

    /**
     * Charset that fetchHtml uses to turn the downloaded bytes into the html text.
     */
    final String encoding = "UTF-8";  //资源的编码格式，根据实际修改
    /**
     * Page text written by fetchHtml and read by every regex step; Pattern.matcher throws
     * NullPointerException while it is still null, so fetchHtml (directly or through parse) must
     * run first.
     */
    public String html = null;

    //找到带有1080的src,并且 此src 中没有video_url ,只需在最后一定要比video_url大
    final String srcVideoRegex = "\"src\":\"(.*?)jpg(.*?)1080(.*?)mp4";

    //直接找 config_width\":1080
    final String srcImageRegex = "\"src\":\"(.*?)jpg(.*?)config_width\":1080";

    /**
     * Matches a "video_url" key up to the next mp4 and the quote after it; parseMedia keeps the
     * part from the last "https" to the last quote.
     */
    final String videoUrlRegex = "\"video_url\":\"(.*?)mp4(.*?)\"";

    //头像 profile_pic_url_hd
    final String profileImageRegex = "profile_pic_url_hd(.*?)https:(.*?)jpg(.*?)\"";

    /**
     * Lazily matches from "title" to the first "Instagram"; parse then cuts the account and the
     * display name out of that span.
     */
    final String titleRegex = "title(.*?)Instagram";

    final String ogImageRegex = "og:image(.*?)https:(.*?)jpg(.*?)\"";

    final String metaContentRegex = "meta content(.*?)name";

    /**
     * Matches a whole {"text":"..."} object; parseProfile keeps only the last match on the page.
     */
    final String textRegex = "\\{\"text\":\"(.*?)\"\\}";

    final String descriptionRegex = "description(.*?)\\)";

    /**
     * Matches from the owner id meta name to the next ">", so the match holds the content
     * attribute that parseProfile reads the id from.
     */
    final String ownerIdRegex = "instapp:owner_user_id(.*?)>";

    /**
     * Used in parseProfile when the description match is missing or cannot be cut: the span ends
     * with " on Instagram", and the account sits between the last "@" and that " on".
     */
    final String descriptionOnRegex = "description(.*?) on Instagram";

    /**
     * Sent by downloadMedia as the progress value instead of completedCount when totalCount is 1.
     */
    int resultCount = 0;//总个数，非多张个数
    /**
     * Raised once for each existing file or completed download; checkComplete reports the result
     * when it equals totalCount.
     */
    private int completedCount = 0; //页面正确解析的个数

    /**
     * Set by parse to the page address without its query; stored in every record and reused by
     * parseMedia when it falls back to parse.
     */
    public String downPath; //下载的网址
    /**
     * Copied into each record map and handed to handleExistingFile; no method here assigns it.
     */
    public String downPathResult;//下载返回的网址结果
    public String accountNumber; //用户账号
    public String username; //用户名称
    public String filePrefix = "Instagram_";
    /**
     * Static, so it is shared by all instances. parse sets it to 1, parseMedia to the number of
     * addresses and a failed download lowers it by one. The progress listeners send byte progress
     * only while it is 1.
     */
    public static int totalCount; //全部已保存个数
    /**
     * Static and rewritten by each parse or parseProfile call; null means no profile picture was
     * found.
     */
    public static String profileImageUrl;

    /**
     * Caption text built by parseProfile; downloadMedia appends it to downPath after "@@" when it
     * writes a record.
     */
    public String userContent = null;  //用户描述

    /**
     * Points to the same list that parseMedia iterates, so it reflects the deduplicated addresses.
     */
    public static List<String> pendingUrls;

    /**
     * Called without null checks by every parse method and listener, so it must be assigned before
     * parsing starts.
     */
    public DownloadCallback callback;

    /**
     * Handles a page as a single resource, its profile picture. It fetches the page, reads the
     * account and the name from the title, saves the picture as a png in the app's private folder
     * for the account list, and also saves it as a jpg media file that counts toward totalCount.
     * Any failure ends in callback.onDismiss.
     */
    public final void parse(String url, final Context c) throws IOException {
        //在使用fileDownloader之前，进行初始化。
        FileDownloader.setup(c);

        // The query is cut before fetching, so the same post reached with different parameters
        // gives the same downPath in the records.
        this.downPath = stripQuery(url);
        fetchHtml(this.downPath);

        // Only the profile jpg is counted, so checkComplete fires after that one file and the
        // listeners send byte progress.
        totalCount = 1; //页面只算作一个资源

        //解析用户头像
        Matcher profileImageM = Pattern.compile(profileImageRegex).matcher(html);

        profileImageUrl = null;
        // Every match overwrites the last, so the final match on the page wins; a match that
        // cannot be cut keeps the earlier value.
        while (profileImageM.find()) {
            try {
                String img = profileImageM.group();
                // Cuts from the last "https" to the last quote, dropping the key text before it
                // and the closing quote.
                profileImageUrl = img.substring(img.lastIndexOf("https"), img.lastIndexOf("\""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Matcher titleMatcher = Pattern.compile(titleRegex).matcher(html);
        String tmp;
        if (titleMatcher.find()) {
            tmp = titleMatcher.group();

            try {
                // Example: for the span title" content="Jane (@jane) Instagram, the account is the
                // text between the last "@" and the last ")", giving jane, and the name runs from
                // after the last quote to two characters before the first "@", giving Jane.
                accountNumber = tmp.substring(tmp.lastIndexOf("@") + 1, tmp.lastIndexOf(")"));
                username = tmp.substring(tmp.lastIndexOf("\"") + 1, tmp.indexOf("@") - 2);

                // This step runs before the quote step: "&amp;quot;" first becomes "& quot;", and
                // the next check then turns it into a quote. "A&amp;B" becomes "A& B".
                if (username.contains("amp;")) {
                    username = username.replaceAll("amp;", " ");
                }

                if (username.contains("& quot;")) {
                    username = username.replaceAll("& quot;", "\"");
                }
            } catch (Exception e) {
                // If the title cannot be cut, the current time in milliseconds stands in for both
                // the account and the name, so the file names and records still have a key.
                accountNumber = String.valueOf(System.currentTimeMillis());
                username = accountNumber;
            }
        }
        // Also covers a page with no title match. A value left in accountNumber by an earlier call
        // on this instance is kept.
        if (accountNumber == null) {
            accountNumber = String.valueOf(System.currentTimeMillis());
            username = accountNumber;
        }

        profileImageUrl = decodeUnicode(profileImageUrl);

        if (profileImageUrl != null) {
            try {
                String profileFileName = filePrefix + "profile_" + accountNumber + ".png";

                LogWriter.writeLog("下载页面-解析的头像 = " + profileImageUrl);

                // fileInside throws IllegalArgumentException if the account text would move the
                // file out of imageDownloaderUser; the catch below then dismisses.
                File profileFile = fileInside(c.getApplicationContext().getFilesDir() + "/imageDownloaderUser", profileFileName);

                long time = System.currentTimeMillis();
                Map<String, Object> dataProfile = new HashMap<>();
                dataProfile.put("username", username);
                dataProfile.put("accountNumber", accountNumber);
                dataProfile.put("imageName", profileFileName);
                dataProfile.put("downPath", downPath);
                dataProfile.put("time", time);

                // An existing png is only recorded again. A missing one is downloaded, and its
                // listener writes the record.
                if (profileFile.exists()) {
                    handleExistingProfile(profileFileName, time, username, accountNumber, downPath);
                } else {
                    downloadProfileImage(profileImageUrl, profileFile.toString(), dataProfile);
                }

                //头像也作为一个资源保存，先判断是否存在
                String profileImgName = profileImageUrl.substring(profileImageUrl.lastIndexOf("/") + 1, profileImageUrl.length());
                // Example: an address ending in /abc_n.jpg gives abc_n, and for account jane the
                // next line makes Instagram_jane_abc_n.jpg. A last segment with no dot makes
                // indexOf return -1, and the substring throws into the catch below.
                profileImgName = profileImgName.substring(0, profileImgName.indexOf("."));
                profileImgName = filePrefix + accountNumber + "_" + profileImgName + ".jpg";

                // 1 selects the hidden folder in fileFor; any other value selects the visible
                // folder.
                int showFlag = InstagramFileDao.getHideStatus(accountNumber);
                File resultFile = fileFor(profileImgName, showFlag);
                Map<String, Object> result = new HashMap<>();
                result.put("username", username);
                result.put("accountNumber", accountNumber);
                result.put("downPathResult", downPathResult);
                result.put("status", showFlag);
                result.put("isImage", true);
                result.put("imageName", profileImgName);
                result.put("userContentDB", userContent);
                result.put("downPath", downPath);
                result.put("time", time);
                // An existing file is counted as completed at once. A missing one is counted only
                // when its download listener finishes or fails.
                if (resultFile.exists()) {
                    handleExistingFile(true, showFlag, profileImgName, time, username, accountNumber, downPathResult);
                } else {
                    downloadMedia(profileImageUrl, resultFile.toString(), result);
                }

            } catch (Exception e) {
                // Any exception stops the profile handling and closes the progress through
                // onDismiss.
                e.printStackTrace();
                callback.onDismiss();
                LogWriter.writeLog("下载页面-解析失败");
            }

        } else {
            // Without a profile picture, parse has nothing to save.
            LogWriter.writeLog("下载页面-解析失败");
            callback.onDismiss();
        }

    }


    /**
     * Reads the account, the name, the caption and the owner's profile picture from html, which
     * must already be loaded. It saves the picture into the private imageDownloaderUser folder and
     * records it. When no picture is found or anything fails, it writes a "systemImg" record
     * through recordSystemImage instead.
     */
    public final void parseProfile(final Context context) {

        // Example: for description" content="10 Followers - Jane (@jane), the name runs from two
        // characters after the first "-" to two characters before the first "@", giving Jane, and
        // the account is the text between the last "@" and the last ")", giving jane.
        Matcher titleMatcher = Pattern.compile(descriptionRegex).matcher(html);
        String tmp;
        if (titleMatcher.find()) {
            tmp = titleMatcher.group();

            try {
                accountNumber = tmp.substring(tmp.lastIndexOf("@") + 1, tmp.lastIndexOf(")"));
                username = tmp.substring(tmp.indexOf("-") + 2, tmp.indexOf("@") - 2);

                if (username.contains("amp;")) {
                    username = username.replaceAll("amp;", " ");
                }

                if (username.contains("& quot;")) {
                    username = username.replaceAll("& quot;", "\"");
                }
            } catch (Exception e) {
                //改用 descriptionOnRegex
                Matcher titleMatcherOn = Pattern.compile(descriptionOnRegex).matcher(html);

                // Example: a span ending in @jane on Instagram gives jane; the -1 drops the space
                // before "on".
                if (titleMatcherOn.find()) {
                    try {
                        String tmp1 = titleMatcherOn.group();
                        accountNumber = tmp1.substring(tmp1.lastIndexOf("@") + 1, tmp1.lastIndexOf("on") - 1);
                        username = accountNumber;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        accountNumber = String.valueOf(System.currentTimeMillis());
                        username = accountNumber;
                    }

                }
            }

        }

        // Runs when no description was found, or when its fallback found nothing, leaving
        // accountNumber unset.
        if (accountNumber == null) {
            //改用 descriptionOnRegex
            Matcher titleMatcherOn = Pattern.compile(descriptionOnRegex).matcher(html);

            if (titleMatcherOn.find()) {
                try {
                    String tmp1 = titleMatcherOn.group();
                    accountNumber = tmp1.substring(tmp1.lastIndexOf("@") + 1, tmp1.lastIndexOf("on") - 1);
                    username = accountNumber;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    accountNumber = String.valueOf(System.currentTimeMillis());
                    username = accountNumber;
                }
            }

        }

        if (accountNumber == null) {
            accountNumber = String.valueOf(System.currentTimeMillis());
            username = accountNumber;
        }

        try {

            // The loop keeps the last {"text":...} match; with no match descriptionP stays null,
            // replaceAll throws, and the catch leaves userContent as it was.
            Matcher descriptionM = Pattern.compile(textRegex).matcher(html);
            String descriptionP = null;
            while (descriptionM.find()) {
                descriptionP = descriptionM.group();
            }
            // These removals also strip quotes, colons, braces and the word "text" from inside the
            // caption itself.
            descriptionP = descriptionP.replaceAll("\"", "");
            descriptionP = descriptionP.replaceAll(":", "");
            descriptionP = descriptionP.replaceAll("text", "");
            descriptionP = descriptionP.replaceAll("\\{", "");
            descriptionP = descriptionP.replaceAll("\\}", "");
            descriptionP = decodeUnicode(descriptionP);
            if (descriptionP == null) {
                userContent = null;
            } else {
                // Must run before the next line: escaped quotes lost their quote at the first step
                // and became lone backslashes. Example: say \"hi\" becomes say \hi\ there and then
                // say "hi". If the order were swapped, "\n" would turn into a quote followed by n.
                descriptionP = descriptionP.replaceAll("\\\\n", "\n");
                descriptionP = descriptionP.replaceAll("\\\\", "\"");

                userContent = descriptionP;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //如果找不到头像的id，则整个匹配丢弃进入置空
        String userId;
        String userProfileRegex;

        // Example: instapp:owner_user_id" content="12345" /> gives 12345. The +9 skips content="
        // and the cut ends at the last quote. Only the last match is kept.
        Matcher usernameMatcher = Pattern.compile(ownerIdRegex).matcher(html);
        List<String> userIdList = new ArrayList<>();
        userId = null;
        while (usernameMatcher.find()) {
            try {
                String img = usernameMatcher.group();
                userId = img.substring(img.indexOf("content") + 9, img.lastIndexOf("\""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userId != null) {
            // Looks for the id key holding this owner's id, followed by the next jpg address and
            // its closing quote.
            userProfileRegex = "id\":\"" + userId + "\"(.*?).jpg(.*?)\"";
        } else {
            userProfileRegex = null;
        }

        //解析用户头像
        profileImageUrl = null;

        if (userProfileRegex != null) {
            Matcher profileImageM = Pattern.compile(userProfileRegex).matcher(html);
            if (profileImageM.find()) {
                try {
                    String img = profileImageM.group();
                    profileImageUrl = img.substring(img.lastIndexOf("https://"), img.length() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    profileImageUrl = null;
                }
            }
        }

        profileImageUrl = decodeUnicode(profileImageUrl);

        long time = System.currentTimeMillis();
        // Without a picture, the account still gets a record, which points at "systemImg".
        if (profileImageUrl == null) {
            LogWriter.writeLog("下载页面-解析用户头像失败");
            recordSystemImage(username, accountNumber, downPath, time);
            return;
        }

        try {
            String profileFileName = filePrefix + "profile_" + accountNumber + ".png";

            File profileFile = fileInside(context.getApplicationContext().getFilesDir() + "/imageDownloaderUser", profileFileName);

            Map<String, Object> dataProfile = new HashMap<>();
            dataProfile.put("username", username);
            dataProfile.put("accountNumber", accountNumber);
            dataProfile.put("imageName", profileFileName);
            dataProfile.put("downPath", downPath);
            dataProfile.put("time", time);

            if (profileFile.exists()) {
                handleExistingProfile(profileFileName, time, username, accountNumber, downPath);
                //标志位更新为1
                //如果有单独数据，则更新时间；否则插入数据
            } else {

                // The placeholder is written before the download starts, so the account has a
                // record even if the download never completes. The completion listener then
                // decides between inserting a row and updating the path.
                recordSystemImage(username, accountNumber, downPath, time);

                downloadProfileImage(profileImageUrl, profileFile.toString(), dataProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including fileInside rejecting the name, falls back to the "systemImg"
            // record.
            recordSystemImage(username, accountNumber, downPath, time);
        }


    }

    /**
     * Collects the video and image addresses from html, removes duplicates and sets totalCount to
     * their number. Each address is then recorded at once when its file exists, or downloaded
     * otherwise. It relies on accountNumber, username and downPath left by earlier calls, and
     * falls back to parse when the page yields no media.
     */
    public final void parseMedia(final Context c) throws IOException {

        Matcher matcher = Pattern.compile(videoUrlRegex).matcher(html);
        List<String> videoList = new ArrayList<>();

        while (matcher.find()) {
            try {
                // Each match is cut from its last "https" to its last quote and unescaped; a match
                // without these markers is skipped.
                String lastAddress = decodeUnicode(matcher.group().substring(matcher.group().lastIndexOf("https"), matcher.group().lastIndexOf("\"")));
                videoList.add(lastAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        matcher = Pattern.compile(srcImageRegex).matcher(html);
        List<String> imageList = new ArrayList<>();

        while (matcher.find()) {
            String tmp = matcher.group();
            try {
                String lastImage = decodeUnicode(tmp.substring(tmp.lastIndexOf("http"), tmp.lastIndexOf("config_width") - 3));
                imageList.add(lastImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the page has videos, some 1080 image entries belong to those videos. They are
        // collected here and removed from imageList, so only real pictures remain beside the
        // videos.
        if (videoList.size() != 0) {//仅当存在视频时
            matcher = Pattern.compile(srcVideoRegex).matcher(html);
            List<String> srcUrls = new ArrayList<>();

            while (matcher.find()) {
                try {
                    String tmp = matcher.group();

                    // Three cuts narrow the match to a single image address ending before its
                    // quote. A match that lacks any of these markers throws and is skipped.
                    String tmp1 = tmp.substring(tmp.lastIndexOf(":750"), tmp.lastIndexOf("http"));
                    String tmp2 = tmp1.substring(tmp1.lastIndexOf("http"), tmp1.lastIndexOf("config_width"));
                    String tmp3 = tmp2.substring(tmp2.lastIndexOf("http"), tmp2.indexOf("\""));

                    srcUrls.add(decodeUnicode(tmp3));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // removeAll removes every copy of each matching address from imageList.
            imageList.removeAll(srcUrls); //移除1080匹配的1080已包含的  不是视频（1080通配） 而真正有1080的图片
        }

        // Videos come first and images after; removeDuplicates keeps the first copy of each, so
        // this order is the download order.
        videoList.addAll(imageList);

        removeDuplicates(videoList);

        // The maximum is the number of files, so each completed file moves the progress by one
        // unless only one file exists.
        callback.onProgressMax(videoList.size());
        callback.onProgress(0);

        // A value of 1 switches both listeners to byte progress for the single file.
        totalCount = videoList.size();

        if (videoList.size() != 0){
            LogWriter.writeLog("下载页面-解析资源个数 = " + totalCount + ", url = " + videoList.toString().trim());
        } else {
            // With no media found, parse fetches the page again and handles only the profile
            // picture as the single resource.
            LogWriter.writeLog("下载页面-解析主页链接");
            parse(downPath, c);
            return;
        }

        //作为辅助的 url列表
        pendingUrls = videoList;

        try {
            for (String url : videoList) {

                // Passing null and true means an address with neither mp4 nor jpg is treated as an
                // image and gets the name Instagram_<account>_null.
                Object[] objects = parseFileName(url, null, true);
                boolean isImage = (boolean) objects[0];
                String fileName = filePrefix + accountNumber + "_" + objects[1];

                // The hide status is read again for every address, so the folder follows the
                // current flag of the account.
                int showFlag = InstagramFileDao.getHideStatus(accountNumber);
                File resultFile = fileFor(fileName, showFlag);

                long time = System.currentTimeMillis();
                Map<String, Object> result = new HashMap<>();
                result.put("username", username);
                result.put("accountNumber", accountNumber);
                result.put("downPathResult", downPathResult);
                result.put("status", showFlag);
                result.put("isImage", isImage);
                result.put("imageName", fileName);
                result.put("userContentDB", userContent);
                result.put("downPath", downPath);
                result.put("time", time);

                if (resultFile.exists()) {
                    handleExistingFile(isImage, showFlag, fileName, time, username, accountNumber, downPathResult);
                } else {
                    downloadMedia(url, resultFile.toString(), result);
                }
            }
        } catch (Exception e) {
            // Downloads started before the exception are not cancelled here; onDismiss only closes
            // the progress.
            e.printStackTrace();
            callback.onDismiss();
        }

    }

    public final void fetchHtml(String url) throws IOException {
        LogWriter.writeLog("下载页面-正在解析网页 url = " + url);

        // The whole response body is buffered in memory before decoding.
        InputStream in = new URL(url).openConnection().getInputStream();
        byte[] buf = new byte[1024];
        int count;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads until read returns 0 or -1, then decodes the whole page as UTF-8 at once, so a
        // character split between two reads stays whole.
        try {
            while ((count = in.read(buf, 0, buf.length)) > 0) {
                bytes.write(buf, 0, count);
            }
        } finally {
            in.close();
        }

        // Decoding happens once over all bytes, so html holds the complete page when the parse
        // methods run.
        html = bytes.toString(encoding);

        LogWriter.writeLog("下载页面-解析网页成功");

    }


    /**
     * Starts an asynchronous download of the profile png. The tag map carries the values from the
     * time of the call, so the listener records them even if the fields change later. A failed
     * download writes a "systemImg" record through recordSystemImage.
     */
    public final void downloadProfileImage(String url, String path, Map<String, Object> dataProfile) {
        FileDownloader.getImpl().create(url).setPath(path).setCallbackProgressIgnored().setTag(dataProfile).setListener(new FileDownloadSampleListener() {
            @Override
            protected final void progress(BaseDownloadTask task, int soFar, int total) {
                //当一个附件一张图片时，有进度
                if (totalCount == 1) {
                    // With one resource the bar counts bytes of this file rather than files.
                    callback.onProgressMax(total);
                    callback.onProgress(soFar);
                }
            }

            @Override
            protected final void completed(BaseDownloadTask task) {
                //下载完成
                Map<String, Object> tmp = (Map<String, Object>) task.getTag();

                // Values come from the tag and not from the fields, because another parse call may
                // have changed the fields before this callback runs.
                String downPath = (String) tmp.get("downPath");
                String imgName = (String) tmp.get("imageName");
                String accountNumber = (String) tmp.get("accountNumber");
                String username = (String) tmp.get("username");
                long time = (long) tmp.get("time");

                // A null account leaves count at 0, so a new row is inserted.
                int count = 0;
                if (accountNumber != null)
                    count = InstagramFileDao.countUserRecords(accountNumber);
                if (count == 0) {
                    // The stored path is relative to the app files folder and matches the
                    // imageDownloaderUser folder used by parse and parseProfile.
                    InstaDownloadFragment.downloader.insertImageRecord( username, accountNumber, downPath,
                            "/imageDownloaderUser/" + imgName, 1, 0, time);
                } else {
                    InstagramFileDao.updateUserImagePath(accountNumber, "/imageDownloaderUser/" + imgName);
                }

                LogWriter.writeLog("下载页面-头像下载成功");
            }

            @Override
            protected final void error(BaseDownloadTask task, Throwable e) {
                //下载异常
                Map<String, Object> tmp = (Map<String, Object>) task.getTag();

                long time = (long) tmp.get("time");
                String downPath = (String) tmp.get("downPath");
                String accountNumber = (String) tmp.get("accountNumber");
                String username = (String) tmp.get("username");

                // The png is not on disk, so the account gets the "systemImg" record instead.
                recordSystemImage(username, accountNumber, downPath, time);

                //失败时只写入数据库，不写入本地图片

                LogWriter.writeLog("下载页面-头像下载失败");

            }
        }).start();
    }


    /**
     * 记录用户头像的系统资源
     *
     * @param username      用户名称
     * @param accountNumber 账号id
     * @param downPath      下载地址
     * @param time          时间
     */
    public static void recordSystemImage(String username, String accountNumber, String downPath, long time) {

        // Writes a row only when the count call returns 0, so an account that already has a record
        // keeps its picture path. Exceptions are printed and swallowed, so callers keep going.
        try {
            int count = InstagramFileDao.countUserRecords(accountNumber);
            if (count == 0) {
                InstaDownloadFragment.downloader.insertImageRecord(username, accountNumber, downPath,
                        "systemImg", 1, 0, time);
            } else {
                //保留不变
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 已存在的头像文件
     *
     * @param imageName     图片名字
     * @param time          时间
     * @param username      用户命名
     * @param accountNumber 账号编码
     * @param downPath      下载地址
     */
    public static void handleExistingProfile(String imageName, long time, String username, String accountNumber, String downPath) {
        //标志位更新为1
        //如果有单独数据，则更新时间；否则插入数据
        if (InstagramFileDao.countUserImages(accountNumber) == 0) {
            // The png exists, so no download is needed: a row is inserted with its path when
            // countUserImages returns 0; otherwise the path is updated.
            InstaDownloadFragment.downloader.insertImageRecord(username, accountNumber, downPath,
                    "/imageDownloaderUser/" + imageName, 1, 0, time);
        } else {
            InstagramFileDao.updateUserImagePath(accountNumber, "/imageDownloaderUser/" + imageName);
        }
        // Runs in both branches and sets the show status to "1" together with the new time.
        InstagramFileDao.updateUserShowStatus(accountNumber, "1", time);

        LogWriter.writeLog("下载页面-已存在");
    }

    /**
     * 已存在的资源文件：若数据库中没有记录则补写记录，并计入已完成个数
     */
    public final void handleExistingFile(boolean isImage, int showFlag, String fileName, long time, String username, String accountNumber, String downPath) {
        // The count and the insert both use the path of the folder that fileFor picked with the
        // same showFlag, so a file already recorded is not inserted twice. Both branches then
        // raise completedCount and check for completion.
        Integer count;
        if (isImage) {
            if (showFlag == 1) {
                count = InstagramFileDao.countImageRecords(accountNumber, "/.imageDownloadLock/" + fileName);
            } else {
                count = InstagramFileDao.countImageRecords(accountNumber, "/Video Downloader and Browser/" + fileName);
            }
        } else if (showFlag == 1) {
            count = InstagramFileDao.countVideoRecords(accountNumber, "/.imageDownloadLock/" + fileName);
        } else {
            count = InstagramFileDao.countVideoRecords(accountNumber, "/Video Downloader and Browser/" + fileName);
        }

        // The trailing 0, 1 arguments mark the hidden folder and 0, 0 the visible one; in each
        // insert they match the folder prefix in the path.
        if (count.intValue() == 0) {
            if (showFlag == 1) {
                if (isImage) {
                    InstaDownloadFragment.downloader.insertImageRecord(username, accountNumber, downPath,
                            "/.imageDownloadLock/" + fileName, 0, 1, time);
                } else {
                    InstagramFileDao.insertVideoRecord(username, accountNumber, downPath, "/.imageDownloadLock/" + fileName, 0, 1, time);
                }
            } else if (isImage) {
                InstaDownloadFragment.downloader.insertImageRecord(username, accountNumber, downPath,
                        "/Video Downloader and Browser/" + fileName, 0, 0, time);
            } else {
                InstagramFileDao.insertVideoRecord(username, accountNumber, downPath, "/Video Downloader and Browser/" + fileName, 0, 0, time);
            }
        }

        if (isImage) {
            InstagramFileDao.refreshImageRecord("/Video Downloader and Browser/" + fileName);
        } else {
            InstagramFileDao.refreshVideoRecord("/Video Downloader and Browser/" + fileName);
        }

        // An existing file counts as done at once, so checkComplete can fire even if no download
        // is started.
        completedCount++;
        callback.onProgress(completedCount);
        checkComplete();

        LogWriter.writeLog("下载页面-已存在");
    }

    /**
     * Example: showFlag 1 and name a.jpg give <external storage>/.imageDownloadLock/a.jpg; any
     * other flag gives <external storage>/Video Downloader and Browser/a.jpg.
     */
    public static File fileFor(String fileName, int showFlag) {
        if (showFlag == 1) {
            return fileInside(Environment.getExternalStorageDirectory() + "/.imageDownloadLock", fileName);
        } else {
            return fileInside(Environment.getExternalStorageDirectory() + "/Video Downloader and Browser", fileName);
        }
    }

    /**
     * Resolves the joined path and throws IllegalArgumentException unless it stays inside baseDir.
     * The separator appended to basePath keeps /a/bc/x from passing as inside /a/b, and a name
     * such as ../x is rejected. An IOException while resolving the path is rethrown as
     * IllegalArgumentException.
     */
    private static File fileInside(String baseDir, String fileName) {
        File file = new File(baseDir + "/" + fileName);
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IllegalArgumentException("File name leaves its folder: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve file name: " + fileName, e);
        }
        return file;
    }

    /**
     * 下载资源
     *
     * @param url        下载地址
     * @param path       保存路径
     * @param parameters 参数集合
     */
    public final void downloadMedia(final String url, final String path, final Map<String, Object> parameters) {
        // Starts an asynchronous download to path. On completion it writes the image or video
        // record with the folder chosen by the status flag, notifies the media scanner and checks
        // for completion. On error it lowers totalCount so that completion can still be reached.
        FileDownloader.getImpl().create(url).setPath(path).setCallbackProgressIgnored().setTag(parameters).setListener(new FileDownloadSampleListener() {
            @Override
            protected final void progress(BaseDownloadTask task, int soFar, int total) {
                //当一个附件一张图片时，有进度
                if (totalCount == 1) {
                    // With one resource the bar counts bytes; with several files, the completion
                    // listener moves it by whole files instead.
                    callback.onProgressMax(total);
                    callback.onProgress(soFar);
                }
            }

            @Override
            protected final void completed(BaseDownloadTask task) {

                //拿到数据源
                Map<String, Object> tmp = (Map<String, Object>) task.getTag();

                String userContentDB = (String) tmp.get("userContentDB");
                String downPath = (String) tmp.get("downPath");
                String downPathResult = (String) tmp.get("downPathResult");
                String imgName = (String) tmp.get("imageName");
                boolean isImage = (boolean) tmp.get("isImage");
                int showFlag = (int) tmp.get("status"); //隐藏标志位
                String accountNumber = (String) tmp.get("accountNumber");
                String username = (String) tmp.get("username");
                long time = (long) tmp.get("time");
                String downPathSave = task.getTargetFilePath();

                if (userContentDB != null) {
                    // The caption is stored with the page address, separated by "@@", in the same
                    // download-path field.
                    downPath = downPath + "@@" + userContentDB;
                }

                // The same four-way choice as in handleExistingFile: the folder prefix and the
                // trailing 0, 1 or 0, 0 follow the status flag.
                if (showFlag == 1) {
                    if (isImage) {
                        InstaDownloadFragment.downloader.insertImageRecord(
                                username, accountNumber, downPath,
                                "/.imageDownloadLock/" + imgName, 0, 1, time);
                    } else {
                        InstagramFileDao.insertVideoRecord(username, accountNumber, downPath, "/.imageDownloadLock/" + imgName, 0, 1, time);
                    }
                } else {
                    if (isImage) {
                        InstaDownloadFragment.downloader.insertImageRecord(
                                username, accountNumber, downPath,
                                "/Video Downloader and Browser/" + imgName, 0, 0, time);
                    } else {
                        InstagramFileDao.insertVideoRecord(username, accountNumber, downPath, "/Video Downloader and Browser/" + imgName, 0, 0, time);
                    }
                }

                // With a single resource, byte progress was already sent through onProgress, so here
                // resultCount is reported instead of completedCount. completedCount is still
                // incremented in both branches so that checkComplete can match totalCount.
                if (totalCount == 1) {
                    completedCount++;
                    callback.onProgress(resultCount);
                } else {
                    completedCount++;
                    callback.onProgress(completedCount);
                }


                LogWriter.writeLog("下载页面-解析 url 成功");

                // Asks the media scanner to index the saved file so it appears in the gallery; the
                // activity must exist when the download finishes.
                anemone_insta_vid_down_main.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + downPathSave)));

                checkComplete();

            }

            @Override
            protected final void error(BaseDownloadTask task, Throwable e) {
                LogWriter.writeLog("下载页面-解析 url 失败");
                // Example: with 3 files and one failure, totalCount drops to 2 and checkComplete
                // reports after the two successes. If every file fails, totalCount reaches 0 and
                // checkComplete dismisses.
                --PageParser.totalCount;
                checkComplete();
            }
        }).start();

    }


    /**
     * Keeps the first copy of each string in its original order and rewrites the list in place, so
     * callers holding the same list see the result. Example: [a, b, a] becomes [a, b].
     */
    public static void removeDuplicates(List<String> list) {
        int length = list.size(); //原始元素个数

        List<String> result = new ArrayList<String>(length);

        HashSet<String> set = new HashSet<String>(length);

        for (String element : list) {
            if (set.add(element)) {
                result.add(element);
            }
        }
        list.clear();
        list.addAll(result);
    }


    public static Object[] parseFileName(String lastAddress, String fileName, boolean isImage) {

        if (lastAddress.contains("mp4")) {
            lastAddress = lastAddress.substring(0, lastAddress.lastIndexOf("mp4") + 3);
            fileName = lastAddress.substring(lastAddress.lastIndexOf("/") + 1);
            isImage = false;
        } else if (lastAddress.contains("jpg")) {
            lastAddress = lastAddress.substring(0, lastAddress.lastIndexOf("jpg") + 3);
            fileName = lastAddress.substring(lastAddress.lastIndexOf("/") + 1);
            isImage = true;
        }

        Object[] result = new Object[]{isImage, fileName};

        return result;
    }


    /**
     * 移除问号及其后的部分
     *
     * @param lastAddress 原始地址
     * @return 去掉查询参数的地址
     */
    public static String stripQuery(final String lastAddress) {
        if (lastAddress.contains("?")) {
            return lastAddress.substring(0, lastAddress.indexOf("?"));
        } else {
            return lastAddress;
        }
    }

    public static String decodeUnicode(String origin) {

        String unicodeRegexStr = "(\\\\u(\\p{XDigit}{4}))";
        if (origin != null) {
            Pattern pt = Pattern.compile(unicodeRegexStr);
            Matcher mc = pt.matcher(origin);
            while (mc.find()) {
                origin = origin.replace(mc.group(1), "" + (char) Integer.parseInt(mc.group(2), 16));
            }
        }
        return origin;
    }


    private ActivityListener listener;

    public interface ActivityListener {
    }

    /**
     * Casts the shared activity to ActivityListener and caches it in listener; the cast throws
     * ClassCastException if the activity does not implement the interface.
     */
    private ActivityListener findListener() {
        ActivityListener activity = (ActivityListener) anemone_insta_vid_down_main.activity;
        return listener = activity;
    }

    /**
     * Called after each finished, existing or failed file. A totalCount of 0 means nothing is left
     * to save, so the progress is dismissed. When completedCount matches totalCount, the account
     * and the count go to onResult. Any other state reports nothing.
     */
    public final void checkComplete() {
        if (listener == null)
            findListener();

        if (totalCount == 0) {
            callback.onDismiss();
        } else if (totalCount == completedCount) {
            LogWriter.writeLog("下载页面-解析完成的资源个数 = " + totalCount);

            callback.onResult(accountNumber, String.valueOf(totalCount));
        }
    }


}
