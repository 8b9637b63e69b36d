/*
 * Callback that receives a position as x and y float coordinates.
 */
package unnamed;

public interface PositionCallback {
    public void onPosition(float positionX, float positionY);
}
