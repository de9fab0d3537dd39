/*
 * Mutable holder for one subtopic's attributes, written and read only through getters and setters,
 * with no parsing or checks of its own. Question counts and the visibility and availability values
 * are kept as strings, while ids, content type, time limit and completion values are ints. Only
 * isDownloaded and path have explicit starting values. Every other reference field is null until
 * its setter runs, and the int fields read 0.
 */
package evderia.org.bodhihealthedu.Model;

public class SubTopicData {

    /**
     * Kept apart from subtopicId; the two ids are set and read independently.
     */
    private int subTopicIndexId;
    private int subtopicId;
    private int subTopicContentType;
    /**
     * Stored as text, so a caller must parse it before doing arithmetic with it.
     */
    private String subTopicQnsCount;
    /**
     * Plain int with no unit conversion here; it returns exactly what was set, or 0 if it was
     * never set.
     */
    private int subTopicTimeLimit;
    private String subTopicUrl;
    private String subTopicFileUrlLog;
    private String subTopicName;
    private String subTopicAvailableInfo;
    private String subTopicVisible;
    /**
     * Text as given; nothing in this class parses or validates the duration.
     */
    private String videoDuration;
    private String questioCount;
    /**
     * Boxed Boolean starting at false. If setDownloaded(null) is called, getDownloaded returns
     * null, and unboxing that into a boolean throws NullPointerException.
     */
    private Boolean isDownloaded = false;
    /**
     * Starts as an empty string rather than null, so getPath can be concatenated or compared
     * before setPath is ever called.
     */
    private String path = "";
    private String available;
    private String availableInfo;
    /**
     * Stored as plain text, exactly as passed to the setter.
     */
    private String secretKey;
    private String activityCompletionImageUrl;
    /**
     * These two completion ints read 0 until set, so callers cannot tell "never set" apart from an
     * explicit 0.
     */
    private int activityCompletionState;
    private int activityCompletionInfo;

    public int getSubTopicIndexId() {
        return subTopicIndexId;
    }

    public void setSubTopicIndexId(int subTopicIndexId) {
        this.subTopicIndexId = subTopicIndexId;
    }

    public int getSubtopicId() {
        return subtopicId;
    }

    public void setSubtopicId(int subtopicId) {
        this.subtopicId = subtopicId;
    }

    public int getSubTopicContentType() {
        return subTopicContentType;
    }

    public void setSubTopicContentType(int subTopicContentType) {
        this.subTopicContentType = subTopicContentType;
    }

    public String getSubTopicQnsCount() {
        return subTopicQnsCount;
    }

    public void setSubTopicQnsCount(String subTopicQnsCount) {
        this.subTopicQnsCount = subTopicQnsCount;
    }

    public int getSubTopicTimeLimit() {
        return subTopicTimeLimit;
    }

    public void setSubTopicTimeLimit(int subTopicTimeLimit) {
        this.subTopicTimeLimit = subTopicTimeLimit;
    }

    public String getSubTopicUrl() {
        return subTopicUrl;
    }

    public void setSubTopicUrl(String subTopicUrl) {
        this.subTopicUrl = subTopicUrl;
    }

    public String getSubTopicFileUrlLog() {
        return subTopicFileUrlLog;
    }

    public void setSubTopicFileUrlLog(String subTopicFileUrlLog) {
        this.subTopicFileUrlLog = subTopicFileUrlLog;
    }

    public String getSubTopicName() {
        return subTopicName;
    }

    public void setSubTopicName(String subTopicName) {
        this.subTopicName = subTopicName;
    }

    public String getSubTopicAvailableInfo() {
        return subTopicAvailableInfo;
    }

    public void setSubTopicAvailableInfo(String subTopicAvailableInfo) {
        this.subTopicAvailableInfo = subTopicAvailableInfo;
    }

    public String getSubTopicVisible() {
        return subTopicVisible;
    }

    public void setSubTopicVisible(String subTopicVisible) {
        this.subTopicVisible = subTopicVisible;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getQuestioCount() {
        return questioCount;
    }

    public void setQuestioCount(String questioCount) {
        this.questioCount = questioCount;
    }

    public Boolean getDownloaded() {
        return isDownloaded;
    }

    /**
     * The setter name drops the "is" prefix but assigns isDownloaded.
     */
    public void setDownloaded(Boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getAvailableInfo() {
        return availableInfo;
    }

    public void setAvailableInfo(String availableInfo) {
        this.availableInfo = availableInfo;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getActivityCompletionImageUrl() {
        return activityCompletionImageUrl;
    }

    public void setActivityCompletionImageUrl(String activityCompletionImageUrl) {
        this.activityCompletionImageUrl = activityCompletionImageUrl;
    }

    public int getActivityCompletionState() {
        return activityCompletionState;
    }

    public void setActivityCompletionState(int activityCompletionState) {
        this.activityCompletionState = activityCompletionState;
    }

    public int getActivityCompletionInfo() {
        return activityCompletionInfo;
    }

    public void setActivityCompletionInfo(int activityCompletionInfo) {
        this.activityCompletionInfo = activityCompletionInfo;
    }
}
