package app.transfer;

/**
 * A stream that can be told the position of the last mark.
 */
public interface MarkPositionAware {

    void setMarkPosition(int markPosition);
}
