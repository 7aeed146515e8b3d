package com.zaltaria.opencam.level.orientation;

/**
 * Orientation listener interface
 *
 */
public interface OrientationListener {

  /**
   * Call each time the orientation change
   * @param orientation
   *      New device orientation
   * @param roll
   *      Roll orientation in degree
   * @param pitch
   *      Pitch orientation in degree
   * @param difference
   *      Rotation difference from the first orientation listener
   *      invocation
   */
  void onOrientationChanged(Orientation orientation, float roll, float pitch, float difference);

  /**
   * Call when the calibration is done
   * @param success
   *      True if this is a success, false otherwise
   */
  void onCalibrationSaved(final boolean success);

  /**
   * Call when the calibration is reset
   * @param success
   *      True if this is a success, false otherwise
   */
  void onCalibrationReset(final boolean success);
}
