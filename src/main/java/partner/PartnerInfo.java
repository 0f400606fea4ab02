package partner;

/**
 * Partner data stored as JSON under the preference SDK_PartnelData: the channel the package was
 * built for, which is also the partner id sent as channel_code.
 */
public class PartnerInfo {

    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getId() {
        return channel;
    }
}
