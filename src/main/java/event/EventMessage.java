package event;

/**
 * EventBus event of the uploader: the task whose upload finished (message) and its upload id.
 */
public class EventMessage {

    private final String message;
    private final String uploadId;

    public EventMessage(String message, String uploadId) {
        this.message = message;
        this.uploadId = uploadId;
    }

    public String getMessage() {
        return message;
    }

    public String getUploadId() {
        return uploadId;
    }
}
