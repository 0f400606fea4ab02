/*
 * Subclass of AudioPlayer that adds no members and keeps all of its behavior unchanged.
 */
package app.camera;

public class DefaultStats extends AudioPlayer {
}
