package server;

/**
 * A system notice (the conversation with user 1): content_type text/plain, text/html (a link),
 * text/news (a card opening url), video/mp4 (a card playing mediaUrl) or audio/mp3 (a voice clip).
 */
public class SystemNotice {
    public final int id;
    public final int ownerId;
    public final long at = System.currentTimeMillis();
    public String contentType = "text/plain";
    public String title;
    public String content;
    /** The page a news card opens. */
    public String url;
    /** The cover of a news or video card. */
    public String imageUrl;
    /** The video of a video card or the clip of a voice notice. */
    public String mediaUrl;
    public int duration;
    public boolean read;

    public SystemNotice(int id, int ownerId) {
        this.id = id;
        this.ownerId = ownerId;
    }

    Json record() {
        return Json.obj().with("id", "n" + id).with("content_type", contentType).with("message_type", "notice")
                .with("title", title).with("content", content).with("url", url).with("skip_image_url", imageUrl)
                .with("audio_url", mediaUrl).with("audio_duration", duration).with("sender_id", Store.SYSTEM_USER_ID)
                .with("receiver_id", ownerId).with("created_at", (int) (at / 1000));
    }
}
