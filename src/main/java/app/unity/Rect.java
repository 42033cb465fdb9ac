/*
 * Mutable rectangle of four int edges; the no-argument constructor sets every edge to zero.
 */
package app.unity;

public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Rect() {
        this(0, 0, 0, 0);
    }

    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
