/*
 * Holds one topic's fields and its subtopic list. setSubTopicData keeps the caller's ArrayList by
 * reference and getSubTopicData returns that same object, so changes made through either side are
 * seen by both. The list is null until set.
 */
package evderia.org.bodhihealthedu.Model;

import java.util.ArrayList;

public class TopicData {
    private int topiIndexId;
    private int topicId;
    private String topicName;
    private String topicSummery;
    private String topicDateTime;
    /**
     * No defensive copy is made here, so the holder and the caller share one list.
     */
    private ArrayList<SubTopicData> subTopicData;

    /**
     * Int fields read 0 until their setters run.
     */
    public int getTopiIndexId() {
        return topiIndexId;
    }

    public void setTopiIndexId(int topiIndexId) {
        this.topiIndexId = topiIndexId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicSummery() {
        return topicSummery;
    }

    public void setTopicSummery(String topicSummery) {
        this.topicSummery = topicSummery;
    }

    public String getTopicDateTime() {
        return topicDateTime;
    }

    public void setTopicDateTime(String topicDateTime) {
        this.topicDateTime = topicDateTime;
    }

    public ArrayList<SubTopicData> getSubTopicData() {
        return subTopicData;
    }

    public void setSubTopicData(ArrayList<SubTopicData> subTopicData) {
        this.subTopicData = subTopicData;
    }
}
