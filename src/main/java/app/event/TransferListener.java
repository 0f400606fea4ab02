package app.event;

/**
 * Receives the progress events of a transfer stream.
 */
public interface TransferListener {

    void onTransfer(TransferEvent event);
}
