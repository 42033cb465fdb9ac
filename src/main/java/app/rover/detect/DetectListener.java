package app.rover.detect;

/**
 * Declares no methods; the anonymous implementation in RoverDetector adds addDetection itself.
 */
public interface DetectListener {

}
