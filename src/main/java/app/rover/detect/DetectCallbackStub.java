/*
 * Detection callback whose constructor takes a detector but stores nothing from it.
 */
package app.rover.detect;

public final class DetectCallbackStub extends BaseDetectCallback {

    public DetectCallbackStub(RoverDetector detector) {

    }
}
