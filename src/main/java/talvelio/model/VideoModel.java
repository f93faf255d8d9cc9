/*
 * Holds one video's fields as filled from the API lists. It is Serializable, so it travels as the
 * "video_model" Intent extra and is written whole into VideoHistoryStore's files. Every field
 * except viewType is set after construction, and every getter returns what its setter stored,
 * except getThumbnail, which falls back to a thumbnail derived from videoUrl. Mind the paired
 * names: setVideoUrl feeds getVideoLink, and setStreamUrl feeds getPlayUrl.
 */
package talvelio.model;

import java.io.Serializable;

/** One video of the API's lists; videoUrl is its YouTube id, streamUrl the resolved play URL. */
public class VideoModel implements Serializable {
    /**
     * Fixed at construction with no setter, so a different view type needs a new instance.
     */
    private int viewType;
    /**
     * All text fields stay null until their setter runs; counts such as totalViews and downloads
     * are kept as strings, not numbers.
     */
    private String id, catId, userId, userName, videoType, title, videoUrl, videoId, videoDuration, tags,
            totalViews, rateAvg, totalRate, cid, thumbnail, categoryName, downloads, streamUrl;
    /**
     * Stays 0 until setFileSize is called.
     */
    private long fileSize;

    public VideoModel(int viewType) {
        this.viewType = viewType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns videoUrl, the value setVideoUrl stored, not the play URL.
     */
    public String getVideoLink() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /** Without a thumbnail set, the YouTube one of videoUrl. */
    public String getThumbnail() {
        // An empty string counts as unset too; if videoUrl is also null, the built URL contains
        // the text "null" where the id would go.
        if (thumbnail == null || thumbnail.isEmpty())
            return "https://i.ytimg.com/vi/" + videoUrl + "/hqdefault.jpg";
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    /**
     * Null until setStreamUrl runs; the detail-screen tests wait for it to become non-null before
     * acting.
     */
    public String getPlayUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
