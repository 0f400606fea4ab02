/*
 * One shared, mutable crop rectangle given out through a holder singleton, with corners set in two
 * separate pairs.
 */
package app.camera;

public class CropRect {
    /**
     * A value of -1 means that edge has not been set yet.
     */
    public int top = -1;
    public int bottom = -1;
    public int left = -1;
    public int right = -1;


    public static CropRect getInstance() {
        return Holder.getInstance();
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public void setLeftTop(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public void setRightBottom(int right, int bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The instance is created once, when the Holder class is first loaded, so every caller of
     * getInstance() shares and changes the same object.
     */
    public static class Holder {
        public static final CropRect instance = new CropRect();

        public static CropRect getInstance() {
            return instance;
        }
    }

}
