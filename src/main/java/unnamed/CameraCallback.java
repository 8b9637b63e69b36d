package unnamed;

/** What asks for the camera (the page that opens it). */
public interface CameraCallback {
}
